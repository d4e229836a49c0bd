/*
 * Implemented to register a group of encoders on the given configuration in one call.
 */
package com.google.firebase.encoders.config;

/**
 * Registers a set of encoders on an encoder configuration.
 */
public interface Configurator {
  void configure(EncoderConfig config);
}
