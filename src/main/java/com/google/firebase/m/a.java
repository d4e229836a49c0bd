package com.google.firebase.m;

/**
 * Which heartbeats are due: none, the SDK's, the global one, or both.
 */
public enum a {
  NONE, SDK, GLOBAL, COMBINED
}
