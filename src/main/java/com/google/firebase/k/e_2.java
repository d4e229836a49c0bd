package com.google.firebase.k;

import java.io.IOException;

/**
 * What an object encoder writes its fields to.
 */
public interface e_2 {
  /** Adds a field. */
  e_2 a(String name, Object value) throws IOException;
}
