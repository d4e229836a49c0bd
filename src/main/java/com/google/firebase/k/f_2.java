package com.google.firebase.k;

import java.io.IOException;

/**
 * Encodes a value of type T as a single value.
 */
public interface f_2<T> {
  void a(T value, g_2 context) throws IOException;
}
