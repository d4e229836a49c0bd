/*
 * Fetches the frame packs of one category from a server and splits them into a trending row and a
 * grid, with a native ad under the row. onCreate reads the frame type from AdUtils and the
 * category id from the intent, sizes items from AppConfig.screenWidth and sets up both recyclers.
 * It then calls fetchPackagesIfOnline, which posts fetchPackageList. The response fills famousList
 * and otherList by the is_trending flag, then showLists builds the adapters and may call
 * maybeShowAd. A tap copies the pack's package, id and title into static AppConfig fields and
 * opens ChoosePhotoFramesActivity.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.FamousFramesAdapter;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.OtherFramesAdapter;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.FrameItem;
import helper.ResponseHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the frame packs of one category in two sections: a horizontal trending row and a
 * three-column grid for the rest. A native ad can sit under the trending row. Each instance holds
 * its own lists, adapters and recyclers, made on each onCreate.
 */
public class SubCategoryListActivity extends Activity implements FamousFramesAdapter.OnFrameClickListener, OtherFramesAdapter.OnFrameClickListener {

    Context context;
    /**
     * Made by showLists from the filled lists, so they stay unset until a successful response
     * arrives.
     */
    private RecyclerView.Adapter famousAdapter, otherAdapter;
    private ArrayList<FrameItem> famousList, otherList;
    private RecyclerView famousRecycler, otherRecycler;
    /**
     * Pixel sizes derived from the screen width in onCreate and passed to each new adapter.
     */
    int famousItemWidth, famousItemHeight;
    /**
     * categoryId and frameType are sent as POST parameters by fetchPackageList.
     */
    int otherItemSize, categoryId, frameType;
    /**
     * Made in onCreate with the application context; fetchPackageList creates one only if this is
     * still null.
     */
    RequestQueue requestQueue;
    ConnectivityChecker connectionDetector = null;
    ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    private void openChoosePhotoFrames() {
        Intent photoFrameListIntent = new Intent(this,ChoosePhotoFramesActivity.class);
        // No extras are added; the choice is passed through the static AppConfig fields set just
        // before this call.
        startActivity(photoFrameListIntent);
    }
    String logTag = "SubCategoryListActivity";


