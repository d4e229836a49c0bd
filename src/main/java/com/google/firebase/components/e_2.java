package com.google.firebase.components;

import java.util.Set;

/**
 * Hands a component factory the instances that it depends on.
 */
public interface e_2 {
  /** The instance of a type. */
  <T> T a(Class<T> type);

  /** The set of all instances of a type. */
  <T> Set<T> b(Class<T> type);
}
