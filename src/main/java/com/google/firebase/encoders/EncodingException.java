/*
 * Signals that an object could not be encoded. Being an IOException, it passes through the
 * encoders' throws clauses.
 */
package com.google.firebase.encoders;

import java.io.IOException;

/**
 * An object could not be encoded.
 */
public final class EncodingException extends IOException {
  public EncodingException(String message) {
    super(message);
  }
}
