/*
 * Shows a three-column grid of sticker packs and lets the user add a pack to their collection,
 * with an optional banner ad below the grid. On creation it reads cached packs from
 * Global.dataStore. If there are none it posts to a package endpoint behind a blocking dialog and
 * draws the grid when the answer arrives. Otherwise it draws the cached packs at once and
 * refreshes them quietly in the background. A tap stores the pack's path, id and name in
 * AppConfig, then either downloads the pack's stickers or registers the pack directly. Adaptive
 * and fixed banners share one retry counter, adShownCount, and fall back to each other on failure.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.AdConfig;
import helper.ResponseHolder;
import helper.StickerPackItem;
import helper.StickerPack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's click interface lets StickerCategoryAdapter report taps to
 * onStickerCategoryClick as an index into stickerPacks.
 */
public class StickerStoreActivity extends Activity implements StickerCategoryAdapter.OnStickerCategoryClickListener {

    Context context;
    TextView noPhotoText;
    ConnectivityChecker networkHelper = null;
    ArrayList<StickerPackItem> stickerList;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter stickerAdapter;
    /**
     * Static, so any class can read the list this screen loaded. onStickerCategoryClick indexes
     * into it with the adapter position, so it must be the same list that showStickerPacks last
     * fetched.
     */
    public static ArrayList<StickerPack> stickerPacks;
    int itemWidth;
    private FirebaseAnalytics analytics;
    /**
     * Rebuilt on each pack selection, so it always points at the folder of the most recently
     * tapped pack.
     */
    public static String stickerDirPath;
    /**
     * Created lazily by whichever request is sent first, then reused by both the sticker and the
     * folder requests.
     */
    RequestQueue requestQueue;
    String logTag = StickerStoreActivity.class.getSimpleName();
    /**
     * True only when onCreate found no cached packs; it decides whether the folder response ends
     * the dialog and draws the grid.
     */
    boolean showPacksWhenLoaded = true;
    String adUnitId;
    private AdView adView = null;
    /**
     * Counts failed banner loads for both the adaptive and fixed paths and is compared against
     * Global.adConfig.getRetryLimit().
     */
    int adShownCount = 0;

