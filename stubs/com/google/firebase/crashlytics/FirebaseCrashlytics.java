// Stand-in for Firebase Crashlytics: a recorded exception is written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Only logs; nothing is sent to Crashlytics.
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
