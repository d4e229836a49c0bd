/*
 * Both public checks share due(), which reads a stored millisecond time under a key and rewrites
 * it once a day has passed.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last heartbeat of each SDK, and of the global one, in SharedPreferences. A
 * heartbeat is due a day after the last; asking records it when it is due.
 */
class HeartBeatInfoStorage {
  private static final String GLOBAL = "fire-global";
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
   */
  private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

  private final SharedPreferences preferences;

  private HeartBeatInfoStorage(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  static HeartBeatInfoStorage getInstance(Context context) {
    return new HeartBeatInfoStorage(
        context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE));
  }

  /** Whether the SDK's heartbeat is due at the time. */
  synchronized boolean shouldSendSdkHeartBeat(String sdkName, long millis) {
    return due(sdkName, millis);
  }

  /** Whether the global heartbeat is due at the time. */
  synchronized boolean shouldSendGlobalHeartBeat(long millis) {
    return due(GLOBAL, millis);
  }

  private boolean due(String key, long millis) {
    // A missing key counts as due. Otherwise the heartbeat is due once at least DAY_MILLIS have
    // passed: a stored 0 and a call at 86,400,000 give true, while a clock set back gives a
    // negative gap and false. An sdkName of "fire-global" shares the global record.
    if (preferences.contains(key) && millis - preferences.getLong(key, 0) < DAY_MILLIS) {
      return false;
    }
    preferences.edit().putLong(key, millis).apply();
    return true;
  }
}
