/*
 * Each screen is captured after setup, on the 360x640 dp xhdpi screen that the Config qualifiers
 * give (twice the density), so each PNG is 720x1280 pixels.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the server stand-in, runs the app from its launcher activity
 * to its home screen in Robolectric and writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startServer();
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        Host.screenshot(splash, "1-splash");
        Intent home = Host.started(splash, SliderActivity.class);
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, home).setup().get();
        // A condition that already holds idles the main looper exactly once, so the tasks posted
        // during setup run before the home screen is drawn.
        Host.idleUntil(() -> true);
        Host.screenshot(slider, "2-home");
    }
}
