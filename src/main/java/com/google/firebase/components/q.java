package com.google.firebase.components;

/**
 * A component's dependency: one instance of a type, or the set of all instances of it.
 */
public final class q {
  private final Class<?> type;
  private final boolean set;

  private q(Class<?> type, boolean set) {
    this.type = type;
    this.set = set;
  }

  /** One instance of the type. */
  public static q i(Class<?> type) {
    return new q(type, false);
  }

  /** The set of all instances of the type. */
  public static q j(Class<?> type) {
    return new q(type, true);
  }

  public Class<?> getType() {
    return type;
  }

  public boolean isSet() {
    return set;
  }
}
