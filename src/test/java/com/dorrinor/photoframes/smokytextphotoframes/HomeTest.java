/*
 * Tests of the home screen SliderActivity: its slider, privacy and rate-us links, ad consent form,
 * exit screen, ad config and banners. homeWithAdConfig waits until the server's ad config is
 * stored. storeAdConfig writes a config whose seven flags come from a bitmask, with a last-access
 * time some minutes in the past, so a test decides whether the next start fetches again. exit()
 * presses back on home and builds the exit screen from the intent home started for a result.
 * Results go back to home through receiveResult.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import helper.AdConfig;
import helper.AdUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home screen, its privacy and consent parts, the exit screen, the ad config and the ad rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerRun {

    /** Starts the app and waits for the server's ad config to be stored. */
    static SliderActivity homeWithAdConfig() throws Exception {
        SliderActivity home = Host.home();
        Host.idleUntil(() -> Global.dataStore.getAdConfig() != null);
        return home;
    }

    /** Stores an ad config, as the run's input, fetched the given minutes ago. */
    static void storeAdConfig(int flags, int minutesAgo) throws Exception {
        JSONObject config = new JSONObject();
        // The flags take the bits from lowest to highest in the order listed. 0b0011111 turns on
        // the first five and leaves both backup flags off. 0b1100011 turns on admob, ads and the
        // two backup flags.
        for (String flag : new String[]{"admob_enabled", "ads_enabled", "banner_enabled", "interstitial_enabled",
                "native_enabled", "backup_network_enabled", "backup_interstitial_enabled"}) {
            config.put(flag, flags & 1);
            flags >>= 1;
        }
        // Every stored config has an interval of 60 and a retry limit of 2.
        config.put("interval", 60).put("retry_limit", 2);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
        Global.dataStore.saveAdConfig(config, time);
    }

    @Test
    public void theAdConfigIsFetchedOnStartAndAgainOnlyWhenDue() throws Exception {
        homeWithAdConfig();
        // A fresh fetch stamps the config with Global.currentTime and stores the 3 other apps.
        assertEquals(Global.currentTime, Global.dataStore.getAdConfig().getLastAccessTime());
        assertEquals(3, Global.dataStore.getOurApps().size());
        assertEquals("ca-app-pub-0000000000000000/0000000004", AdUtils.getAdUnitId("banner_ShareActivity"));
        // A placement with no stored entry gives an empty ad unit id.
        assertEquals("", AdUtils.getAdUnitId("banner_NoSuchActivity"));

        // Stored 30 minutes ago, the config must not be fetched again, so its time stays as
        // stored. Stored 120 minutes ago, it must be fetched again.
        storeAdConfig(0b0011111, 30);
        String stored = Global.dataStore.getAdConfig().getLastAccessTime();
        Host.home();
        // The second gives a background fetch time to land before the stored time is compared.
        Thread.sleep(1000);
        Host.idleUntil(() -> true);
        assertEquals(stored, Global.dataStore.getAdConfig().getLastAccessTime());
        // The flags of the config stored with 0b0011111 are loaded into Global.adConfig.
        AdConfig config = Global.adConfig;
        assertTrue(config.isAdmobEnabled() && config.isAdsEnabled() && config.isBannerEnabled()
                && config.isInterstitialEnabled() && config.isNativeEnabled());
        assertFalse(config.isBackupNetworkEnabled() || config.isBackupInterstitialEnabled());

        storeAdConfig(0b0011111, 120);
        Host.home();
        Host.idleUntil(() -> Global.currentTime.equals(Global.dataStore.getAdConfig().getLastAccessTime()));
    }

    @Test
    public void theSliderPagesByItselfAndWraps() throws Exception {
        ViewPager slider = Host.home().findViewById(R.id.imageSlider);
        // The slider has 4 pages. It moves on by itself through 1, 2 and 3, then wraps back to 0.
        assertEquals(4, slider.getAdapter().getCount());
        for (int page : new int[]{1, 2, 3, 0}) {
            Host.idleUntil(() -> slider.getCurrentItem() == page);
        }

        // a home screen that has closed pages no more
        ActivityController<SliderActivity> closed = Robolectric.buildActivity(SliderActivity.class).setup();
        ViewPager closedSlider = closed.get().findViewById(R.id.imageSlider);
        Host.idleUntil(() -> closedSlider.getCurrentItem() == 1);
        // The home screen is destroyed on page 1. After 2.5 seconds the slider must still be on
        // page 1, so paging stops with the screen.
        closed.pause().stop().destroy();
        Thread.sleep(2500);
        Host.idleUntil(() -> true);
        assertEquals(1, closedSlider.getCurrentItem());
    }

    @Test
    public void privacyShowsTheLicenceAndRateUsTheStorePage() throws Exception {
        SliderActivity home = Host.home();
        home.findViewById(R.id.imgPrivacyPolicy).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtHTML);
        String licence = home.getString(R.string.licesense_one);
        // The dialog shows the licence string parsed as HTML, with exactly one link span.
        assertEquals(Html.fromHtml(licence).toString(), text.getText().toString());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);

        home.findViewById(R.id.llRateUs).performClick();
        // Rate us opens an ACTION_VIEW intent for this package's store page.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());
    }

    @Test
    public void theConsentFormStoresTheStatusAndSetsTheAdsPersonalisation() throws Exception {
        SliderActivity home = Host.home();
        // The consent row shows on home.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rrGDPR).getVisibility());
        // on the first start the status is unknown: the form shows and closes non-personalized
        ConsentInformation consent = ConsentInformation.getInstance(home);
        // On the first start the form ends NON_PERSONALIZED and sets Global.isReady. Once the
        // status is PERSONALIZED, tapping the policy icon clears it.
        Host.idleUntil(() -> consent.getConsentStatus() == ConsentStatus.NON_PERSONALIZED);
        assertTrue(Global.isReady);

        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        home.findViewById(R.id.imgGDPRPolicy).performClick();
        Host.idleUntil(() -> !Global.isReady);
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
    }

    static ExitOurAppActivity exit(SliderActivity home) {
        home.onBackPressed();
        ShadowActivity.IntentForResult opened = Host.startedForResult(home, ExitOurAppActivity.class.getName());
        // Back on home starts the exit screen for a result under request code 5.
        assertEquals(5, opened.requestCode);
        return Robolectric.buildActivity(ExitOurAppActivity.class, opened.intent).setup().get();
    }

    @Test
    public void backOpensTheExitScreenWithTheOtherApps() throws Exception {
        ExitOurAppActivity exit = exit(homeWithAdConfig());
        RecyclerView apps = exit.findViewById(R.id.recycler_view_our_apps);
        // The exit screen lists the 3 stored apps and loads the first card's image. Tapping the
        // second starts its store page from the application.
        Host.idleUntil(() -> apps.getChildCount() == 3);
        assertEquals("Neon Photo Frames", CategoriesTest.cardName(apps, 0));
        CategoriesTest.awaitImage(apps, 0);
        CategoriesTest.tap(apps, 1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dorrinor.birthdayframes", store.getDataString());
    }

    @Test
    public void theExitScreensButtonsAndBack() throws Exception {
        SliderActivity home = homeWithAdConfig();
        ExitOurAppActivity exit = exit(home);
        // The home button's result, delivered back, leaves home running.
        exit.findViewById(R.id.btn_Home).performClick();
        shadowOf(home).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertFalse(home.isFinishing());

        exit = exit(home);
        exit.onBackPressed();
        // The first back only shows the msg_exit toast. The second sets a result carrying code
        // "11".
        assertEquals(home.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertEquals("11", shadowOf(exit).getResultIntent().getStringExtra("code"));

        exit = exit(home);
        exit.findViewById(R.id.btn_Exit).performClick();
        // The exit button's result makes home finish.
        shadowOf(home).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withBackupInterstitialsTheAdDelayShowsBeforeTheExitScreen() throws Exception {
        homeWithAdConfig();
        // Mask 0b1100011 turns on admob, ads and both backup flags. Back then shows a delay
        // dialog, which is gone once the exit screen has been started.
        storeAdConfig(0b1100011, 0);
        SliderActivity home = Host.home();
        home.onBackPressed();
        ProgressDialog delay = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(delay.isShowing());
        Host.startedForResult(home, ExitOurAppActivity.class.getName());
        assertFalse(delay.isShowing());
    }

    @Test
    public void bannersFollowTheConfigAndTheirPlacements() throws Exception {
        homeWithAdConfig();
        ChooseCategoryActivity categories = CategoriesTest.categories(0);
        LinearLayout ads = categories.findViewById(R.id.llAds);
        AdView banner = (AdView) ads.getChildAt(0);
        // The banner is the first child of llAds and uses the unit id stored for its placement.
        assertEquals("ca-app-pub-0000000000000000/0000000001", banner.getAdUnitId());
        // The npa extra is "1" when Global.isReady is set and absent otherwise, which ties isReady
        // to non-personalized ads.
        assertEquals(Global.isReady ? "1" : null,
                banner.getRequest().getNetworkExtrasBundle(AdMobAdapter.class) == null ? null
                        : banner.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // A placement with an empty ad unit id hides the banner row.
        Global.dataStore.savePlacement(new JSONObject().put("placement_name", "banner_ChooseCategoryActivity").put("ad_unit_id", ""));
        assertEquals(View.GONE, CategoriesTest.categories(0).findViewById(R.id.llShowBanner).getVisibility());

        // A config with every flag off hides the banner row too.
        storeAdConfig(0, 0);
        assertEquals(View.GONE, CategoriesTest.categories(0).findViewById(R.id.llShowBanner).getVisibility());
    }
}
