package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last heartbeat of each SDK, and of the global one, in SharedPreferences. A
 * heartbeat is due a day after the last; asking records it when it is due.
 */
class g_2 {
  private static final String GLOBAL = "fire-global";
  private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

  private final SharedPreferences preferences;

  private g_2(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  static g_2 a(Context context) {
    return new g_2(context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE));
  }

  /** Whether the SDK's heartbeat is due at the time. */
  synchronized boolean d(String sdkName, long millis) {
    return due(sdkName, millis);
  }

  /** Whether the global heartbeat is due at the time. */
  synchronized boolean c(long millis) {
    return due(GLOBAL, millis);
  }

  private boolean due(String key, long millis) {
    if (preferences.contains(key) && millis - preferences.getLong(key, 0) < DAY_MILLIS) {
      return false;
    }
    preferences.edit().putLong(key, millis).apply();
    return true;
  }
}
