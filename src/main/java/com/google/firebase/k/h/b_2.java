package com.google.firebase.k.h;

import com.google.firebase.k.d_2;

/**
 * A configuration that object encoders are registered on.
 */
public interface b_2 {
  /** Registers the object encoder of a type. */
  b_2 a(Class<?> type, d_2<?> encoder);
}
