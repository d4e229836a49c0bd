/*
 * Describes one injectable component: the class it provides, the dependencies it declares and the
 * factory that creates it from a ComponentContainer. Components are made only through the Builder.
 * The Builder collects dependencies in the order they are added, drops repeats, and hands them to
 * the component as an unmodifiable view.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A component: the interface it provides, its dependencies and the factory of its instance.
 */
public final class Component<T> {
  private final Class<T> type;
  private final Set<Dependency> dependencies;
  private final ComponentFactory<T> factory;

  private Component(Class<T> type, Set<Dependency> dependencies, ComponentFactory<T> factory) {
    this.type = type;
    // This is an unmodifiable view, not a copy. The builder's set still backs it, so adding to the
    // same builder after build() also changes the component that was built.
    this.dependencies = Collections.unmodifiableSet(dependencies);
    this.factory = factory;
  }

  /** A builder of the component that provides the type. */
  public static <T> Builder<T> builder(Class<T> type) {
    return new Builder<>(type);
  }

  public Class<T> getType() {
    return type;
  }

  public Set<Dependency> getDependencies() {
    return dependencies;
  }

  public ComponentFactory<T> getFactory() {
    return factory;
  }

  public static final class Builder<T> {
    private final Class<T> type;
    /**
     * LinkedHashSet keeps the order of insertion and drops an entry equal to one already added.
     * Dependency does not override equals, so only the same object counts as a repeat.
     */
    private final Set<Dependency> dependencies = new LinkedHashSet<>();
    private ComponentFactory<T> factory;

    private Builder(Class<T> type) {
      this.type = type;
    }

    /** Adds a dependency. */
    public Builder<T> add(Dependency dependency) {
      dependencies.add(dependency);
      return this;
    }

    /** Sets the factory. */
    public Builder<T> factory(ComponentFactory<T> factory) {
      // Nothing checks the factory, so build() also accepts it when it is null or was never set.
      this.factory = factory;
      return this;
    }

    /** Builds the component. */
    public Component<T> build() {
      return new Component<>(type, dependencies, factory);
    }
  }
}
