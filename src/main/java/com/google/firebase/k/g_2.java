package com.google.firebase.k;

import java.io.IOException;

/**
 * What a value encoder writes its value to.
 */
public interface g_2 {
  /** Writes a string. */
  g_2 e(String value) throws IOException;

  /** Writes a boolean. */
  g_2 f(boolean value) throws IOException;
}
