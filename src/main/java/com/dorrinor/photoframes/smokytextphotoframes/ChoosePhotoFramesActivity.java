/*
 * Lets the user pick a frame or background from a two-column grid, then a photo source, and hands
 * the result to an editor screen. Frames come from the Global.dataStore cache for the current type
 * and category, or from a POST to Global.frameUrl when nothing is cached, and each page received
 * is passed back to that store. Scrolling to the last fully visible item appends a null loading
 * row and asks the server for more, sending the ids already shown. The shared loadingMore and
 * noMoreFrames flags keep this to one page request at a time and stop it at the end. Picking a
 * frame leads either to BgEditorActivity or, through a camera or gallery chooser, to
 * FrameEditorActivity, while a banner ad is loaded on create with its own retry chain.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.FrameAdapter2;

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

public class ChoosePhotoFramesActivity extends Activity implements FrameAdapter2.FrameClickListener {
    String logTag = "ChoosePhotoFramesActivity";
    /**
     * Path handed to FrameEditorActivity after a camera shot; set in openCamera and rebuilt in
     * onActivityResult on Android 10 and later, where the shot is written to app-specific storage
     * instead.
     */
    public static String tempPhotoPath;
    Context appContext;
    /**
     * Static, like framesAdapter, and reassigned by each onCreate; the scroll listener,
     * setupAdapter and the response handlers all reach the list view through it.
     */
    private static RecyclerView framesRecycler;
    /**
     * Only assigned here below Android 10.
     */
    public static File appStorageDir;

    String folderPath;
    public Uri cameraUri;
    public Uri galleryUri;
    public File tempFile = null;
    ProgressDialog progressDialog;
    /**
     * Comma-joined ids of the frames already in the list, for example "3,7,12,", rebuilt by
     * loadMoreFrames and sent as frame_ids; empty on the first fetch.
     */
    StringBuilder frameIds = new StringBuilder();
    GridLayoutManager layoutManager;
    /**
     * A frameType of 1 means backgrounds and any other value means frames; itemSize is the cell
     * size passed to the adapter.
     */
    int frameType, itemSize;
    /**
     * Set once the server answers with status 0; after that the scroll listener never requests
     * another page.
     */
    Boolean noMoreFrames = false;
    boolean loadingMore = false;
    private static RecyclerView.Adapter framesAdapter;
    /**
     * Dot-prefixed folder named after the category inside the frame or background directory,
     * created in onCreate and again before each first fetch.
     */
    public static String tempDirPath;
    String tempFileName = "temp.jpg";
    private FirebaseAnalytics analytics;
    ConnectivityChecker connectionChecker = null;
    /**
     * List backing the adapter; a null element at the end is the loading row shown while a page is
     * being fetched.
     */
    ArrayList<FrameItem> frames = null;

    private AdView adView = null;
    /**
     * Counts failed banner loads in both ad listeners and is compared against
     * Global.adConfig.getRetryLimit() to end the retry chain.
     */
    int adShowCount = 0;

    RequestQueue requestQueue;
    String bannerAdUnitId;
    String galleryPath;

    /**
     * Builds the grid, picks the storage folders from frameType, then either shows cached frames
     * at once or starts the first network fetch behind a progress dialog. The scroll listener is
     * added last, once frames and layoutManager exist, because its check reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_frames_and_bg);

        TextView txtView = (TextView) findViewById(R.id.txtNoPhoto);
        appContext = this;

        frameType = AdUtils.getInt(AdUtils.KEY_FRAME_TYPE, 0, this);

        findViewById(R.id.llBack).setOnClickListener(this::onBackClicked);

        if (this.frameType == 1) {
            this.folderPath = Global.backgroundDirectory;
        } else {
            this.folderPath = Global.frameDirectory;
        }
        this.tempDirPath = this.folderPath + "/." + AppConfig.categoryName;
        File folder = new File(this.tempDirPath);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        this.connectionChecker = new ConnectivityChecker(this.appContext);
        this.analytics = FirebaseAnalytics.getInstance(this.appContext);
        // Cell size from screen width: a 1080 px wide screen gives 1080 / 1.8 = 600.0, cast down
        // to 600.
        int n = (int) ((double) AppConfig.screenWidth / 1.8);
        this.itemSize = n;
        this.framesRecycler = (RecyclerView) findViewById(R.id.recycler_view_frames);
        this.framesRecycler.setHasFixedSize(true);
        this.framesRecycler.setItemAnimator(new DefaultItemAnimator());
        this.layoutManager = new GridLayoutManager(this.appContext, 2);
        this.framesRecycler.setLayoutManager(this.layoutManager);
        // A null here means nothing is cached for this type and category, so the list starts empty
        // and the adapter is only attached once the first page arrives in requestFrames.
        this.frames = Global.dataStore.getFrames(frameType, AppConfig.categoryName);
        if (this.frames == null) {
            this.frames = new ArrayList<FrameItem>();
            startFetch(false);
        } else {
            setupAdapter();
        }
        TextView txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
        AppCompatTextView txtSubtitle = (AppCompatTextView) findViewById(R.id.txtSubtitle);
        txtTitle.setText(AppConfig.packageTitle);
        txtSubtitle.setText(getResources().getString(R.string.title_frame_subtitle));

        // Below Android 10 the app keeps its own folder on shared external storage; mkdirs is
        // tried when a plain mkdir fails, so missing parent folders are created too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            appStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path));
            if (!appStorageDir.exists() && !appStorageDir.mkdir()) {
                appStorageDir.mkdirs();
            }
        }
        File file = new File(Global.pictureDirectory);
        if (!file.exists()) {
            file.mkdir();
        }

        LinearLayout llAds = (LinearLayout) findViewById(R.id.llAds);
        // The banner area is hidden outright when offline or when the ad config is absent or
        // disables banners; the null check comes first so the config is only queried once it is
        // loaded.
        if (this.connectionChecker.isConnected() && (Global.adConfig != null) && (Global.adConfig.isBannerEnabled())) {
            loadBannerAdIfEnabled(llAds);
        } else {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }

        addScrollListener();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Request code 2 is the camera permission request from requestCameraPermission; a first grant
     * result of 0, PERMISSION_GRANTED, goes straight on to openCamera, while a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            return;
        }
        if ((grantResults.length > 0) && (grantResults[0] == 0)) {
            openCamera();
        }
    }

    /**
     * Standard-size banner path, reached from the failure handling of either ad listener. Once
     * adShowCount has reached the retry limit, the counter is reset to 0 and no ad is loaded on
     * this call: with a limit of 3 and a count of 3, nothing loads and the count becomes 0. An
     * empty ad unit id hides the banner area instead. Exceptions, including one from a null
     * Global.adConfig, are printed and swallowed.
     */
    public void loadBannerAdIfDue(final LinearLayout llAds) {
        try {
            if (this.connectionChecker.isConnected()) {
                if (this.adShowCount >= Global.adConfig.getRetryLimit()) {
                    this.adShowCount = 0;
                } else if ((Global.adConfig.isAdsEnabled() && (Global.adConfig.isBannerEnabled()))) {
                    // The key passed to AdUtils.getAdUnitId is the admob_banner string followed by
                    // this activity's logTag.
                    bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + this.logTag);
                    if (AdUtils.isEmpty(this.bannerAdUnitId)) {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    } else {
                        loadBannerAd(llAds);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adaptive banner path used from onCreate and for retries after failures other than no fill.
     * Unlike loadBannerAdIfDue it never looks at adShowCount; the adaptive listener counts
     * attempts before calling it.
     */
    public void loadBannerAdIfEnabled(final LinearLayout llAds) {
        try {
            if(this.connectionChecker.isConnected()) {
                if((Global.adConfig.isAdsEnabled() && (Global.adConfig.isBannerEnabled()))) {
                    bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + this.logTag);
                    if (AdUtils.isEmpty(this.bannerAdUnitId)) {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    } else {
                        loadAdaptiveBannerAd(llAds);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any previous AdView: the container is emptied and the old view destroyed before a
     * new fixed BANNER view is added, so one ad view is held at a time.
     */
    public void loadBannerAd(final LinearLayout llAds) {
        llAds.removeAllViews();
        if (this.adView != null) {
            this.adView.destroy();
        }
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdUnitId(bannerAdUnitId);
        llAds.addView(this.adView);

        AdRequest.Builder adRequest = null;
        // When Global.isReady is set, the extras from Global.npaBundle are attached for the AdMob
        // adapter; otherwise a plain request is sent.
        if(Global.isReady) {
            adRequest = new AdRequest.Builder();
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
        } else {
            adRequest = new AdRequest.Builder();
        }

        this.adView.loadAd(adRequest.build());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Gives up only once adShowCount exceeds the limit; otherwise it counts the
                // failure and goes back through loadBannerAdIfDue. With a limit of 3, the third
                // failure in a row raises the count to 3, and loadBannerAdIfDue then resets it to
                // 0 without loading, which ends the chain.
                if((Global.adConfig != null) && (ChoosePhotoFramesActivity.this.adShowCount > Global.adConfig.getRetryLimit()) ) {
                    // retry limit reached, give up
                } else {
                    ChoosePhotoFramesActivity.this.adShowCount++;
                    loadBannerAdIfDue(llAds);
                    super.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Width for the adaptive banner in density-independent pixels: 1080 px at density 2.625 gives
     * 411.4, truncated to 411, which AdMob turns into an anchored size for the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = (int)(outMetrics.widthPixels/outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.appContext, (int)widthPixels);
    }

    /**
     * Same replace-then-load sequence as loadBannerAd, but sized by getAdSize.
     */
    public void loadAdaptiveBannerAd(final LinearLayout llAds) {
        llAds.removeAllViews();

        if (this.adView != null) {
            this.adView.destroy();
        }
        this.adView = new AdView(this.appContext);
        AdSize adSize = getAdSize();
        this.adView.setAdSize(adSize);
        this.adView.setAdUnitId(this.bannerAdUnitId);

        llAds.addView(this.adView);

        AdRequest.Builder adRequest = null;
        if(Global.isReady) {
            adRequest = new AdRequest.Builder();
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
        } else {
            adRequest = new AdRequest.Builder();
        }

        this.adView.loadAd(adRequest.build());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // error code 3 falls back to the standard banner size; other errors retry this
                // size, counted against the same retry limit
                if (errorCode.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    loadBannerAdIfDue(llAds);
                } else if (Global.adConfig != null && adShowCount++ < Global.adConfig.getRetryLimit()) {
                    // The count is compared before it is incremented, and it is incremented even
                    // when the comparison fails: with a limit of 2, failures at counts 0 and 1
                    // retry, and the failure at count 2 stops and leaves the count at 3.
                    loadBannerAdIfEnabled(llAds);
                }

                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Opens the system picker for external images with request code 2, and the result is read in
     * onActivityResult. If no app handles the pick the error is only printed, and the finally
     * block dismisses the dialog either way.
     */
    private void onGalleryClicked(AlertDialog d, View v) {
        Intent galleryIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(galleryIntent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (d != null) {
                d.dismiss();
            }
        }
    }

    /**
     * Without the camera permission the request is made, and the camera opens later from
     * onRequestPermissionsResult; the chooser dialog is dismissed either way.
     */
    private void onCameraClicked(AlertDialog d, View v) {
        if (hasCameraPermission()) {
            openCamera();
        } else {
            requestCameraPermission();
        }
        if (d != null) {
            d.dismiss();
        }
    }

    /**
     * Creates a fresh adapter over the same frames list, so later in-place list changes need only
     * notify calls on framesAdapter; clicks come back through onFrameSelected.
     */
    private void setupAdapter() {
        this.framesAdapter = new FrameAdapter2(this.frames, ChoosePhotoFramesActivity.this,
                itemSize, frameType, this::onFrameSelected);

        this.framesRecycler.setAdapter(this.framesAdapter);
    }

    private void addScrollListener() {
        this.framesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loadingMore keeps page requests to one at a time. It is set here when a page is
                // requested, only while connected, and cleared in the response handling of
                // requestFrames.
                if (ChoosePhotoFramesActivity.this.noMoreFrames) {
                    ChoosePhotoFramesActivity.this.loadingMore = false;
                } else if ((!ChoosePhotoFramesActivity.this.loadingMore) && connectionChecker.isConnected() && (layoutManager != null) && (frames != null) &&
                        (layoutManager.findLastCompletelyVisibleItemPosition() == frames.size() - 1)) {
                    // Example: with 20 frames shown, reaching position 19 fetches the next page;
                    // the loading row then takes index 20, so the same check does not match again
                    // until the list changes.
                    loadMoreFrames();
                    ChoosePhotoFramesActivity.this.loadingMore = true;
                }
            }
        });
    }

    /**
     * Appends the loading row, then builds frameIds from every real item before asking for the
     * next page with isMore true, so the request carries the ids already listed.
     */
    private void loadMoreFrames() {
        // a null item is shown as the loading row at the end of the list
        this.frames.add(null);
        // The insert notification is posted rather than made at once, so the adapter is not
        // changed while RecyclerView is still dispatching the scroll callback that called this.
        this.framesRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (ChoosePhotoFramesActivity.this.frames != null) {
                    framesAdapter.notifyItemInserted(ChoosePhotoFramesActivity.this.frames.size() - 1);
                }
            }
        });

        ChoosePhotoFramesActivity.this.frameIds = new StringBuilder();
        for (FrameItem bean : ChoosePhotoFramesActivity.this.frames) {
            if (bean != null) {
                ChoosePhotoFramesActivity.this.frameIds.append(bean.getId() + ",");
            }
        }
        requestFrames(true);
    }

    /** Takes the loading row off the end of the list, so that scrolling may ask for the page again. */
    private void dropLoadingRow() {
        // Expects a non-empty list whose last element is the loading row added by loadMoreFrames;
        // notifyItemRemoved gets the old last index, which equals the new size.
        frames.remove(frames.size() - 1);
        framesAdapter.notifyItemRemoved(frames.size());
        loadingMore = false;
    }

    /**
     * A value of 0 is PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA") == 0;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2);
    }

    /**
     * Prepares an empty temp.jpg target and launches the camera with request code 1, handing it a
     * FileProvider uri with read and write grants so the camera app can write the shot. On Android
     * 10 and later the file sits in the app-specific DCIM folder; earlier versions use
     * Global.pictureDirectory. The authority is the package name plus
     * AppConfig.providerAuthoritySuffix, and FileProvider rejects a uri whose authority has no
     * matching provider.
     */
    private void openCamera() {
        tempPhotoPath = Global.pictureDirectory + "/" + tempFileName;
        tempFile = new File(new File(Global.pictureDirectory), tempFileName);
        // An existing file from an earlier shot is deleted so the camera writes a fresh one;
        // otherwise the parent folder is created.
        if (tempFile.exists()) {
            tempFile.delete();
        } else {
            tempFile.getParentFile().mkdirs();
        }
        if (this.tempFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    File tempDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
                    tempDir.mkdirs();
                    tempFile = new File(tempDir, tempFileName);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    cameraUri = FileProvider.getUriForFile(this, getPackageName()+AppConfig.providerAuthoritySuffix, tempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tempFile = new File(new File(Global.pictureDirectory), tempFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                } else {
                    tempFile.getParentFile().mkdirs();
                }
            }

            // This call runs after both branches, so the uri points at whichever tempFile was
            // chosen above.
            cameraUri = FileProvider.getUriForFile(this, getPackageName()+AppConfig.providerAuthoritySuffix, tempFile);
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (cameraUri != null) {
                // "output" is MediaStore.EXTRA_OUTPUT, telling the camera app where to save the
                // full-size image.
                cameraIntent.putExtra("output", cameraUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(cameraIntent, 1);
        }
    }

    /**
     * Shows the camera-or-gallery dialog used for frames; each option's handler dismisses the
     * dialog itself, and Back just closes it.
     */
    private void showPhotoChooser() {
        View v = LayoutInflater.from(this).inflate(R.layout.choose_photo, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(v);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        final LinearLayout btnBack = v.findViewById(R.id.btnBack);
        final LinearLayout llCamera = v.findViewById(R.id.llCamera);
        final LinearLayout llGallery = v.findViewById(R.id.llGallery);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        llCamera.setOnClickListener(view -> onCameraClicked(dialog, view));

        llGallery.setOnClickListener(view -> onGalleryClicked(dialog, view));

        dialog.show();
    }

    /**
     * A null item is the loading row and is ignored. The chosen frame's name and path go into
     * AppConfig and an analytics event is logged, then backgrounds (frameType 1) open
     * BgEditorActivity directly while frames first ask for a photo.
     */
    @Override
    public void onFrameSelected(int pos) {
        FrameItem frame = frames.get(pos);
        if (frame != null) {
            AppConfig.frameName = frame.getName();
            AppConfig.frameUrl = frame.getPath();

            Bundle param = new Bundle();
            param.putString("frm","f " + AppConfig.frameName);
            param.putString("type", this.frameType == 1 ? "BG" : "Frame");
            analytics.logEvent("selected_frame", param);

            if (this.frameType == 1) {
                startActivity(new Intent(this, BgEditorActivity.class));
            } else {
                showPhotoChooser();
            }
        }
    }

    /**
     * First-page fetch: ensures the category folder exists, shows a non-cancelable progress dialog
     * and calls requestFrames. When offline it only shows a toast and the list stays empty. The
     * dialog is dismissed by the response and error handlers of requestFrames.
     */
    private void startFetch(Boolean isMore) {
        try {
            File dir = new File(tempDirPath);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            if (this.connectionChecker.isConnected()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                requestFrames(isMore);
                return;
            }
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * POSTs (Volley method 1) the publisher, package, frame type, total count and already-shown
     * ids, then branches on the JSON "success" field: 1 with frames appends a page, 0 marks the
     * end and shows the server's msg, and anything else only undoes the loading row on a page
     * fetch. The request is queued only while connected, and the queue is created once and kept.
     */
    public void requestFrames(final Boolean isMore) {
        try {
            StringRequest jsonReq = new StringRequest(1, Global.frameUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseHolder rp = new ResponseHolder();
                            rp.setResponse(response);
                            try {
                                JSONObject result = new JSONObject(rp.getResponse());
                                int status = result.getInt("success");
                                // The dialog is only dismissed while the activity is not
                                // finishing.
                                if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                if (status == 1) {
                                    JSONArray arrFrames = result.getJSONArray("frames");
                                    if ((arrFrames != null) && (arrFrames.length() != 0)) {
                                        // drop the loading row before appending the new page
                                        if ((isMore) && (frames != null) && (frames.size() > 0)) {
                                            frames.remove(frames.size() - 1);
                                            int scrollPosition = frames.size();
                                            framesAdapter.notifyItemRemoved(scrollPosition);
                                        }
                                        // size is the index where the new page starts: with 20
                                        // frames left after removing the loading row and 10
                                        // received, the adapter is told of 10 items inserted from
                                        // position 20.
                                        int size = 0;
                                        if (frames != null) {
                                            size = frames.size();
                                        }
                                        FrameItem video = null;
                                        int i = 0;
                                        while (i < arrFrames.length()) {
                                            JSONObject objFrame = arrFrames.getJSONObject(i);
                                            // Each frame object is also passed to
                                            // Global.dataStore.saveFrame with the same type and
                                            // category keys that onCreate uses for getFrames.
                                            Global.dataStore.saveFrame(objFrame, frameType, AppConfig.categoryName);
                                            video = new FrameItem();
                                            video.setId(objFrame.getInt("frame_id"));
                                            video.setName(objFrame.getString("frame_name"));
                                            video.setPath(objFrame.getString("frame_path"));
                                            frames.add(video);

                                            i++;
                                        }
                                        // The first page attaches the adapter, since none was set
                                        // while the list was empty; later pages only notify and
                                        // clear loadingMore.
                                        if (!isMore) {
                                            setupAdapter();
                                        } else {
                                            framesAdapter.notifyItemRangeInserted(size, arrFrames.length());
                                            loadingMore = false;
                                        }
                                    } else if (isMore) {
                                        // An empty frames array on a page fetch removes the
                                        // loading row and lets scrolling try again; on the first
                                        // fetch nothing changes and the list stays empty without
                                        // an adapter.
                                        dropLoadingRow();
                                    }
                                } else if (status == 0) {
                                    // Status 0 ends paging: on a page fetch the loading row is
                                    // removed, and noMoreFrames stops the scroll listener from
                                    // asking again.
                                    if (isMore) {
                                        if (frames != null) {
                                            frames.remove(frames.size() - 1);
                                            int scrollPosition = frames.size();
                                            framesAdapter.notifyItemRemoved(scrollPosition);
                                        }
                                        loadingMore = false;
                                    }
                                    noMoreFrames = true;
                                    framesRecycler.removeOnScrollListener(null);
                                    // The server's msg field is shown as a toast, and returning
                                    // here ends the handler.
                                    String msg = result.getString("msg");
                                    Toast.makeText(ChoosePhotoFramesActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (isMore) {
                                    dropLoadingRow();
                                }
                            } catch (JSONException e) {
                                // A malformed body is handled like an error: the dialog is
                                // dismissed and the loading row removed, so the next scroll to the
                                // end retries.
                                if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                if (isMore) {
                                    dropLoadingRow();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network and server errors get the same cleanup; on the first fetch the list just
                // stays empty.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!ChoosePhotoFramesActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    if (isMore) {
                        dropLoadingRow();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("package_name", AppConfig.packageName);
                    params.put("frame_type", String.valueOf(frameType));
                    params.put("total_frame", AppConfig.totalFrames);
                    params.put("frame_ids", frameIds.toString());
                    return params;
                }
            };
            if (this.connectionChecker.isConnected()) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
                requestQueue.add(jsonReq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Request code 1 is the camera and 2 the gallery. Both open FrameEditorActivity with the image
     * in "pic" and an "index" of 0 for camera or 1 for gallery. A cancelled or failed camera shot
     * shows a failure toast, while a cancelled gallery pick is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent imgIntent;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 and later openCamera wrote to the app-specific DCIM folder
                    // rather than Global.pictureDirectory, so the path is rebuilt to match.
                    tempPhotoPath = getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" +tempFileName;
                }
                imgIntent = new Intent(this, FrameEditorActivity.class);
                imgIntent.putExtra("pic", tempPhotoPath);
                imgIntent.putExtra("index", 0);
                imgIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(imgIntent);
            } else {
                Toast.makeText(this.appContext, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                // On Android 10 and later the content uri string itself is passed as "pic";
                // earlier versions look up the file path in the "_data" column, MediaStore's DATA
                // column. Any failure, such as a null intent or cursor, is printed and nothing is
                // opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    galleryUri = data.getData();
                    galleryPath = galleryUri.toString();
                } else {
                    galleryUri = data.getData();
                    String[] filePath = {"_data"};
                    Cursor c = getContentResolver().query(galleryUri, filePath, null, null, null);
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        galleryPath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                }
                imgIntent = new Intent(this, FrameEditorActivity.class);
                imgIntent.putExtra("pic", galleryPath);
                imgIntent.putExtra("index", 1);
                startActivity(imgIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The banner view is destroyed with the activity, before the call is passed on.
     */
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pausing and resuming the banner follows the activity's own pause and resume, so the ad view
     * is idle while the screen is hidden.
     */
    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
    }
}
