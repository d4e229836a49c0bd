package com.google.firebase.encoders;

import java.io.IOException;

/**
 * What a value encoder writes its value to.
 */
public interface ValueEncoderContext {
  /** Writes a string. */
  ValueEncoderContext add(String value) throws IOException;

  /** Writes a boolean. */
  ValueEncoderContext add(boolean value) throws IOException;
}
