package com.google.firebase.m;

/**
 * A component that consumes heartbeats.
 */
public interface e_2 {
}
