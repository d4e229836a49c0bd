package com.google.firebase.k;

import java.io.IOException;

/**
 * An object could not be encoded.
 */
public final class b_2 extends IOException {
  public b_2(String message) {
    super(message);
  }
}
