/*
 * Shows sticker packs in a horizontal strip and the current pack's stickers in a four-column grid,
 * and returns the tapped sticker's file path to the caller as the result. loadPacks reads packs
 * from Global.dataStore, makes the first one current and writes its path, id, name and count into
 * static AppConfig fields. showStickers, onCategoryClick, fetchNewStickers and
 * fetchStickersFromServer all read those fields. The get-new button posts the ids of stickers
 * already held, saves each returned sticker under the current pack and redraws the grid with a
 * count toast. When online and ads are enabled, a banner loads on start, and failed loads are
 * retried through the shared adShowCount counter.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.StickerGridAdapter;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.ResponseHolder;
import helper.StickerPack;
import helper.StickerPackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter listeners, so the pack strip and the sticker grid report taps back here
 * by position.
 */
public class EmojiActivity extends Activity implements StickerGridAdapter.OnStickerSelectedListener, CategoryAdapter.OnCategoryClickListener {

    LinearLayout noPhotoLayout;
    private RecyclerView packRecyclerView;
    private RecyclerView stickerRecyclerView;

    String logTag = "EmojiActivity";
    StickerGridAdapter stickerAdapter;
    CategoryAdapter packAdapter;
    /**
     * Folder of the current pack's sticker files, built as Global.stickerDirectory + "/." +
     * packId; onStickerSelected and fetchNewStickers read it.
     */
    public static String packDir;

    /**
     * Stickers of the current pack from the data store; may be null when the pack holds none yet.
     */
    ArrayList<StickerPackItem> stickers = null;
    /**
     * Comma-separated ids sent as stkr_ids; each id is followed by a comma, so ids 3 and 7 give
     * "3,7,".
     */
    StringBuilder selectedIds = new StringBuilder();

    /**
     * itemSize is the cell size in pixels: a seventh of the screen width for the pack strip and a
     * quarter once showStickers runs. previousCount is the sticker count before the latest fetch
     * and is used to work out how many were added.
     */
    int itemSize, previousCount;
    Context context;
    FloatingActionButton getNewButton;
    ProgressDialog progressDialog;

    ConnectivityChecker networkChecker = null;
    RequestQueue requestQueue;
    private FirebaseAnalytics analytics;
    private AdView adView = null;
    String adUnitId;

    /**
     * Retry counter shared by both banner failure chains; showBannerAdIfDue resets it to zero once
     * it reaches the retry limit.
     */
    int adShowCount = 0;

    /**
     * Packs in the strip, indexed by the position the pack adapter reports; loadPacks never leaves
     * it null.
     */
    public static ArrayList<StickerPack> packs;

    /**
     * Reloads the current pack from the data store and rebuilds the grid adapter. When isNew is
     * true, the toast count is the new size minus previousCount: 12 stickers after 8 toasts "4"
     * with sticker_added, and 8 after 8 toasts sticker_remain.
     */
    private void showStickers(boolean isNew) {

        stickers = Global.dataStore.getStickersByPack(Integer.valueOf(AppConfig.packId));
        if (isNew && stickers != null) {
            int stickerTotal = stickers.size() - previousCount;

            if (stickerTotal == 0) {
                Toast.makeText(context, getResources().getString(R.string.sticker_remain), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, stickerTotal + " " + getResources().getString(R.string.sticker_added), Toast.LENGTH_SHORT).show();
            }
        }
        // A quarter of the width matches the four-column GridLayoutManager set in onCreate; on a
        // 1080-pixel screen each cell is 270.
        itemSize = AppConfig.screenWidth / 4;
        stickerAdapter = new StickerGridAdapter(stickers, context, itemSize, this::onStickerSelected);
        stickerRecyclerView.setAdapter(stickerAdapter);
        // The get-new button hides only when the local count equals AppConfig.stickerCount; a null
        // list keeps it shown.
        if (stickers != null && AppConfig.stickerCount == stickers.size())
            getNewButton.hide();
        else getNewButton.show();
    }



