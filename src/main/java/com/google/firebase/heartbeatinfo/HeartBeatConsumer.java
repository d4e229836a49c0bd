package com.google.firebase.heartbeatinfo;

/**
 * A component that consumes heartbeats.
 */
public interface HeartBeatConsumer {
}
