package com.google.firebase.k.h;

/**
 * Registers a set of encoders on an encoder configuration.
 */
public interface a {
  void a(b_2 config);
}