    /**
     * Creates the pack folder if needed and logs the pack to analytics. When online it shows a
     * progress dialog, collects the held ids and starts the server request; when offline it only
     * toasts. Any exception is recorded to Crashlytics, not thrown.
     */
    private void fetchNewStickers() {
        try {

            if (packDir != null) {
                File dir = new File(packDir);
                if (!dir.isDirectory()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }
            }

            Bundle params = new Bundle();
            params.putString("sticker_pkg_name", AppConfig.packName);
            params.putString("sticker_pkg_id", AppConfig.packId);
            params.putString("sticker_pkg", AppConfig.packPath);

            analytics.logEvent("selected_type", params);

            if (networkChecker.isConnected()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // Progress Dialog Style Horizontal
                // The dialog cannot be cancelled, so it stays up until a listener in
                // fetchStickersFromServer dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Rebuilt from scratch so ids from an earlier pack or fetch are not sent again. A
                // pack that holds no stickers yet has a null list and sends none.
                selectedIds = new StringBuilder();
                if (stickers != null) {
                    for (StickerPackItem item : stickers) {
                        if (item != null) {
                            selectedIds.append(item.getStickerId() + ",");
                        }
                    }
                }
                fetchStickersFromServer();

            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units, as the adaptive banner
     * size expects; for example, 1080 px at density 2.75 gives 392.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;


        int adWidth = (int) (adWidthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Both store buttons open the same screen under request code 9, which onActivityResult matches
     * in order to reload the packs.
     */
    private void openStickerStore(View v) {
        Intent intent = new Intent(this, StickerStoreActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * Same as openStickerStore, bound to the icon button.
     */
    private void openStickerStoreFromIcon(View v) {
        Intent intent = new Intent(this, StickerStoreActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * Returns RESULT_OK with code "12" and no image path, then closes.
     */
    private void finishWithHome(View v) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("code", "12");
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Builds the full path from packDir and the item's file name, stores it in AppConfig.imagePath
     * and returns it as the imgPath extra; a null item leaves the activity open.
     */
    @Override
    public void onStickerSelected(int position) {
        StickerPackItem item = stickers.get(position);
        if (item != null) {
            AppConfig.imagePath = packDir + "/" + item.getFileName();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("imgPath", AppConfig.imagePath);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Updates the shared pack state (path, id, name, count, folder) before reloading, so later fetches
     * and selections use the new pack. itemSize is reused, not recomputed.
     */
    @Override
    public void onCategoryClick(int position) {
        StickerPack pack = packs.get(position);
        if (pack != null) {
            AppConfig.packPath = pack.getPackagePath();
            AppConfig.packId = String.valueOf(pack.getPackId());
            AppConfig.packName = pack.getName();
            AppConfig.stickerCount = pack.getStickerCount();
            // packDir must follow the new packId, because selection and fetching build paths from
            // it.
            packDir = Global.stickerDirectory + "/." + AppConfig.packId;
            stickers = Global.dataStore.getStickersByPack(Integer.valueOf(AppConfig.packId));
            stickerAdapter = new StickerGridAdapter(stickers, context, itemSize, this::onStickerSelected);
            stickerRecyclerView.setAdapter(stickerAdapter);

            // Same visibility rule for the get-new button as in showStickers.
            if (stickers != null && AppConfig.stickerCount == stickers.size())
                getNewButton.hide();
            else getNewButton.show();
        }
    }

    /**
     * Fixed-size banner path. It destroys any earlier AdView before replacing it, adds a standard
     * BANNER, and on a failed load counts a retry and goes back through showBannerAdIfDue.
     */
    public void showBannerAd(LinearLayout llAds) {

        llAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);


        AdSize adSize = AdSize.BANNER;
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);


        llAds.addView(adView);

        AdRequest adRequest;

        // When Global.isReady is true, the request carries Global.npaBundle() as AdMob network
        // extras; otherwise a plain request is sent.
        if (Global.isReady) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With a retry limit of 3, failures raise the count to 1 and 2 and reload; at 3,
                // showBannerAdIfDue sets the count back to 0 and loads nothing, so the chain ends.
                if (Global.adConfig != null) {
                    int maxImpressions = Global.adConfig.getRetryLimit();

                    if(adShowCount > maxImpressions)
                        return;
                }
                adShowCount++;
                showBannerAdIfDue(llAds);


                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * Adaptive banner path: the same replacement steps as showBannerAd, but sized by getAdSize to
     * the full screen width.
     */
    public void showBannerAdWithSize(LinearLayout llAds) {

        llAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this.context);


        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);


        llAds.addView(adView);


        AdRequest adRequest;

        if (Global.isReady) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle())
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                // No fill moves to the counted fixed-size chain; any other error rebuilds this
                // same adaptive banner through showBannerAdFallback, counted against the same limit.
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    showBannerAdIfDue(llAds);
                } else if (Global.adConfig != null && adShowCount++ < Global.adConfig.getRetryLimit()) {
                    // The postfix increment compares the old value: with a limit of 3, counts 0, 1
                    // and 2 rebuild the banner, and the fourth failure stops with adShowCount at
                    // 4.
                    showBannerAdFallback(llAds);
                }

                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * Posts the pack path, app package, total count and held ids to Global.stickerFramePackageUrl.
     * On success 1, each result object is saved and the grid is redrawn with the added count; on
     * success 0, the server's msg is toasted.
     */
    public void fetchStickersFromServer() {
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.stickerFramePackageUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    ResponseHolder data = new ResponseHolder();
                    data.setResponse(response);

                    try {

                        // previousCount is taken before saving so showStickers(true) can subtract
                        // it; a null list keeps its earlier value.
                        if (stickers != null) {
                            previousCount = stickers.size();
                        }

                        JSONObject jsonObject = new JSONObject(data.getResponse());

                        int isSuccess = jsonObject.getInt("success");

                        // The dialog is dismissed only while the activity is not finishing.
                        if (!isFinishing()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }

                        if (isSuccess == 1) {

                            JSONArray resultArray = jsonObject.getJSONArray("result");

                            // An empty result leaves the grid as it is and shows no toast.
                            if (resultArray != null && resultArray.length() != 0) {
                                JSONObject obj;
                                for (int i = 0; i < resultArray.length(); i++) {
                                    obj = resultArray.getJSONObject(i);
                                    // Each sticker is saved under AppConfig.packId as read when
                                    // the response arrives, not when the request was sent.
                                    Global.dataStore.saveSticker(obj, Integer.valueOf(AppConfig.packId));
                                }

                                showStickers(true);
                            }
                        } else if (isSuccess == 0) {

                            String msg = jsonObject.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {

                        // A malformed body or a missing success or result field ends here; the
                        // dialog is closed and nothing is shown.
                        if (!isFinishing()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network and server errors close the dialog without a message.
                    if (!isFinishing()) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                }
            }) {
                // Volley reads these params when it builds the body, so they reflect AppConfig and
                // selectedIds at send time.
                @Override
                protected Map<String, String> getParams() {
                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("tot_sticker", AppConfig.totalStickers);
                    params.put("sticker_package", AppConfig.packPath);
                    params.put("app_package", getPackageName());
                    params.put("stkr_ids", selectedIds.toString());

                    return params;
                }

            };

            // Creating RequestQueue.
            if (networkChecker.isConnected()) {

                // One queue is created on first use and reused by later fetches.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);

                // Adding the StringRequest object into requestQueue.
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from the store (request 9) reloads the packs, which makes the first pack
        // current again.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            try {

                // The pack strip is a seventh of the width again, after showStickers made it a quarter.
                itemSize = AppConfig.screenWidth / 7;
                loadPacks();


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_emoji);

        // context is this activity; toasts, dialogs, adapters and ad views use it.
        this.context = this;

        networkChecker = new ConnectivityChecker(this);

        analytics = FirebaseAnalytics.getInstance(this);

        // A seventh of the width sizes the pack strip that loadPacks builds.
        itemSize = AppConfig.screenWidth / 7;

        packRecyclerView = (RecyclerView) findViewById(R.id.rvStickerPacks);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.rvStickers);
        noPhotoLayout = (LinearLayout) findViewById(R.id.llNoPhoto);

        getNewButton = (FloatingActionButton) findViewById(R.id.getNew_Stickers);
        // The word laid over the button shows only while the button does, after each hide() and show().
        final View getNewWord = findViewById(R.id.tvGetNew);
        getNewButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getNewWord.setVisibility(getNewButton.getVisibility());
            }
        });

        getNewButton.show();
        getNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fetchNewStickers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_sticker_store).setOnClickListener(this::openStickerStore);

        ((AppCompatImageButton) findViewById(R.id.open_sticker_store)).setOnClickListener(this::openStickerStoreFromIcon);
        findViewById(R.id.llBack).setOnClickListener(this::finishWithHome);


        LinearLayout llAd = findViewById(R.id.llAds);

        // When offline or with ads off, the banner container is hidden; otherwise the adaptive
        // banner path starts.
        if (networkChecker.isConnected()) {
            if (Global.adConfig != null && Global.adConfig.isAdsEnabled()) {
                showBannerAdFallback(llAd);
            } else {

                findViewById(R.id.llShowBanner).setVisibility(View.GONE);
            }
        } else {
            LinearLayout llShowBanner = findViewById(R.id.llShowBanner);
            llShowBanner.setVisibility(View.GONE);
        }




        stickerRecyclerView.setHasFixedSize(true);
        stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The span of 4 matches itemSize = screenWidth / 4 in showStickers.
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 4);
        stickerRecyclerView.setLayoutManager(gridLayout);

        // Packs load last, after the grid's layout manager and the get-new button are set up,
        // since showStickers uses both.
        loadPacks();

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pause, resume and destroy pass the activity lifecycle on to the current AdView.
     */
    @Override
    public void onPause() {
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
     * Starts with an empty list and fills it from the data store when one exists. If the store
     * returns null, it shows the no-photo layout. It rebuilds the strip with itemSize as the cell
     * size and makes the first pack, if any, current.
     */
    void loadPacks() {

        packs = new ArrayList<>();
        if (Global.dataStore != null)
            packs = Global.dataStore.getPacks();


        if (packs == null) {
            packs = new ArrayList<>();
            if (noPhotoLayout != null) {
                noPhotoLayout.setVisibility(View.VISIBLE);
                getNewButton.hide();
            }
        }
        packAdapter = new CategoryAdapter(context, itemSize, 0, this::onCategoryClick);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        packRecyclerView.setLayoutManager(gridLayoutManager);
        packRecyclerView.setAdapter(packAdapter);

        // With no packs, the get-new button hides and the sticker grid is left as it was.
        if (packs != null && packs.size() > 0) {
            AppConfig.packPath = packs.get(0).getPackagePath();
            AppConfig.packId = String.valueOf(packs.get(0).getPackId());
            AppConfig.packName = packs.get(0).getName();
            AppConfig.stickerCount = packs.get(0).getStickerCount();
            packDir = Global.stickerDirectory + "/." + AppConfig.packId;
            noPhotoLayout.setVisibility(View.GONE);
            showStickers(false);
        } else getNewButton.hide();

    }


    /**
     * Guard for the fixed-size path. Offline it does nothing. Once adShowCount reaches the retry
     * limit, it resets the count to 0 and requests no ad. Otherwise, with banners and ads enabled,
     * it resolves the unit id and shows the banner.
     */
    public void showBannerAdIfDue(LinearLayout llAds) {
        try {

            if (!networkChecker.isConnected()) {
                return;
            }

            if (adShowCount >= Global.adConfig.getRetryLimit()) {

                adShowCount = 0;
            } else {


                if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                    // The unit id is looked up from the admob_banner string joined with logTag; an
                    // empty result hides the banner container.
                    String rawUnitId = getResources().getString(R.string.admob_banner) + logTag;

                    adUnitId = AdUtils.getAdUnitId(rawUnitId);

                    if (AdUtils.isEmpty(adUnitId)) {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    } else {


                        showBannerAd(llAds);


                    }
                }

            }
        } catch (Exception e) {
            // Exceptions, including one from a null Global.adConfig, are printed and do not
            // propagate.
            e.printStackTrace();
        }
    }

    /**
     * Same checks as showBannerAdIfDue but without the counter, and it leads to the adaptive
     * banner; onCreate and failures other than no fill enter here.
     */
    public void showBannerAdFallback(LinearLayout llAds) {
        try {

            if (networkChecker.isConnected()) {

                if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                    String rawUnitId = getResources().getString(R.string.admob_banner) + logTag;

                    adUnitId = AdUtils.getAdUnitId(rawUnitId);

                    if (AdUtils.isEmpty(adUnitId)) {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    } else {


                        showBannerAdWithSize(llAds);


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
