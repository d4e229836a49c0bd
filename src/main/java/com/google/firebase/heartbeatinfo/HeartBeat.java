/*
 * Result of HeartBeatInfo.getHeartBeatCode; COMBINED means the SDK and global heartbeats are both
 * due.
 */
package com.google.firebase.heartbeatinfo;

/**
 * Which heartbeats are due: none, the SDK's, the global one, or both.
 */
public enum HeartBeat {
  NONE, SDK, GLOBAL, COMBINED
}
