package com.google.firebase.encoders.config;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * A configuration that object encoders are registered on.
 */
public interface EncoderConfig {
  /** Registers the object encoder of a type. */
  EncoderConfig registerEncoder(Class<?> type, ObjectEncoder<?> encoder);
}
