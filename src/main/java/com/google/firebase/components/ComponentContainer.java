package com.google.firebase.components;

import java.util.Set;

/**
 * Hands a component factory the instances that it depends on.
 */
public interface ComponentContainer {
  /** The instance of a type. */
  <T> T get(Class<T> type);

  /** The set of all instances of a type. */
  <T> Set<T> setOf(Class<T> type);
}
