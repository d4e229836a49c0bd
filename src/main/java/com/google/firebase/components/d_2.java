package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A component: the interface it provides, its dependencies and the factory of its instance.
 */
public final class d_2<T> {
  private final Class<T> type;
  private final Set<q> dependencies;
  private final g_2<T> factory;

  private d_2(Class<T> type, Set<q> dependencies, g_2<T> factory) {
    this.type = type;
    this.dependencies = Collections.unmodifiableSet(dependencies);
    this.factory = factory;
  }

  /** A builder of the component that provides the type. */
  public static <T> b_2<T> a(Class<T> type) {
    return new b_2<>(type);
  }

  public Class<T> getType() {
    return type;
  }

  public Set<q> getDependencies() {
    return dependencies;
  }

  public g_2<T> getFactory() {
    return factory;
  }

  public static final class b_2<T> {
    private final Class<T> type;
    private final Set<q> dependencies = new LinkedHashSet<>();
    private g_2<T> factory;

    private b_2(Class<T> type) {
      this.type = type;
    }

    /** Adds a dependency. */
    public b_2<T> b(q dependency) {
      dependencies.add(dependency);
      return this;
    }

    /** Sets the factory. */
    public b_2<T> f(g_2<T> factory) {
      this.factory = factory;
      return this;
    }

    /** Builds the component. */
    public d_2<T> d() {
      return new d_2<>(type, dependencies, factory);
    }
  }
}
