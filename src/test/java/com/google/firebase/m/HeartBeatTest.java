package com.google.firebase.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.e_2;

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
        g_2 storage = g_2.a(RuntimeEnvironment.getApplication());
        long now = 1_700_000_000_000L;
        assertTrue(storage.d("fire-app", now));
        assertFalse(storage.d("fire-app", now + DAY - 1));
        assertTrue(storage.d("fire-app", now + DAY));
        assertTrue(storage.d("fire-iid", now));
        assertTrue(storage.c(now));
        assertFalse(storage.c(now + 1));
        // kept in SharedPreferences, so another storage of the app agrees
        assertFalse(g_2.a(RuntimeEnvironment.getApplication()).c(now + 2));
    }

    @Test
    public void theComponentBuildsTheInfoFromItsContainer() {
        Context context = RuntimeEnvironment.getApplication();
        e_2 container = new e_2() {
            @Override
            public <T> T a(Class<T> type) {
                return type.cast(context);
            }

            @Override
            public <T> Set<T> b(Class<T> type) {
                return Collections.emptySet();
            }
        };
        f_2 info = d_2.b().getFactory().a(container);
        assertEquals(a.COMBINED, info.a("fire-app"));
        assertEquals(a.NONE, info.a("fire-app"));
        assertEquals(a.SDK, info.a("fire-iid"));
    }
}
