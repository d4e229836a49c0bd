package com.google.firebase.k;

import java.io.IOException;

/**
 * Encodes an object of type T as named fields.
 */
public interface d_2<T> {
  void a(T object, e_2 context) throws IOException;
}
