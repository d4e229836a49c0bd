/*
 * Shows a screen of categories fetched from a server, split into a trending strip and a frame-type
 * strip, and opens the sub-category list for the tapped one. onCreate sizes the items from the
 * screen width, prepares both recyclers and calls startCategoryLoad, which shows a blocking dialog
 * and calls fetchCategories. The Volley callback of fetchCategories fills the two static lists and
 * calls populateCategoryViews, which attaches adapters whose click callbacks write the chosen item
 * into AppConfig before opening SubCategoryListActivity. Banners start with an adaptive-size
 * AdView and can fall back to a fixed-size one, with adCounter shared between both paths as the
 * retry count.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.CustomCenterZoomLayoutManager;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.FamousAdapter;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.FrameTypeAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import helper.AdUtils;
import helper.CategoryItem;
import helper.ConnectivityChecker;
import helper.ResponseHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCategoryActivity extends Activity implements FamousAdapter.FamousClickListener, FrameTypeAdapter.FrameTypeClickListener {

    /**
     * Views, adapters and lists are static, so they are shared by every instance of this activity;
     * onCreate replaces both lists with new empty ones, and the response callback appends to
     * whichever lists exist when it arrives.
     */
    private static RecyclerView famousRecycler;
    private static RecyclerView frameTypeRecycler;
    private static RecyclerView.Adapter famousAdapter;
    private static RecyclerView.Adapter frameTypeAdapter;
    private static ArrayList<CategoryItem> famousList;
    private static ArrayList<CategoryItem> frameTypeList;

    private FirebaseAnalytics analytics;
    /**
     * Pixel sizes computed once in onCreate from the display width and passed to the adapters in
     * populateCategoryViews.
     */
    int screenWidth, frameTypeItemWidth, famousItemWidth, famousItemHeight;
    Context context;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    ConnectivityChecker connectivity = null;
    /**
     * adUnitId is reassigned before every banner load; screenName is appended to the banner string
     * resource to form the key passed to AdUtils.getAdUnitId.
     */
    String adUnitId, screenName = "ChooseCategoryActivity";
    private AdView adView = null;
    /**
     * adCounter counts failed banner loads for both the adaptive and the fixed-size paths;
     * frameType is sent to the server and also picks the messaging topic.
     */
    int adCounter = 0, frameType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main_category);
            context = this;

            // Defaults to 0 when AdUtils holds nothing under KEY_FRAME_TYPE, which selects
            // AppConfig.defaultTopic below.
            frameType = AdUtils.getInt(AdUtils.KEY_FRAME_TYPE, 0, this);

            analytics = FirebaseAnalytics.getInstance(this);
            connectivity = new ConnectivityChecker(this);

            AppCompatTextView txtTitle = findViewById(R.id.txtTitle);
            AppCompatTextView txtSubtitle = findViewById(R.id.txtSubtitle);
            txtTitle.setText(getResources().getString(R.string.title_trending_category));
            txtSubtitle.setText(getResources().getString(R.string.subtitle_trending_category));
            findViewById(R.id.llBack).setOnClickListener(v -> {
                onBackClicked(v);
            });

            LinearLayout llAds = findViewById(R.id.llAds);
            // The banner is only attempted when online and the ad config exists with banners
            // enabled; otherwise the whole banner container is hidden.
            if (connectivity.isConnected() && Global.adConfig != null && Global.adConfig.isBannerEnabled()) {
                showBanner(llAds);
            } else {
                findViewById(R.id.llShowBanner).setVisibility(View.GONE);
            }

            // mkdir creates only the last path segment, so the parent of Global.pictureDirectory
            // has to exist already.
            File file = new File(Global.pictureDirectory);
            if (!file.exists()) {
                file.mkdir();
            }

            // Fresh lists must exist before startCategoryLoad, because the response callback adds
            // to them without creating them.
            frameTypeList = new ArrayList<>();
            famousList = new ArrayList<>();
            requestQueue = Volley.newRequestQueue(getApplicationContext());

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;

            // Worked example: on a 1080 px wide screen a frame-type item is 1080 / 3.2 = 337 px
            // wide, and a trending item is 1080 / 1.3 = 830 px wide and 830 / 1.66 = 500 px tall.
            frameTypeItemWidth = (int) (screenWidth / 3.2);

            famousItemWidth = (int) (screenWidth / 1.3);
            famousItemHeight = (int) (famousItemWidth / 1.66);

            famousRecycler = findViewById(R.id.rvCategoryFamous);
            famousRecycler.setHasFixedSize(true);
            famousRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            // A GridLayoutManager with one span, turned horizontal, lays the trending items out in
            // a single scrolling row.
            LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            famousRecycler.setLayoutManager(layoutManager);

            frameTypeRecycler = findViewById(R.id.rvCategoryOther);
            frameTypeRecycler.setHasFixedSize(true);
            frameTypeRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            LinearLayoutManager frameTypeLayoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());
            frameTypeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            frameTypeRecycler.setLayoutManager(frameTypeLayoutManager);

            // Called after both recyclers have layout managers, because populateCategoryViews only
            // sets adapters and relies on the managers already being in place.
            startCategoryLoad();

            String channelId, topic;
            // Notification channels exist only from API 26; re-creating a channel with an existing
            // id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = AppConfig.channelId;
                CharSequence channelName = channelId;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // the messaging topic depends on the frame type
            topic = frameType == 0 ? AppConfig.defaultTopic : AppConfig.otherTopic;
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Routes the header back button to onBackPressed so both ways out finish with RESULT_OK.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Reads AppConfig.categoryId, which the click handlers assign just before calling this.
     */
    private void openSubCategoryList() {
        Intent intent = new Intent(this, SubCategoryListActivity.class);
        intent.putExtra("applist_category_id", AppConfig.categoryId);
        startActivity(intent);
    }

    /**
     * Logs the AppConfig category values held at the time of the call, then either starts the
     * fetch behind a dialog or, when offline, only shows a toast and leaves both lists empty.
     */
    private void startCategoryLoad() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("c_name", "N " + AppConfig.categoryName);
            bundle.putString("c_id", "I " + AppConfig.categoryId);
            bundle.putString("c_applist_id", "AI " + AppConfig.appIconUrl);
            analytics.logEvent("selected_category", bundle);

            if (connectivity.isConnected()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog cannot be cancelled by the user; only the response, parse-error or
                // network-error callbacks in fetchCategories dismiss it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                fetchCategories();
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a Volley request with method 1, which is POST, to Global.calendarUrl; the form fields
     * come from getParams below.
     */
    public void fetchCategories() {
        try {
            String requestURL = Global.calendarUrl;

            StringRequest jsObjRequest = new StringRequest(1, requestURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseHolder rh = new ResponseHolder();
                    rh.setResponse(response);
                    try {
                        JSONObject jobj = new JSONObject(rh.getResponse());
                        // 1 fills the lists and 0 shows the server's msg text. Any other value
                        // only ends the dialog.
                        int success = jobj.getInt("success");
                        // Dismissed before the array is read, so the dialog closes whatever the
                        // success value is; the isFinishing check avoids touching the dialog of an
                        // activity that is being torn down.
                        if (!isFinishing() && progressDialog != null)
                            progressDialog.dismiss();
                        if (success == 1) {
                            JSONArray jsonArray = jobj.getJSONArray("category_applist");
                            // getJSONArray throws instead of returning null when the key is
                            // missing, which lands in the catch; an empty array leaves the views
                            // as they were.
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CategoryItem item = new CategoryItem();

                                    item.setId(jsonObject.getInt("applist_category_id"));
                                    item.setName(jsonObject.getString("applist_category_name"));
                                    item.setAppIconUrl(jsonObject.getString("app_icon_url"));
                                    item.setIcon(jsonObject.getString("applist_category_icon"));
                                    item.setBanner(jsonObject.getString("applist_category_banner"));
                                    // Any missing key makes a getter throw, which abandons the
                                    // rest of the array and skips populateCategoryViews, though
                                    // items already added stay in the lists.
                                    item.setTrending(jsonObject.getBoolean("is_trending"));

                                    // Example: an entry with "is_trending": true goes to
                                    // famousList and the trending strip, one with false goes to
                                    // frameTypeList.
                                    if (jsonObject.getBoolean("is_trending")) {
                                        famousList.add(item);
                                    } else {
                                        frameTypeList.add(item);
                                    }
                                }

                                populateCategoryViews();
                            }
                        } else if (success == 0) {
                            String msg = jobj.getString("msg");
                            Toast.makeText(ChooseCategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        // Dismissed here as well, because the parse can fail before the first
                        // dismiss runs, for instance on a body that is not JSON or has no
                        // "success" key.
                        if (!isFinishing() && progressDialog != null)
                            progressDialog.dismiss();
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; no message is shown and
                    // the lists stay empty.
                    if (!isFinishing() && progressDialog != null)
                        progressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("app_package", getPackageName());
                    params.put("frame_type", String.valueOf(frameType));
                    return params;
                }
            };

            // The queue is created again if it was lost, and nothing is queued when offline.
            if (connectivity.isConnected()) {
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);
                requestQueue.add(jsObjRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void populateCategoryViews() {
        // Each section is shown only when its list has items, and each call builds a new adapter;
        // the click callbacks are method references back to this activity.
        if (famousList != null && famousList.size() > 0) {
            findViewById(R.id.llFrameTypeFamous).setVisibility(View.VISIBLE);
            famousAdapter = new FamousAdapter(famousList, this, famousItemWidth, famousItemHeight, this::onFamousClicked);
            famousRecycler.setAdapter(famousAdapter);
        } else {
            findViewById(R.id.llFrameTypeFamous).setVisibility(View.GONE);
        }

        if (frameTypeList != null && frameTypeList.size() > 0) {
            findViewById(R.id.llFrameType).setVisibility(View.VISIBLE);
            frameTypeAdapter = new FrameTypeAdapter(frameTypeList, context, frameTypeItemWidth, this::onFrameTypeClicked);
            frameTypeRecycler.setAdapter(frameTypeAdapter);
        } else {
            findViewById(R.id.llFrameType).setVisibility(View.GONE);
        }

        LinearLayout llAds = findViewById(R.id.llAds);
        // Calls showBanner a second time; loadBannerWithFallback removes the previous views and
        // destroys the earlier AdView first, so only the latest banner stays attached.
        if (connectivity.isConnected() && Global.adConfig != null && (famousList != null || frameTypeList != null)) {
            showBanner(llAds);
        } else {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }
    }

    @Override
    public void onFrameTypeClicked(int position) {
        // position is the index the adapter reports for frameTypeList; the chosen item's name, id
        // and icon URL are stored in AppConfig statics for startCategoryLoad and
        // openSubCategoryList to read.
        if (frameTypeList != null && position <= frameTypeList.size()) {
            CategoryItem item = frameTypeList.get(position);
            if (item != null) {
                AppConfig.categoryName = item.getName();
                AppConfig.categoryId = item.getId();
                AppConfig.appIconUrl = item.getAppIconUrl();
                openSubCategoryList();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFamousClicked(int position) {
        // Same flow as onFrameTypeClicked but indexing famousList, so trending items open their
        // sub-category list the same way.
        if (famousList != null && position <= famousList.size()) {
            CategoryItem item = famousList.get(position);
            if (item != null) {
                AppConfig.categoryName = item.getName();
                AppConfig.categoryId = item.getId();
                AppConfig.appIconUrl = item.getAppIconUrl();
                openSubCategoryList();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void showBanner(LinearLayout llLayoutAds) {
        try {
            // Also requires AdMob to be enabled; an exception, such as from a missing ad config,
            // is caught and only printed.
            if (connectivity.isConnected() && Global.adConfig.isAdmobEnabled() && Global.adConfig.isBannerEnabled()) {
                adUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
                // Without a unit id for this screen the banner container is hidden and no AdView
                // is created.
                if (!AdUtils.isEmpty(adUnitId)) {
                    loadBannerWithFallback(llLayoutAds);
                } else {
                    findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBannerWithFallback(LinearLayout llLayoutAds) {
        // The old AdView is destroyed before a new one replaces it, so the field always holds the
        // one attached view.
        llLayoutAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdUnitId(adUnitId);
        llLayoutAds.addView(adView);
        AdRequest adRequest;

        // When Global.isReady is set the request carries the extras bundle from Global.npaBundle
        // for the AdMob adapter; otherwise a plain request is built.
        if (Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
            adRequest = builder.build();

        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // error code 3 switches to the fixed-size banner with a retry limit
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    showBannerWithLimit(llLayoutAds);
                } else if (Global.adConfig != null && adCounter++ < Global.adConfig.getRetryLimit()) {
                    // Any other error calls showBanner again, which rebuilds the adaptive banner,
                    // counted against the same retry limit.
                    showBanner(llLayoutAds);
                }
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Fixed-size fallback used by showBannerWithLimit; it builds the request the same way as
     * loadBannerWithFallback but with the standard BANNER size.
     */
    public void loadAdMobBanner(LinearLayout llLayoutAds) {
        llLayoutAds.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        llLayoutAds.addView(adView);

        AdRequest adRequest;
        if (Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Once adCounter exceeds the retry limit the handler returns early, without
                // retrying or calling the superclass method.
                if (Global.adConfig != null && adCounter > Global.adConfig.getRetryLimit()) {
                    return;
                }
                // Worked example with a limit of 2 and adCounter at 0: a failure raises it to 1
                // and showBannerWithLimit loads again; the next failure raises it to 2, and
                // showBannerWithLimit then resets it to 0 and loads nothing.
                adCounter++;
                showBannerWithLimit(llLayoutAds);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    public void showBannerWithLimit(LinearLayout llLayoutAds) {
        try {
            if (connectivity.isConnected()) {
                // Reaching the limit resets the counter to 0 without loading, so a later failure
                // chain starts counting from zero; a missing ad config throws here and is caught
                // below.
                if (adCounter >= Global.adConfig.getRetryLimit()) {
                    adCounter = 0;
                } else if (Global.adConfig.isAdmobEnabled() && Global.adConfig.isBannerEnabled()) {
                    adUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + screenName);
                    if (!AdUtils.isEmpty(adUnitId)) {
                        loadAdMobBanner(llLayoutAds);
                    } else {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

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

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