    /**
     * Builds an AdLoader for the unit id in adUnitId, which maybeShowAd sets just before calling
     * here, and starts one load. A loaded ad replaces the container's children, and a failure
     * feeds the retry loop in maybeShowAd.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before the reference is replaced, so only the
                // newest ad is held and onDestroy can release it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(nativeAd, adView);
                // removeAllViews keeps the container to a single ad view when a later load
                // succeeds.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted, and the AdChoices icon goes in the top right corner.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Count the failure and try again
                super.onAdFailedToLoad(adError);
                // Each failure raises the counter before retrying, so maybeShowAd stops after
                // Global.adConfig.getRetryLimit() failures counted since the last reset.
                adCounter++;
                maybeShowAd(frameLayout);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        }).build();
        AdRequest adRequest;

        // When Global.isReady is true, the bundle from Global.npaBundle() is attached as AdMob
        // network extras; otherwise a plain request is sent.
        if (Global.isReady) {
            Bundle extras = Global.npaBundle();
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adLoader.loadAd(adRequest);
    }


    /**
     * Logs a selected_package analytics event with the package values currently in the static
     * AppConfig fields, each prefixed with a letter and a space, so a title of X becomes "T X".
     * The fetch only starts when connected; otherwise a no-internet toast is shown and the lists
     * stay empty.
     */
    private void fetchPackagesIfOnline() {
        try {
            Bundle params = new Bundle();
            params.putString("p_name", "N " + AppConfig.packageName);
            params.putString("p_id", "I " + AppConfig.packageId);
            params.putString("p_title", "T " + AppConfig.packageTitle);

            analytics.logEvent("selected_package", params);
            if (connectionDetector.isConnected()) {
                progressDialog = new ProgressDialog(this);
                // Showing progress dialog before making http request
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog cannot be cancelled, so it stays up until one of the response paths
                // in fetchPackageList dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                fetchPackageList();
            }
            else
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here are sent to Crashlytics as well as printed, and the activity keeps
            // running.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    /**
     * Set by maybeShowAd before each loadNativeAd call, which reads it.
     */
    String adUnitId;
    private UnifiedNativeAd nativeAd;
    FrameLayout adContainer;
    /**
     * Counts failed ad loads; maybeShowAd resets it to 0 when it reaches the retry limit.
     */
    int adCounter = 0;
    /**
     * Registers each asset view with the ad view and fills it from the ad. Only after the views
     * are in place does it bind the ad with setNativeAd.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets that are missing.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the missing body's space in the layout, while a missing icon below
            // uses GONE and gives up its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Attach the ad to the populated view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Callbacks are registered only for ads with video, and onVideoEnd does nothing beyond the
        // base call.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
    /**
     * Shows each section only when its list has items. The trending section also decides the ad:
     * it loads only when connected, Global.adConfig is non-null and ads are enabled, and it is
     * hidden in every other case. An empty trending list also hides the ad container and the
     * llSubCategoryToolbar layout.
     */
    private void showLists() {

        if (famousList != null &&  famousList.size()>0) {
            ((LinearLayout) findViewById(R.id.llFrameTypeFamous)).setVisibility(View.VISIBLE);
            famousAdapter = new FamousFramesAdapter(famousList, this, famousItemWidth, famousItemHeight, this::onTrendingClicked);
            famousRecycler.setAdapter(famousAdapter);

            //load ad

            if (connectionDetector.isConnected()) {
                if (Global.adConfig != null) {
                    if (Global.adConfig.isAdsEnabled()) {
                        maybeShowAd(adContainer);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
                else { adContainer.setVisibility(View.GONE); }
            }
            else { adContainer.setVisibility(View.GONE);}

        } else {
            ((LinearLayout) findViewById(R.id.llFrameTypeFamous)).setVisibility(View.GONE);
            //hide ad as well
            adContainer.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.llSubCategoryToolbar)).setVisibility(View.GONE);
        }


            // The grid section is handled independently of the trending one, so either can show
            // alone.
            if (otherList != null && otherList.size() > 0) {
                ((LinearLayout) findViewById(R.id.llFrameType)).setVisibility(View.VISIBLE);
                otherAdapter = new OtherFramesAdapter(otherList, context, otherItemSize, this::onFrameClicked);
                otherRecycler.setAdapter(otherAdapter);
            } else {
                ((LinearLayout) findViewById(R.id.llFrameType)).setVisibility(View.GONE);
            }


    }
    /**
     * Copies the chosen pack's package, id and title into the static AppConfig fields, which
     * fetchPackagesIfOnline also reads, then opens ChoosePhotoFramesActivity. When the list is
     * null or the position is greater than its size, an error toast shows instead; a null item
     * does nothing.
     */
    @Override
    public void onFrameClicked(int position) {

        if (otherList != null && position <= otherList.size()) {
            FrameItem packageItem = otherList.get(position);
            if (packageItem != null) {
                AppConfig.packageName = packageItem.getAppPackage();
                AppConfig.packageId = packageItem.getMultiAppsId();
                AppConfig.packageTitle = packageItem.getAppName();

                openChoosePhotoFrames();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as onFrameClicked, applied to the trending list.
     */
    @Override
    public void onTrendingClicked(int position) {
        if (famousList != null && position <= famousList.size()) {
            FrameItem packageItem = famousList.get(position);
            if (packageItem != null) {
                AppConfig.packageName = packageItem.getAppPackage();
                AppConfig.packageId = packageItem.getMultiAppsId();
                AppConfig.packageTitle = packageItem.getAppName();


                openChoosePhotoFrames();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * POSTs the category id, the frame type and the account_name string to Global.palUrl, and
     * queues the request only when connected. The queue is kept in a field so later calls reuse
     * it.
     */
    public void fetchPackageList() {
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    Global.palUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    ResponseHolder responseHolder = new ResponseHolder();
                    responseHolder.setResponse(response);

                    try {
                        JSONObject jsonResponse = new JSONObject(responseHolder.getResponse());
                        // A success of 1 carries package_list, and a success of 0 carries a
                        // message in msg that is shown as a toast.
                        int success = jsonResponse.getInt("success");

                        if (success == 1) {

                            JSONArray jsonArray = jsonResponse.getJSONArray("package_list");
                            // An empty list only dismisses the dialog; showLists is not called, so
                            // both sections keep the layout's initial visibility.
                            if (jsonArray != null && jsonArray.length() != 0) {
                                // looping through all packages
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every key is read with a throwing getter, so one missing or
                                    // mistyped field raises JSONException and skips showLists.
                                    // Items added before that point remain in the lists.
                                    JSONObject dataObject = jsonArray.getJSONObject(i);

									FrameItem data = new FrameItem();
									data.setMultiAppsId(dataObject.getInt("multi_apps_id"));
									data.setAppName(dataObject.getString("app_name"));
									data.setAppPackage(dataObject.getString("app_package"));
									data.setAppIcon(dataObject.getString("app_icon"));
									data.setAppBanner(dataObject.getString("app_banner"));
                                    data.setAppIconUrl(dataObject.getString("app_icon_url"));
                                    data.setTrending(dataObject.getBoolean("is_trending"));
                                    // is_trending alone picks the list: true goes to the trending
                                    // row and false goes to the grid.
                                    if (dataObject.getBoolean("is_trending")) {
                                        famousList.add(data);

                                    }else
                                    { otherList.add(data); }
								}

								// isFinishing keeps dismiss from running on an activity that is
								// already closing.
								if (!isFinishing() && progressDialog != null) {
									progressDialog.dismiss();
								}

								showLists();

                            } else if (!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        } else if (success == 0) {
                            if (!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            String msg = jsonResponse.getString("msg");
                            Toast.makeText(SubCategoryListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    // The values go out as form fields in the POST body.
                    params.put("applist_category_id", String.valueOf(categoryId));

                    params.put("frame_type", String.valueOf(frameType));

                    return params;
                }
            };

            if (connectionDetector.isConnected()) {
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);

                requestQueue.add(strReq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_sub_category_list);
            context = this;
            // The frame type comes from a value stored through AdUtils, defaulting to 0, and the
            // category id comes from the intent, defaulting to 1.
            frameType= AdUtils.getInt(AdUtils.KEY_FRAME_TYPE,0,this);

            categoryId = getIntent().getIntExtra("applist_category_id", 1);

            analytics = FirebaseAnalytics.getInstance(this);

            requestQueue = Volley.newRequestQueue(getApplicationContext());
            connectionDetector = new ConnectivityChecker(this);
            adContainer = (FrameLayout) findViewById(R.id.native_adplaceholder);
            AppCompatTextView txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
            AppCompatTextView txtSubtitle = (AppCompatTextView) findViewById(R.id.txtSubtitle);
            txtTitle.setText(getResources().getString(R.string.title_trending_subcategory));
            txtSubtitle.setText(getResources().getString(R.string.subtitle_trending_subcategory));
            findViewById(R.id.llBack).setOnClickListener(view -> onBackClicked(view));

            // mkdir creates only the last directory level, so the parent of
            // Global.pictureDirectory must already exist.
            File pictureFile = new File(Global.pictureDirectory);
            if(!pictureFile.exists())
                pictureFile.mkdir();
            // The lists are made fresh on every create.
            otherList = new ArrayList<FrameItem>();
            famousList = new ArrayList<FrameItem>();

            int screenWidth = AppConfig.screenWidth;
            // Sizes are truncated fractions of the screen width. A 1080 px screen gives 327 px
            // grid items and trending items 771 px wide and 464 px high.
            otherItemSize = (int)(screenWidth/3.3);
            famousItemWidth = (int)(screenWidth/1.4);
            famousItemHeight = (int)(famousItemWidth/1.66);

            famousRecycler = (RecyclerView) findViewById(R.id.rvSubCategoryFamous);
            famousRecycler.setHasFixedSize(true);
            famousRecycler.setItemAnimator(new DefaultItemAnimator());
            // One span with horizontal orientation makes the trending list a single row that
            // scrolls sideways.
            GridLayoutManager famousLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            famousLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            famousRecycler.setLayoutManager(famousLayoutManager);

            otherRecycler = (RecyclerView) findViewById(R.id.rvSubCategoryOther);
            otherRecycler.setHasFixedSize(true);
            otherRecycler.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off so the grid does not scroll separately inside a
            // parent that scrolls.
            otherRecycler.setNestedScrollingEnabled(false);
            GridLayoutManager othersLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            othersLayoutManager.setOrientation(RecyclerView.VERTICAL);
            otherRecycler.setLayoutManager(othersLayoutManager);

            // Runs last, after both recyclers and the size fields are ready, because the response
            // handler uses them.
            fetchPackagesIfOnline();

        }
        catch (Exception e)
        {
            // A failure anywhere in setup is recorded to Crashlytics, and the screen stays as far
            // as setup got.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onDestroy() {

        // Releases the last loaded native ad held in nativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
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

    public void maybeShowAd(final FrameLayout frameLayout) {
        // Loads an ad until the ad counter reaches the frequency, then resets the counter and hides the container.

        try {
            // When offline, nothing changes and the container keeps its visibility.
            if (connectionDetector.isConnected()) {

                // Trace with a retry limit of 3: counters 0, 1 and 2 each load an ad. The third
                // failure makes the counter 3, so it is reset to 0 and the code falls through to
                // hide the container.
                if (adCounter >= Global.adConfig.getRetryLimit())
                { adCounter = 0; }
                else
                {
                    // When native ads or all ads are disabled, this returns early without hiding
                    // the container.
                    if (!Global.adConfig.isNativeEnabled() || !Global.adConfig.isAdsEnabled())
                        return;

                    // Appending logTag gives this screen its own key. The second line replaces
                    // that key with the unit id that AdUtils holds for it, which loadNativeAd
                    // passes to AdLoader.
                    adUnitId = getResources().getString(R.string.admob_native)+logTag;
                    adUnitId = AdUtils.getAdUnitId(adUnitId);
                    // An empty unit id also falls through and hides the container.
                    if(!AdUtils.isEmpty(adUnitId))
                    {
                        loadNativeAd(frameLayout);


                        return;
                    }
                }

                frameLayout.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            // Exceptions here are only printed, not sent to Crashlytics, and the container is left
            // as it is.
            e.printStackTrace();
        }

    }
}
