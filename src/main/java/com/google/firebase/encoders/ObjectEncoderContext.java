package com.google.firebase.encoders;

import java.io.IOException;

/**
 * What an object encoder writes its fields to.
 */
public interface ObjectEncoderContext {
  /** Adds a field. */
  ObjectEncoderContext add(String name, Object value) throws IOException;
}
