/*
 * Implemented by DefaultHeartBeatInfo, whose answer also records the heartbeat as sent.
 */
package com.google.firebase.heartbeatinfo;

/**
 * Tells which heartbeats are due for an SDK.
 */
public interface HeartBeatInfo {
  HeartBeat getHeartBeatCode(String sdkName);
}
