/*
 * Checks the start path without starting the AppServer. The splash must create
 * Global.pictureDirectory and send the SliderActivity intent. The home screen built from that
 * intent must show four slider pages and the start, album and rate-us buttons.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheHomeScreen() {
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        Intent next = Host.started(splash, SliderActivity.class);
        // The folder is checked only after started returns, that is, once the splash has sent its
        // intent.
        assertTrue(new File(Global.pictureDirectory).isDirectory());

        SliderActivity home = Robolectric.buildActivity(SliderActivity.class, next).setup().get();
        assertEquals(4, ((ViewPager) home.findViewById(R.id.imageSlider)).getAdapter().getCount());
        for (int id : new int[]{R.id.llStart, R.id.llAlbum, R.id.llRateUs}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
