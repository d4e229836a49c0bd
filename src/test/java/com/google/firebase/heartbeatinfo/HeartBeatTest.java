/*
 * Checks that HeartBeatInfoStorage spaces the heartbeats a day apart for each SDK name and sends
 * the global heartbeat once. The times are kept in SharedPreferences, so a second instance agrees
 * with the first. It also checks that DefaultHeartBeatInfo's component builds from a container
 * that hands out the Context, with COMBINED when both heartbeats are due, SDK when only the SDK's
 * is due, and NONE when neither is.
 */
package com.google.firebase.heartbeatinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

/**
 * The heartbeat storage and the heartbeat info component.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void aHeartbeatIsDueADayAfterTheLast() {
        Context context = RuntimeEnvironment.getApplication();
        HeartBeatInfoStorage storage = HeartBeatInfoStorage.getInstance(context);
        // A fixed time keeps the day boundary exact: now + DAY - 1 is 86,399,999 ms later and
        // still too soon, while now + DAY is due.
        long now = 1_700_000_000_000L;
        assertTrue(storage.shouldSendSdkHeartBeat("fire-app", now));
        assertFalse(storage.shouldSendSdkHeartBeat("fire-app", now + DAY - 1));
        assertTrue(storage.shouldSendSdkHeartBeat("fire-app", now + DAY));
        // Each SDK name has its own stored time, so fire-iid is due at the same moment that
        // fire-app was just recorded.
        assertTrue(storage.shouldSendSdkHeartBeat("fire-iid", now));
        assertTrue(storage.shouldSendGlobalHeartBeat(now));
        // The first call recorded the global heartbeat, so 1 ms later it is not due.
        assertFalse(storage.shouldSendGlobalHeartBeat(now + 1));
        // kept in SharedPreferences, so another storage of the app agrees
        assertFalse(HeartBeatInfoStorage.getInstance(context).shouldSendGlobalHeartBeat(now + 2));
    }

    @Test
    public void theComponentBuildsTheInfoFromItsContainer() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentContainer container = new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                // Every get returns the application Context cast to the type asked for, so a type
                // that the Context is not would throw ClassCastException.
                return type.cast(context);
            }

            @Override
            public <T> Set<T> setOf(Class<T> type) {
                return Collections.emptySet();
            }
        };
        HeartBeatInfo info = DefaultHeartBeatInfo.component().getFactory().create(container);
        // The first fire-app call sends both heartbeats, so the repeat call gets NONE and fire-iid
        // gets only its own SDK heartbeat.
        assertEquals(HeartBeat.COMBINED, info.getHeartBeatCode("fire-app"));
        assertEquals(HeartBeat.NONE, info.getHeartBeatCode("fire-app"));
        assertEquals(HeartBeat.SDK, info.getHeartBeatCode("fire-iid"));
    }
}
