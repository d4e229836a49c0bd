/*
 * Records a dependency as a type plus a flag saying whether every instance of that type is wanted.
 * It is created only through required() or setOf().
 */
package com.google.firebase.components;

/**
 * A component's dependency: one instance of a type, or the set of all instances of it.
 */
public final class Dependency {
  private final Class<?> type;
  /**
   * True only when the dependency was created by setOf().
   */
  private final boolean set;

  private Dependency(Class<?> type, boolean set) {
    this.type = type;
    this.set = set;
  }

  /** One instance of the type. */
  public static Dependency required(Class<?> type) {
    return new Dependency(type, false);
  }

  /** The set of all instances of the type. */
  public static Dependency setOf(Class<?> type) {
    return new Dependency(type, true);
  }

  public Class<?> getType() {
    return type;
  }

  public boolean isSet() {
    return set;
  }
}
