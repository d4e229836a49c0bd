/*
 * Runs the app's start screen: an auto-advancing image carousel, buttons to start, open saved
 * work, rate the app and read the privacy text, plus GDPR consent handling and interstitial ads.
 * On creation it asks the consent SDK for the user's status, and that status sets Global.isReady,
 * which decides whether later ad requests carry non-personalized extras. Navigation that may show
 * an ad goes through startWithAd. It stores the target in the pending fields, waits a second
 * behind a progress dialog, then shows a loaded interstitial or goes straight to continueAfterAd.
 * The ad listener calls continueAfterAd again when the ad closes or fails to load.
 * prepareInterstitialAd has to run earlier so that an ad is loading and adsAllowed reflects
 * whether an ad unit id was found.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.ImageSliderAdapter;

import helper.ConnectivityChecker;
import helper.AdUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SliderActivity extends Activity {
    /**
     * Advances the slider every 2000 ms after a 500 ms start delay; cancelled in onDestroy.
     */
    Timer slideTimer;
    ViewPager imageSlider;
    ConnectivityChecker connectivity = null;
    ImageSliderAdapter sliderAdapter;
    String screenName = "SliderActivity";
    String adUnitId;
    /**
     * Index of the next slide to show; wraps from the slide count back to 0.
     */
    int currentSlide = 0;
    /**
     * Static, so every instance of this activity shares it. It is true while an interstitial is on
     * screen, which makes loadInterstitialAd return without replacing that ad; onCreate resets it.
     */
    private static boolean adInProgress = false;
    private InterstitialAd interstitialAd = null;
    private ConsentForm consentForm;
    /**
     * Together with pendingRequestCode and pendingFinish, this holds the navigation deferred until
     * an ad is done. startWithAd sets them and continueAfterAd consumes and clears them. A request
     * code above 0 means the target is started for a result.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    /**
     * adsAllowed becomes false when prepareInterstitialAd finds no ad unit id; startWithAd then
     * skips the ad delay.
     */
    Boolean pendingFinish = false, adsAllowed = true;

    // GET USER'S GDPR PERMISSION
    private void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getResources().getString(R.string.a_PublisherID)};
        // The callback sets Global.isReady through the set*Ads methods; on failure nothing
        // changes, so isReady keeps its previous value.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        setPersonalizedAds();
                        break;

                    case NON_PERSONALIZED:
                        setNonPersonalizedAds();
                        break;

                    // UNKNOWN inside the EEA, or with the location unknown, asks the user through
                    // the form; elsewhere it falls back to personalized ads.
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showPrivacyForm();
                        } else {
                            setPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * Set in onCreate before setupClickListeners, which reads preferences through it; AdDelayTask
     * also builds its dialog from it.
     */
    private Context activityContext;


    //SETUP ON-CLICKREQUIRED ITEMS
    private void setupClickListeners() {
        ArrayList<String> imageList = new ArrayList<>();

        Global.dataStore.setState(1);

        // Falls back to 0 when KEY_APP_BG was never saved.
        Global.isAppBg = AdUtils.getInt(AdUtils.KEY_APP_BG, 0, activityContext);

        findViewById(R.id.llStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategories();
            }
        });
        findViewById(R.id.llAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        findViewById(R.id.llRateUs).setOnClickListener(this::rateApp);

        //SHOW POLICIES (PRIVACY)
        findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });

        // The GDPR row is shown only where consent may be required, the same test
        // requestConsentStatus uses for the UNKNOWN case.
        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
            findViewById(R.id.rrGDPR).setVisibility(View.VISIBLE);
            //SHOW POLICIES (GDPR)
            findViewById(R.id.imgGDPRPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrivacyForm();
                }
            });
        } else {
            findViewById(R.id.rrGDPR).setVisibility(View.GONE);
        }
        setupSlider();
    }

