/*
 * Implemented once per component to create its instance, taking its dependencies from the given
 * container.
 */
package com.google.firebase.components;

/**
 * Builds a component's instance from its dependencies.
 */
public interface ComponentFactory<T> {
  T create(ComponentContainer container);
}
