/*
 * Wraps a provider so that its get() is called once, and later calls return the same instance.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Provides the instance that another provider gives on the first call, and the same one after.
 */
public class Lazy<T> implements Provider<T> {
  private Provider<T> provider;
  private volatile T instance;

  public Lazy(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public T get() {
    // The volatile read skips the lock once the instance is set. The second check inside the lock
    // stops two threads from both calling the provider.
    if (instance == null) {
      synchronized (this) {
        if (instance == null) {
          instance = provider.get();
          // The provider is dropped after use, so whatever it refers to can be garbage-collected.
          provider = null;
        }
      }
    }
    return instance;
  }
}