//OPEN SAVED WORK ACTIVITY
    private void openAlbum() {
        startActivity(new Intent(SliderActivity.this, DisplayYourWorkActivity.class));

    }

    private void openCategories() {
        // Offline, nothing is launched and only a toast appears.
        if (connectivity.isConnected()) {
            if (Global.adConfig != null) {
                // Starts loading an interstitial here so one may already be loaded when
                // onBackPressed checks isLoaded.
                prepareInterstitialAd();
            }
            AdUtils.saveInt(AdUtils.KEY_FRAME_TYPE, 0, activityContext);

            startActivity(new Intent(SliderActivity.this, ChooseCategoryActivity.class));
        } else {
            Toast.makeText(activityContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

//OPEN APP PLAY STORE PAGE
    private void rateApp(View view) {
        try {
            // If no app handles the view intent, startActivity throws and the catch only prints
            // the stack trace.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPrivacyForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/privacy-policy.html");
        } catch (MalformedURLException e) {
            // Handle exception.
            e.printStackTrace();
        }
        // load() works asynchronously; the form is shown only from onConsentFormLoaded, through
        // dismissPrivacyForm.
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Consent form was closed.
                if (userPrefersAdFree) {
                } else {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            setPersonalizedAds();
                            break;

                        case NON_PERSONALIZED:
                        // UNKNOWN after the form counts as non-personalized, unlike the first
                        // check, which maps UNKNOWN outside the EEA to personalized.
                        case UNKNOWN:
                            setNonPersonalizedAds();
                            break;
                    }
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
            }

            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                dismissPrivacyForm();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was opened.
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        consentForm = builder.build();
        consentForm.load(); // Load the form.

    }

    private void dismissPrivacyForm() {
        // Only touch the consent form while the activity is not finishing.
        if (consentForm != null && !isFinishing()) {
            consentForm.show();
        }
    }

    private void setNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // A true value makes loadInterstitialAd attach the non-personalized network extras bundle.
        Global.isReady = true;

    }

    private void setPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        // A false value makes loadInterstitialAd send a plain AdRequest.
        Global.isReady = false;
    }

    private void showPrivacyPolicy() {
        View messageView = LayoutInflater.from(SliderActivity.this).inflate(R.layout.privacy_policy, null, false);
        TextView textView = (TextView) messageView.findViewById(R.id.txtHTML);
        // Html.fromHtml renders the markup in the string resource, and LinkMovementMethod makes
        // its links tappable.
        textView.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.action_privacy_policy));
        builder.setView(messageView);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

//METHOD TO SHOW AD (IF ANY) THEN CONTINUE
    public void showAdThenContinue() {
        // Expects Global.adConfig to be set. It falls through to continueAfterAd when AdMob
        // interstitials are off, no ad object exists, or the ad has not loaded yet.
        if (Global.adConfig.isAdmobEnabled() && Global.adConfig.isInterstitialEnabled()) {
            //admob interstitial ads are enabled
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Returns without continuing; the listener's onAdClosed calls continueAfterAd
                    // once the user closes the ad.
                    return;
                }
            }
        }
        //no ad was shown here, continue with continueAfterAd();
        continueAfterAd();
    }
