package com.google.firebase.components;

import com.google.firebase.n.b_2;

/**
 * Provides the instance that another provider gives on the first call, and the same one after.
 */
public class w<T> implements b_2<T> {
  private b_2<T> provider;
  private volatile T instance;

  public w(b_2<T> provider) {
    this.provider = provider;
  }

  @Override
  public T get() {
    if (instance == null) {
      synchronized (this) {
        if (instance == null) {
          instance = provider.get();
          provider = null;
        }
      }
    }
    return instance;
  }
}
