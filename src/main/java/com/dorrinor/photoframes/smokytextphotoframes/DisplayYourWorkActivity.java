/*
 * Shows a grid of the user's saved edited photos, opens the share screen for a tapped one, and
 * shows an AdMob banner below the grid. On Android Q and later the whole list comes at once from
 * AdUtils.getSavedPhotos and goes into an ImageGridAdapter. On older versions, LoadSavedWorkTask
 * lists the app folder on external storage and feeds absolute paths into a WorkGridAdapter one at
 * a time. A RESULT_OK return from the share screen, request code 5, reloads the grid. Banner
 * loading starts with an adaptive size, falls back to the fixed BANNER size on no fill, and counts
 * retries in adShowCount; every load is gated by connectivity and Global.adConfig.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import helper.SavedPhoto;
import helper.ConnectivityChecker;
import helper.AdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DisplayYourWorkActivity extends Activity {

    GridView gridView;
    AppCompatTextView noPhotoText;

    /**
     * Filled only on Android Q and later. A tapped grid position indexes straight into it, so its
     * order must match the ImageGridAdapter built from it.
     */
    public static ArrayList<SavedPhoto> savedPhotos;
    /**
     * Read only before Android Q, where a tapped position indexes into it. It must stay in the
     * same order as the legacy adapter's items, or the wrong file is opened.
     */
    public static ArrayList<String> savedPaths = new ArrayList<>();

    WorkGridAdapter legacyAdapter;
    ImageGridAdapter photoAdapter;

    private Context appContext;

    LoadSavedWorkTask loadTask;

    /*Admob ad*/
    private AdView adView = null;
    String screenTag = DisplayYourWorkActivity.class.getSimpleName();
    String adUnitId;
    /**
     * Its isConnected() result gates every banner load, and the banner is hidden in onCreate when
     * it is false.
     */
    ConnectivityChecker premiumManager = null;

    /**
     * Failure counter shared by both banner listeners and loadFixedBannerIfAllowed, which resets
     * it to 0 once it reaches the configured retry limit.
     */
    int adShowCount = 0;
    /*Admob ad*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_work);
        appContext = DisplayYourWorkActivity.this;

        premiumManager = new ConnectivityChecker(this);

        AppCompatTextView txtTitle = findViewById(R.id.txtTitle);
        AppCompatTextView txtSubTitle = findViewById(R.id.txtSubtitle);
        txtTitle.setText(getResources().getString(R.string.title_edited));
        txtSubTitle.setText(getResources().getString(R.string.subtitle_edited));
        findViewById(R.id.llBack).setOnClickListener(this::onBackClicked);

        // Hiding early keeps the empty ad container off screen. loadBannerIfEligible checks
        // connectivity again before any load.
        if (!premiumManager.isConnected()) {
            hideBanner();
        }

        gridView = (GridView) findViewById(R.id.gvSavedWork);
        noPhotoText = (AppCompatTextView) findViewById(R.id.txtNoPhoto);

        // On Q and later the list is read synchronously, so the empty-text and banner decisions
        // are made here. The older path makes them in the task's onPreExecute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savedPhotos = AdUtils.getSavedPhotos(DisplayYourWorkActivity.this.appContext);
            if (savedPhotos != null && savedPhotos.size() > 0) {
                noPhotoText.setVisibility(View.GONE);
                /*Admob ad*/
                loadBannerIfEligible();
                /*Admob ad*/
            } else {
                /*Admob ad*/
                hideBanner();
                /*Admob ad*/
            }
            photoAdapter = new ImageGridAdapter(appContext, savedPhotos);
            gridView.setAdapter(photoAdapter);
        } else {
            legacyAdapter = new WorkGridAdapter(appContext);
            gridView.setAdapter(legacyAdapter);
            loadTask = new LoadSavedWorkTask(legacyAdapter);
            // Runs on the thread pool rather than AsyncTask's default serial executor. The task
            // posts each path back to the UI thread, where it is added to the adapter.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        gridView.setOnItemClickListener(onItemClickListener);

    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String photoPath;

            // The same version check as in onCreate picks the list that backs the current adapter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                photoPath = savedPhotos.get(position).getPath();
            } else {
                photoPath = savedPaths.get(position);
            }

            Intent shareIntent = new Intent(DisplayYourWorkActivity.this, ShareActivity.class);
            shareIntent.putExtra("choice", 2);
            shareIntent.putExtra("filename", photoPath);
            shareIntent.putExtra("position", position);
            // Request code 5 is matched in onActivityResult, which refreshes the grid when the
            // share screen returns RESULT_OK.
            DisplayYourWorkActivity.this.startActivityForResult(shareIntent, 5);
        }
    };

    /**
     * Lists the folder and decides the empty text and banner on the UI thread. It then publishes
     * each file path from the background so that onProgressUpdate can append it to the adapter.
     */
    public class LoadSavedWorkTask extends AsyncTask<Void, String, Void> {
        File[] files;
        File targetDirectory;
        WorkGridAdapter adapter;

        public LoadSavedWorkTask(WorkGridAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Runs on the UI thread, so it may touch views. Clearing the adapter first keeps a rerun
         * from loadSavedWork from duplicating items.
         */
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                targetDirectory = new File(Environment.DIRECTORY_PICTURES + "/" + appContext.getResources().getString(R.string.app_path));
            } else {
                targetDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path));
            }

            if (adapter != null) {
                adapter.clear();
            }
            if (targetDirectory != null) {
                files = targetDirectory.listFiles();
            } else {
                files = null;
            }
            if (files == null || files.length == 0) {
                noPhotoText.setVisibility(View.VISIBLE);
                hideBanner();
            } else {
                noPhotoText.setVisibility(View.GONE);
                // The banner is shown only with three or more files; for example, two saved photos
                // hide it.
                if (files.length > 2) {
                    loadBannerIfEligible();
                } else {
                    hideBanner();
                }
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (files != null) {
                // File ordering compares pathnames, so reverse order puts the lexicographically
                // greatest names first in the grid.
                Arrays.sort(files, Collections.reverseOrder());
                int iNumberOfFiles = files.length - 1;
                for (int i = 0; i <= iNumberOfFiles; i++) {
                    do {
                        publishProgress(files[i].getAbsolutePath());
                    } while (isCancelled());
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            if (adapter != null) {
                adapter.addItem(progress[0]);
            }
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (adapter != null) {
                // Refreshes the grid once, after every path has been added through
                // onProgressUpdate.
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    private void loadSavedWork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Unlike onCreate, this reload leaves the banner as it is, and it shows the empty text
            // when nothing is saved.
            savedPhotos = AdUtils.getSavedPhotos(DisplayYourWorkActivity.this.appContext);
            if (savedPhotos != null && savedPhotos.size() > 0) {
                noPhotoText.setVisibility(View.GONE);
            } else {
                noPhotoText.setVisibility(View.VISIBLE);
            }
            photoAdapter = new ImageGridAdapter(appContext, savedPhotos);
            gridView.setAdapter(photoAdapter);
        } else {
            // A new task is needed each time because an AsyncTask instance can run only once. It
            // reuses legacyAdapter, which onPreExecute clears, and execute() queues it on the
            // serial executor.
            loadTask = new LoadSavedWorkTask(legacyAdapter);
            loadTask.execute();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the grid unchanged.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            loadSavedWork();
        }
    }

    /*Admob ad*/

    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent width; for example, 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DisplayYourWorkActivity.this.appContext, adWidth);
    }

    public void loadFixedBanner(final LinearLayout llAds) {
        llAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        // adUnitId must already be set; loadFixedBannerIfAllowed assigns it just before calling
        // here.
        adView.setAdUnitId(adUnitId);
        llAds.addView(adView);

        AdRequest adRequest;

        // When Global.isReady is set, the bundle from Global.npaBundle() is attached as AdMob
        // network extras; otherwise a plain request is sent.
        if (Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle extras = Global.npaBundle();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            adRequest = builder.build();
        }

        adView.loadAd(adRequest);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // stop retrying once the configured limit is exceeded
                if (Global.adConfig != null && adShowCount > Global.adConfig.getRetryLimit()) {
                    return;
                }
                // With a limit of 3 and a count of 0, failures raise the count to 1 and 2 and
                // reload each time. At 3, loadFixedBannerIfAllowed resets the count to 0 and
                // stops, giving the first attempt plus two retries.
                adShowCount++;
                loadFixedBannerIfAllowed(llAds);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    public void loadAdaptiveBanner(final LinearLayout llAds) {
        llAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        // appContext is this same activity, set in onCreate.
        adView = new AdView(this.appContext);
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        llAds.addView(adView);

        AdRequest adRequest;

        if (Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle extras = Global.npaBundle();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            adRequest = builder.build();
        }

        adView.loadAd(adRequest);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // no fill: fall back to the fixed-size banner; other errors retry this size,
                // counted against the same retry limit
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    // Shares adShowCount, so a count already at the limit makes
                    // loadFixedBannerIfAllowed reset it and load nothing.
                    loadFixedBannerIfAllowed(llAds);
                } else if (Global.adConfig != null && adShowCount++ < Global.adConfig.getRetryLimit()) {
                    // The count is compared before it increments. With a limit of 3 and a count of
                    // 0, retries happen at 0, 1 and 2, and the check at 3 fails, leaving the count
                    // at 4. A null config never retries here.
                    loadAdaptiveBannerIfAllowed(llAds);
                }
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused and resumed with the activity, and destroyed with it in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public void loadBannerIfEligible() {
        final LinearLayout llAds = findViewById(R.id.llAds);

        // Starts with the adaptive size; a no-fill result falls back to the fixed banner through
        // the listener.
        if (premiumManager.isConnected() && Global.adConfig != null && Global.adConfig.isBannerEnabled()) {
            loadAdaptiveBannerIfAllowed(llAds);
        } else {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }
    }


    public void loadFixedBannerIfAllowed(final LinearLayout llAds) {
        try {
            if (premiumManager.isConnected()) {
                // Reaching the limit resets the counter so that a later load sequence starts from
                // zero. A null Global.adConfig throws here and is caught below.
                if (adShowCount >= Global.adConfig.getRetryLimit()) {
                    adShowCount = 0;
                    return;
                }

                if (Global.adConfig.isAdsEnabled()) {
                    if (Global.adConfig.isBannerEnabled()) {
                        // The lookup key is the banner string resource followed by this class's
                        // simple name.
                        adUnitId = AdUtils.getAdUnitId(this.getResources().getString(R.string.admob_banner) + screenTag);
                        if (!AdUtils.isEmpty(adUnitId)) {
                            loadFixedBanner(llAds);
                        } else {
                            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null config, is only printed. No banner loads,
            // and the container is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * Same gating as loadFixedBannerIfAllowed but without the retry-limit check; the adaptive
     * listener applies its own limit before calling here.
     */
    public void loadAdaptiveBannerIfAllowed(final LinearLayout llAds) {
        try {
            if (premiumManager.isConnected()) {
                if (Global.adConfig.isAdsEnabled()) {
                    if (Global.adConfig.isBannerEnabled()) {
                        adUnitId = AdUtils.getAdUnitId(this.getResources().getString(R.string.admob_banner) + screenTag);
                        if (!AdUtils.isEmpty(adUnitId)) {
                            loadAdaptiveBanner(llAds);
                        } else {
                            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideBanner() {
        // Hides the outer llShowBanner rather than llAds, so any ad view inside stays attached but
        // is not shown.
        LinearLayout llAdContainer = findViewById(R.id.llShowBanner);
        llAdContainer.setVisibility(View.GONE);
    }


    /*Admob ad*/

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with a "code" extra of "12" whenever this screen is left
        // by back press or the back button.
        intent.putExtra("code", "12");
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

}