//GENERATE AN IMAGE SLIDER
    public void setupSlider() {
        imageSlider = findViewById(R.id.imageSlider);
        final int[] slides = new int[]{
                R.drawable.sc1,
                R.drawable.sc2,
                R.drawable.sc3,
                R.drawable.sc4
        };

        sliderAdapter = new ImageSliderAdapter(this, slides);
        imageSlider.setAdapter(sliderAdapter);
        // Removes listeners left on the pager by an earlier setup.
        imageSlider.clearOnPageChangeListeners();

        // Created on the thread running setupSlider, the UI thread when called from onCreate.
        // Posting to it moves the page change off the Timer's background thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The post-increment shows currentSlide, then advances it. With 4 slides the pages
                // go 0, 1, 2, 3; after page 3 the counter reaches 4 and resets to 0.
                imageSlider.setCurrentItem(currentSlide++, true);
                if (currentSlide == slides.length) {
                    currentSlide = 0;
                }
            }
        };
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 500, 2000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // for exit dialog
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                // Expects the exit screen to return a "code" extra with RESULT_OK. "11" closes
                // this activity; any other value keeps it open and preloads a fresh ad.
                String result = data.getStringExtra("code");
                if (result.equals("11")) {
                    finish();
                } else {
                    if (connectivity.isConnected()) {
                        if (Global.adConfig != null) {
                            prepareInterstitialAd();
                        }
                    }
                }
            } else {
                if (Global.adConfig != null) {
                    if (connectivity.isConnected()) {
                        prepareInterstitialAd();
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SliderActivity.this, ExitOurAppActivity.class);
        // A loaded AdMob interstitial goes through startWithAd. When AdMob interstitials are off
        // in the config, startWithAd is also used, because it checks the backup network flags
        // itself. Every other case opens the exit screen directly.
        if (connectivity.isConnected()) {
            if (Global.adConfig != null) {
                if (Global.adConfig.isAdmobEnabled() && Global.adConfig.isInterstitialEnabled()) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            startWithAd(intent, 5, false);
                        } else {
                            startActivityForResult(intent, 5);
                        }
                    } else {
                        startActivityForResult(intent, 5);
                    }
                } else {
                    startWithAd(intent, 5, false);
                }
            } else {
                startActivityForResult(intent, 5);
            }
        } else {
            startActivityForResult(intent, 5);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent is requested first so Global.isReady may be set before any ad loads; its
        // callback arrives asynchronously.
        requestConsentStatus();
        // Clears the static flag, which an earlier instance may have left set.
        adInProgress = false;
        connectivity = new ConnectivityChecker(this);
        setContentView(R.layout.activity_slider);

        activityContext = this;

        setupClickListeners();
    }

    @Override
    public void onDestroy() {
        if (slideTimer != null) {
            // Stops the timer so it no longer posts slide changes after the activity is gone.
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void continueAfterAd() {
        if (pendingIntent != null) {
            // A positive request code sends the target's result back to onActivityResult.
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (!pendingFinish) {
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    pendingFinish = false;
                    try {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // With pendingFinish set, the target is started first and this activity
                    // finishes after the transition is set.
                    startActivity(pendingIntent);
                    pendingRequestCode = 0;
                    pendingIntent = null;
                    pendingFinish = false;
                    try {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    finish();
                }
            }
        } else {
            // With nothing pending, only a requested finish is carried out; a call from a failed
            // preload otherwise does nothing.
            if (pendingFinish) {
                finish();
            }
        }
    }

    //LOAD THE INTERSTITIAL AD
    public void loadInterstitialAd() {
        // While an ad is showing, this returns early so the displayed instance is not replaced.
        if (adInProgress) {
            return;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);

        AdRequest adRequest;
        // A true value, which means non-personalized consent, adds Global.npaBundle() as AdMob
        // network extras.
        if (Global.isReady) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
                adInProgress = false;
                continueAfterAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // continue to the next activity
                adInProgress = false;
                continueAfterAd();
            }

            @Override
            public void onAdOpened() {
                adInProgress = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

//PREPARE THE AD TO SHOW
    public void prepareInterstitialAd() {
        if (Global.adConfig.isAdmobEnabled() && Global.adConfig.isInterstitialEnabled()) {
            // The unit id is looked up from the admob_inter string plus screenName; an empty
            // result sets adsAllowed false.
            adUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_inter) + screenName);
            if (!AdUtils.isEmpty(adUnitId)) {
                loadInterstitialAd();
                adsAllowed = true;
            } else {
                adsAllowed = false;
            }
        }
    }
//SHOW AD (IF ALLOWED) THEN START THE INTENT
    public void startWithAd(Intent intent, int requestCode, boolean finishing) {
        try {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            pendingFinish = finishing;
            if (connectivity.isConnected()) {
                // Goes through the delay only when the backup network or AdMob interstitials are
                // enabled and a unit id was found; otherwise navigation happens at once. Expects
                // Global.adConfig to be set.
                if (((Global.adConfig.isBackupNetworkEnabled() && Global.adConfig.isBackupInterstitialEnabled()) || (Global.adConfig.isInterstitialEnabled() && Global.adConfig.isAdmobEnabled())) && adsAllowed) {
                    AdDelayTask adDelayTask = new AdDelayTask();
                    adDelayTask.execute();
                } else {
                    continueAfterAd();
                }
            } else {
                continueAfterAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


//TO SHOW LOADING DURING AD DELAY
    private class AdDelayTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed, on the thread that calls startWithAd.
         */
        ProgressDialog progressDialog = new ProgressDialog(SliderActivity.this.activityContext);

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second pause gives a loading ad time to finish before showAdThenContinue
                // checks isLoaded.
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                showAdThenContinue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    // Not cancelable, so the user cannot dismiss it during the delay.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