    /**
     * The isFinishing check avoids dismissing a dialog whose window is going away; a null dialog,
     * such as when no request has shown one yet, is skipped.
     */
    private void dismissProgress(){
        if(!isFinishing() && progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the selection from AppConfig, so the caller must set selectedPackId, selectedPackName
     * and selectedPackPath first.
     */
    private void prepareStickerPack() {
        try {
            // The leading dot makes the folder hidden: a stickerDirectory of /x with pack id 12
            // gives /x/.12.
            StickerStoreActivity.stickerDirPath = Global.stickerDirectory + "/." + AppConfig.selectedPackId;
            File stickerCollectionDirectory = new File(StickerStoreActivity.stickerDirPath);
            if (!stickerCollectionDirectory.isDirectory()) {
                stickerCollectionDirectory.mkdirs();
            }
            File[] files = null;
            // files stays null if the folder could not be created, and that sends control to the
            // else branch without downloading.
            if (stickerCollectionDirectory.exists()) {
                files = stickerCollectionDirectory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".png") || name.endsWith(".webp");
                    }
                });
            }
            Bundle selectedTypeAnalytics = new Bundle();
            selectedTypeAnalytics.putString("sticker_pkg_name", AppConfig.selectedPackName);
            selectedTypeAnalytics.putString("sticker_pkg_id", AppConfig.selectedPackId);
            selectedTypeAnalytics.putString("sticker_pkg", AppConfig.selectedPackPath);
            selectedTypeAnalytics.putString("type", "Store Visit");
            // The visit event is logged for every selection before deciding between download and
            // direct add.
            analytics.logEvent("selected_type", selectedTypeAnalytics);
            // Download the pack's stickers when fewer than 10 are stored locally
            if (files != null && files.length < 10 && networkHelper.isConnected()) {
                // Not cancelable, so the user waits until requestStickerPacks dismisses it from
                // one of its callbacks.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                requestStickerPacks();
            } else {
                // Reached when the folder holds ten or more stickers, when the listing is null, or
                // when offline; offline, the user just sees the no-internet toast.
                addStickerPackToCollection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Used only on first load with no cached packs; the dialog it shows is ended by
     * loadStickerFolders' callbacks because showPacksWhenLoaded is true then.
     */
    private void fetchStickerPackages(){
        try {
            if (networkHelper.isConnected()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                loadStickerFolders(getPackageName());
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch ( Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private AdSize buildAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, for example 1080 px at density 2.75 gives
        // 392 dp, which is the width the adaptive banner is sized to.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Reloads stickerPacks from the data store each time and builds a new adapter, so calling it
     * again replaces the grid. A null or empty list hides the banner frame and shows the
     * empty-state text instead.
     */
    private void showStickerPacks(){
        LinearLayout bannerAdContainerLayout = (LinearLayout) findViewById(R.id.llAds);
        stickerPacks = Global.dataStore.getStickerPacks();

        if (stickerPacks != null && stickerPacks.size() > 0) {

            stickerAdapter = new StickerCategoryAdapter(context, itemWidth, this);
            recyclerView.setAdapter(stickerAdapter);
            // Ads are loaded only when packs exist, the device is online and ads are enabled in
            // Global.adConfig; the adaptive path is tried first.
            if (networkHelper.isConnected() && Global.adConfig != null && Global.adConfig.isAdsEnabled()) {
                findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
                loadBannerAdAfterCheck(bannerAdContainerLayout);
            } else {
                LinearLayout bannerAdFrame = (LinearLayout) findViewById(R.id.llShowBanner);
                bannerAdFrame.setVisibility(View.GONE);
            }
            noPhotoText.setVisibility(View.GONE);
        } else {
            LinearLayout bannerAdFrame = (LinearLayout) findViewById(R.id.llShowBanner);
            bannerAdFrame.setVisibility(View.GONE);
            noPhotoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registration is skipped when offline even though the stickers may already be stored locally;
     * in both cases a toast reports the outcome.
     */
    private void addStickerPackToCollection() {
        String msg = "";
        if (networkHelper.isConnected()) {
            Global.dataStore.addStickerPack(AppConfig.selectedPackId);
            msg = "Sticker Pack Added";
        } else {
            msg = getResources().getString(R.string.no_internet);
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStickerCategoryClick(int position) {
        // The pack is read before the connectivity check, so an out-of-range position throws even
        // when offline.
        StickerPack stickerPack = stickerPacks.get(position);
        if(networkHelper.isConnected() && stickerPack != null){
            // These globals must be set before prepareStickerPack, which builds the folder path,
            // analytics bundle and request parameters from them.
            AppConfig.selectedPackPath = stickerPack.getPackagePath();
            AppConfig.selectedPackId = String.valueOf(stickerPack.getPackId());
            AppConfig.selectedPackName = stickerPack.getName();
            // Marks the tapped pack as selected and redraws only that cell.
            stickerPacks.get(position).setSelected(true);
            stickerAdapter.notifyItemChanged(position);
            prepareStickerPack();
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fixed 320x50 banner, used as the fallback path from loadBannerAdWithFrequency.
     */
    public void loadBannerAd(final LinearLayout bannerAdFrame) {
        // Clearing the frame and destroying the old AdView keeps only one live banner and releases
        // the previous one's resources.
        bannerAdFrame.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        bannerAdFrame.addView(adView);
        AdRequest adRequest;
        // When Global.isReady is set, the request carries Global.npaBundle() as AdMob network
        // extras; otherwise it is a plain request.
        if(Global.isReady){
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError le) {
                // Each failure bumps the shared counter and asks loadBannerAdWithFrequency again,
                // which stops and resets the count once it reaches the limit. With a limit of 2
                // starting from 0: fail (count 1, reload), fail (count 2, reset to 0, no reload).
                if(Global.adConfig == null || adShownCount <= Global.adConfig.getRetryLimit()) {
                    ++adShownCount;
                    loadBannerAdWithFrequency(bannerAdFrame);
                    super.onAdFailedToLoad(le);
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Adaptive banner sized to the screen width by buildAdSize; this is the first attempt made
     * from loadBannerAdAfterCheck.
     */
    public void loadAdaptiveBannerAd(final LinearLayout bannerAdFrame) {
        bannerAdFrame.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context);
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        bannerAdFrame.addView(adView);
        AdRequest adRequest;
        if(Global.isReady){
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError le) {
                // 3: no fill
                if(le.getCode() == AdRequest.ERROR_CODE_NO_FILL){
                    // Only a no-fill falls back to the fixed-size banner. Any other error goes
                    // back through loadBannerAdAfterCheck and asks for another adaptive banner,
                    // counted against the same retry limit.
                    loadBannerAdWithFrequency(bannerAdFrame);
                } else if (Global.adConfig != null && adShownCount++ < Global.adConfig.getRetryLimit()) {
                    // The post-increment compares the old value, so with a limit of 3 and a count
                    // starting at 0, adaptive retries happen at counts 0, 1 and 2, then stop at 3.
                    loadBannerAdAfterCheck(bannerAdFrame);
                }
                super.onAdFailedToLoad(le);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Method 1 is Volley's POST, so the map from getParams is sent as form fields. Called from
     * prepareStickerPack after its dialog is shown; if the device is offline at this point nothing
     * is queued.
     */
    public void requestStickerPacks() {
        try {
            // Saves every returned sticker under the selected pack id, then adds the pack. The
            // dialog is dismissed on every path.
            StringRequest getComplaintsStatus = new StringRequest(1, Global.stickerFramePackageUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseArg) {
                            ResponseHolder rh = new ResponseHolder();
                            rh.setResponse(responseArg);

                            try {
                                stickerList = new ArrayList<StickerPackItem>();

                                JSONObject jsonObj1 = new JSONObject(rh.getResponse());

                                // The dialog is dismissed only after "success" parses, so a
                                // malformed body is handled by the JSONException branch below.
                                int success = jsonObj1.getInt("success");
                                dismissProgress();

                                if (success == 1) {
                                    JSONArray jsonArray = jsonObj1.getJSONArray("result");

                                    // An empty result list saves nothing, adds no pack and shows
                                    // no message.
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject stickerJsonObj = jsonArray.getJSONObject(i);
                                            // Every sticker is saved under the currently selected
                                            // pack id, parsed from the string again for each item.
                                            Global.dataStore.saveSticker(stickerJsonObj, Integer.valueOf(AppConfig.selectedPackId));
                                        }

                                        addStickerPackToCollection();
                                    }
                                } else if (success == 0) {
                                    String msg = jsonObj1.getString("msg");
                                    Toast.makeText(StickerStoreActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException je) {
                                if(!isFinishing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError errorArg) {
                            if(!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the request body, so the values come from
                    // AppConfig at send time, not from when the request was created.
                    Map<String, String> map = new HashMap<>();
                    map.put("tot_sticker", AppConfig.totalStickers);
                    map.put("sticker_package", AppConfig.selectedPackPath);
                    map.put("app_package", getPackageName());
                    return map;
                }
            };

            if (networkHelper.isConnected()) {
                // Instantiate the RequestQueue.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(getComplaintsStatus);
            }
        } catch ( Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Posts the app package name and stores each returned folder with the shared
     * sticker_folder_path. On first load it also draws the grid; on later loads it only refreshes
     * the data store, so the grid already on screen is not redrawn.
     */
    public void loadStickerFolders (final String packageName) {
        try {
            StringRequest getComplaintsStatus = new StringRequest(1, Global.stickerPackageUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseArg) {
                            ResponseHolder rh = new ResponseHolder();
                            rh.setResponse(responseArg);

                            try {
                                JSONObject jsonObj1 = new JSONObject(rh.getResponse());

                                int success = jsonObj1.getInt("success");
                                // The first load's dialog ends whatever the answer is.
                                if (showPacksWhenLoaded) {
                                    dismissProgress();
                                }

                                if (success == 1) {
                                    // One base path for all folders in this response, passed along
                                    // with each folder object.
                                    String imageFolderPath = jsonObj1.getString("sticker_folder_path");
                                    JSONArray jsonArray = jsonObj1.getJSONArray("result");

                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject stickerJO = jsonArray.getJSONObject(i);
                                            Global.dataStore.saveStickerFolder(stickerJO, imageFolderPath);
                                        }

                                        // Only the first load draws the grid here; an empty result
                                        // leaves whatever is already on screen unchanged.
                                        if (showPacksWhenLoaded) {
                                            showStickerPacks();
                                        }
                                    }
                                } else if (success == 0) {
                                    // Also needed when showPacksWhenLoaded is false, because the
                                    // earlier dismissal was skipped in that case.
                                    dismissProgress();
                                    String msg = jsonObj1.getString("msg");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException je) {
                                dismissProgress();
                                je.printStackTrace();
                            } catch ( Exception ex){
                                dismissProgress();
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgress();
                        }
                    })
            {
                // Captures packageName from the method argument rather than calling getPackageName
                // again.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("app_package", packageName);
                    return map;
                }
            };

            if (networkHelper.isConnected()) {
                // Instantiate the RequestQueue.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(getComplaintsStatus);
            }
        } catch ( Exception ex){
            dismissProgress();
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller learns nothing about which pack
     * was chosen; the choice is left in AppConfig.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(StickerStoreActivity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_sticker_store);

            context = StickerStoreActivity.this;
            analytics = FirebaseAnalytics.getInstance(this);
            networkHelper = new ConnectivityChecker(this);
            noPhotoText = (TextView) findViewById(R.id.txtNoPhoto);

            AppCompatTextView tvSubtitle = (AppCompatTextView) findViewById(R.id.txtSubtitle);
            AppCompatTextView tvTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
            tvTitle.setText(getResources().getString(R.string.title_emoji_pack));
            tvSubtitle.setText(getResources().getString(R.string.title_emoji_pack_subtitle));
            findViewById(R.id.llBack).setOnClickListener(v -> this.onBackClicked(v));

            if (networkHelper.isConnected() && Global.adConfig != null && Global.adConfig.isAdsEnabled()) {
                findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
            } else {
                LinearLayout bannerAdFrame = (LinearLayout) findViewById(R.id.llShowBanner);
                bannerAdFrame.setVisibility(View.GONE);
            }

            stickerPacks = new ArrayList<>();
            // The empty list assigned just above is replaced at once; null here means nothing is
            // cached yet.
            stickerPacks = Global.dataStore.getStickerPacks();

            int baseWidth = AppConfig.screenWidth;

            // Dividing by 3.2 rather than 3 leaves spare room for spacing: a 1080 px screen gives
            // 337 px cells, 1011 px in total across the three columns.
            double oneItemWidth = baseWidth / 3.2;
            itemWidth = (int) oneItemWidth;

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sticker_packages);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);

            // A non-null but empty list takes the else branch, which shows the empty-state text,
            // and the background refresh that follows does not redraw the grid.
            if(stickerPacks == null){
                showPacksWhenLoaded = true;
                fetchStickerPackages();
            } else {
                showPacksWhenLoaded = false;
                showStickerPacks();
                if (networkHelper.isConnected()) {
                    loadStickerFolders(getPackageName());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

            // The default-topic subscription is requested on every creation of this screen; its
            // completion result is not acted on.
            FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.defaultTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Destroying the AdView before super.onDestroy releases the banner along with the activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing and resuming the banner with the activity stops it from refreshing while the
        // screen is not visible.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Fallback entry after adaptive no-fill or fixed-banner failure. It never loads once the
     * counter has reached the limit; instead it resets the count to 0, which ends that retry
     * chain. Exceptions, including a null Global.adConfig, are only printed.
     */
    public void loadBannerAdWithFrequency(final LinearLayout bannerAdFrame) {
        try {
            if (networkHelper.isConnected()) {
                if (adShownCount >= Global.adConfig.getRetryLimit()) {
                    adShownCount = 0;
                } else if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                    // The lookup key is the banner resource string with this class's simple name
                    // appended, so each screen can map to its own ad unit.
                    adUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + logTag);
                    if ( ! AdUtils.isEmpty(adUnitId)) {
                        loadBannerAd(bannerAdFrame);
                    } else {
                        // An empty unit id hides the whole banner frame, not just the ad.
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point from showStickerPacks and from adaptive non-no-fill retries. Unlike
     * loadBannerAdWithFrequency it does not look at the retry counter; the adaptive failure
     * handler checks the limit before calling it again.
     */
    public void loadBannerAdAfterCheck(final LinearLayout bannerAdFrame) {
        try {
            // A null Global.adConfig throws here and is caught below, so no banner is tried.
            if (networkHelper.isConnected() && Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                adUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + logTag);
                if ( ! AdUtils.isEmpty(adUnitId)) {
                    loadAdaptiveBannerAd(bannerAdFrame);
                } else {
                    findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
