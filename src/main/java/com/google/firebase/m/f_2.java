package com.google.firebase.m;

/**
 * Tells which heartbeats are due for an SDK.
 */
public interface f_2 {
  a a(String sdkName);
}
