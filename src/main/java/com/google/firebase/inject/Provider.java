/*
 * Supplies an instance on demand; DefaultHeartBeatInfo calls get() on every heartbeat check.
 */
package com.google.firebase.inject;

/**
 * Provides an instance of T.
 */
public interface Provider<T> {
  T get();
}
