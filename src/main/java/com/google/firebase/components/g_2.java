package com.google.firebase.components;

/**
 * Builds a component's instance from its dependencies.
 */
public interface g_2<T> {
  T a(e_2 container);
}
