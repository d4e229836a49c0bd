/*
 * Runs a photo-editing screen that layers a frame image, a fading overlay and movable text and
 * emoji stickers, then saves the composed layout as a JPEG and opens ShareActivity. Fonts are
 * fetched asynchronously through FontsContractCompat on a lazily started handler thread. The font
 * callbacks either restyle the selected TextSticker or build a new one from overlayText,
 * fontFamily and the colors held in AppConfig. Frames are read from a per-category cache
 * directory, or loaded remotely and downloaded when no usable copy exists. After a save, the next
 * screen goes through launchWithAd, which queues the intent in pending fields so finishOrLaunch
 * can start it after an interstitial closes, fails to load or is skipped.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.CustomCenterZoomLayoutManager;
import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.FrameAdapter;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.FrameItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Receives frame picks from FrameAdapter, font picks from FontAdapter and spinner selections. All
 * three write their choice into AppConfig before acting on the sticker view or frame image.
 */
public class BgEditorActivity extends Activity implements AdapterView.OnItemSelectedListener, FrameAdapter.FrameSelectListener, FontAdapter.FontSelectListener {

    /**
     * Last typeface delivered by either font callback; it stays here after the sticker has been
     * styled.
     */
    public Typeface typeface;
    /**
     * Static fields, so each onCreate replaces whatever adapters and recyclers an earlier instance
     * of this screen left in them.
     */
    private static RecyclerView.Adapter fontAdapter, frameAdapter;
    /**
     * Scratch reference to the sticker being restyled, re-read from
     * stickerView.getCurrentSticker() just before each use.
     */
    private static TextSticker selectedSticker;
    private static RecyclerView fontRecycler, frameRecycler;
    /**
     * Pixel width of the default display, read in onCreate and used to size the gallery layout.
     */
    int screenWidth;
    /**
     * Set by saveBitmap to the written file and cleared to null whenever a new frame is picked.
     */
    File savedFile;
    SeekBar overlaySeekBar;
    ImageView frameImageView;
    FrameLayout cameraPreview;
    ViewGroup galleryLayout;
    /**
     * Text for the next new sticker. showTextDialog replaces empty or whitespace-only input with
     * the enter_text string, so a sticker is never built from blank input there.
     */
    String overlayText;
    /**
     * Family name handed to FontQuery by applyFontToSticker; callers copy it from
     * fontNames[AppConfig.fontIndex] right before that call.
     */
    String fontFamily;
    String[] fontNames;
    LinearLayout adsContainer, bottomBar, fontStyleBar;
    /**
     * True while editing panels count as open, so the first back press only hides them.
     * hideEditors clears it and the background button sets it again.
     */
    boolean bottomPanelShown = true;
    /**
     * Set once a save has launched ShareActivity; picking a frame, adding an emoji or opening the
     * color picker clears it. When true, back finishes the screen without asking.
     */
    boolean imageSaved = false;
    ImageView overlayImageView;
    private Context appContext;
    private Activity hostActivity;
    private StickerView stickerView;
    private TextSticker textSticker;
    /**
     * Created on first use by getFontHandler and shared by every font request; onDestroy quits its
     * looper.
     */
    private Handler fontHandler = null;

    ConnectivityChecker connectivity = null;
    String bannerAdUnitId, interstitialAdUnitId;
    /**
     * Hidden per-category folder, built in onCreate as backgroundDirectory plus "/." plus the
     * category name, where downloaded frames are cached.
     */
    String appDirectory;
    ArrayList<FrameItem> frameItems = null;
    /**
     * Appended to the banner and interstitial resource keys passed to AdUtils.getAdUnitId, so this
     * screen gets its own unit ids.
     */
    String adTag = "BgEditorActivity";
    private AdView bannerAd = null;
    private InterstitialAd interstitialAd = null;
    /**
     * Launch queued by launchWithAd and consumed by finishOrLaunch. A request code above 0 means
     * start for result, and pendingFinish means close this screen after launching.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * Starts true and is recomputed by prepareInterstitial from whether the interstitial unit id
     * is non-empty; launchWithAd skips the ad path when it is false.
     */
    Boolean interstitialReady = true;
    /**
     * Counts banner load retries. Both failure listeners and retryBanner compare it with
     * Global.adConfig.getRetryLimit(), and retryBanner resets it to 0 once it reaches the limit.
     */
    int adShownCount = 0;


    /**
     * Makes the toolbar back control follow the same three-stage logic as the hardware back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Requests the named family from the downloadable-fonts provider. On success, only the
     * currently selected TextSticker is restyled; with no text sticker selected the typeface is
     * just stored in the field. The font list and the spinner both call this.
     */
    private void fetchFont(String fontname) {
        FontQuery fontrequestOption = new FontQuery(fontname);
        String tryQuery = fontrequestOption.build();
        // The provider authority, package and certificate array identify the font provider to
        // FontsContractCompat; the query string comes from FontQuery.
        FontsContractCompat.requestFont(this, new FontRequest("com.google.android.gms.fonts",
                "com.google.android.gms",
                tryQuery,
                R.array.com_google_android_gms_fonts_certs), new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                // On failure the provider's reason code is shown in a toast and the sticker keeps
                // its old typeface.
                Toast.makeText(BgEditorActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTypefaceRetrieved(Typeface fetchedTypeface) {
                typeface = fetchedTypeface;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedSticker.setTypeface(typeface);
                    // replace swaps the modified sticker back into the view and invalidate forces
                    // a redraw with the new typeface.
                    stickerView.replace(selectedSticker);
                    stickerView.invalidate();
                }
            }
        }, getFontHandler());
    }

    /**
     * Unlike fetchFont, this builds a brand-new TextSticker once the typeface for fontFamily
     * arrives. Each confirmed text entry therefore adds another sticker instead of editing the
     * selected one. Callers must set overlayText and fontFamily before calling.
     */
    private void applyFontToSticker() {
        FontQuery fontrequestOption = new FontQuery(fontFamily);
        String tryQuery = fontrequestOption.build();
        FontsContractCompat.requestFont(this, new FontRequest("com.google.android.gms.fonts",
                "com.google.android.gms",
                tryQuery,
                R.array.com_google_android_gms_fonts_certs), new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                Toast.makeText(BgEditorActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTypefaceRetrieved(Typeface fetchedTypeface) {
                typeface = fetchedTypeface;
                textSticker = new TextSticker(BgEditorActivity.this);
                // The transparent drawable gives the text sticker its bounds without painting a
                // visible background.
                textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                textSticker.setText(overlayText);
                textSticker.setTypeface(typeface);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // A shader in AppConfig.textFill takes precedence over the solid
                // AppConfig.textColor. showColorPicker clears the shader so later stickers use the
                // picked color.
                if (AppConfig.textFill != null) {
                    textSticker.setShader(AppConfig.textFill);
                } else {
                    textSticker.setTextColor(AppConfig.textColor);
                }
                // Sizes the text to the sticker's bounds before the sticker is added to the view.
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
            }
        }, getFontHandler());
    }

    /**
     * Save path for releases before Q. It compresses the bitmap to JPEG at quality 100 in memory,
     * writes it under external storage in the app_path folder and asks the media scanner to index
     * it. It then opens ShareActivity with the full path under "filename" and "choice" set to 1.
     * Any exception stops the method and is logged to Crashlytics.
     */
    private void saveBitmap(Bitmap bitmap, String charSequence) {
        FileOutputStream out = null;
        try {
            Toast.makeText(hostActivity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();
            // For a name "X_Image.jpg" the path is the external storage root, then the app_path
            // string, then X_Image.jpg; the app_path folder is assumed to exist.
            String file = Environment.getExternalStorageDirectory() + "/" + (getResources().getString(R.string.app_path)) + "/" + charSequence;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            savedFile = new File(file);
            scanMediaFile(savedFile);
            // createNewFile returns false if the file already exists, and the FileOutputStream
            // below then overwrites it.
            savedFile.createNewFile();
            out = new FileOutputStream(savedFile);
            // The inner finally closes the stream even when write throws; the outer catch then
            // reports the error.
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }
            // The broadcast asks the media scanner to index the finished file, so the image
            // appears in gallery apps.
            Intent mediaScanning = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanning.setData(Uri.fromFile(savedFile));
            sendBroadcast(mediaScanning);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();
            Intent homeActivity = new Intent(getApplicationContext(), ShareActivity.class);
            homeActivity.putExtra("filename", file);
            homeActivity.putExtra("choice", 1);
            // With a connection and a loaded ad config, the share screen goes through launchWithAd
            // with request code 0 and no finish, so an interstitial may appear first. Otherwise it
            // starts directly. imageSaved is set in both branches, so the next back press finishes
            // at once.
            if (connectivity.isConnected() && Global.adConfig != null) {
                imageSaved = true;
                launchWithAd(homeActivity, 0, false);
            } else {
                startActivity(homeActivity);
                imageSaved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closes the frame strip, font bar and overlay slider and locks the sticker view. Both save
     * paths call it just before shareImage captures galleryLayout. A touch on the sticker view
     * unlocks it again through the listener set in onCreate.
     */
    private void hideEditors() {
        if (frameRecycler != null) {
            frameRecycler.setVisibility(View.GONE);
        }
        if (fontStyleBar != null) {
            fontStyleBar.setVisibility(View.GONE);
        }
        if (overlaySeekBar != null) {
            overlaySeekBar.setVisibility(View.GONE);
        }
        if (stickerView != null) {
            stickerView.setLocked(true);
        }
        // Cleared so the next back press shows the exit confirmation instead of hiding the panels
        // again.
        bottomPanelShown = false;
    }

    /**
     * Requests indexing of the path with an empty completion callback, so the scan result is
     * ignored.
     */
    private void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(this, new String[]{photo.toString()}, null, (path, uri) -> {

        });
    }

    /**
     * Prompts for one line of text prefilled with the current overlayText. OK adds a new sticker
     * through applyFontToSticker using the font at AppConfig.fontIndex; Cancel changes nothing.
     * Exceptions while building the dialog are only printed.
     */
    private void showTextDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.title_add_text));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(overlayText);
            alert.setView(input);
            alert.setPositiveButton(getResources().getString(R.string.action_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                overlayText = input.getText().toString();
                                // Empty or whitespace-only input falls back to the enter_text
                                // string, so the new sticker always has visible text.
                                if (overlayText.trim().equalsIgnoreCase("")) {
                                    overlayText = getResources().getString(R.string.enter_text);
                                }
                                // fontNames is filled in onCreate, and AppConfig.fontIndex holds
                                // the last font picked in the list, spinner or text screen.
                                fontFamily = fontNames[AppConfig.fontIndex];
                                applyFontToSticker();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            alert.setNegativeButton(getResources().getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures galleryLayout, with its frame, overlay and stickers, as one bitmap and saves it by
     * the API-level route described below. The file name is a second-resolution timestamp plus
     * "_Image.jpg", so two saves within the same second get the same name.
     */
    private void shareImage() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image.jpg";
        Bitmap bitmap = AdUtils.getBitmapFromView(galleryLayout);
        // From Q on, the image is saved through AdUtils.saveImage, and ShareActivity gets only
        // the bare file name under "filename", with "chooseType" set to 1. Older releases use
        // saveBitmap, which passes a full path and sets "choice" instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdUtils.saveImage(appContext, bitmap, timeStamp);
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("filename", timeStamp);
            intent.putExtra("chooseType", 1);
            // Same ad branching as saveBitmap: online with an ad config, the launch is queued
            // behind a possible interstitial; otherwise ShareActivity starts at once.
            if (connectivity.isConnected() && Global.adConfig != null) {
                imageSaved = true;
                launchWithAd(intent, 0, false);
            } else {
                startActivity(intent);
                imageSaved = true;
            }
        } else {
            saveBitmap(bitmap, timeStamp);
        }
    }

    /**
     * Converts the display width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.625 gives 411 dp after truncation, and the library picks a height for
     * the current orientation.
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.appContext, adWidth);
    }

    /**
     * Lazily starts one HandlerThread named "fonts" and returns the same Handler on every later
     * call, so all font requests share one background looper.
     */
    private Handler getFontHandler() {
        if (this.fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            this.fontHandler = new Handler(handlerThread.getLooper());
        }
        return this.fontHandler;
    }

    /**
     * Stores the picked frame's name and path in AppConfig and marks the image unsaved. It then
     * shows the cached copy from appDirectory if one exists and measures at least 1 KB; otherwise
     * loadDefaultFrame loads the frame remotely and downloads it.
     */
    @Override
    public void onFrameSelected(int position) {
        FrameItem frameItem = frameItems.get(position);
        if (frameItem != null) {
            AppConfig.frameName = frameItem.getName();
            AppConfig.frameUrl = frameItem.getPath();
            imageSaved = false;
            try {
                File file = new File(appDirectory + "/" + AppConfig.frameName);
                if (!file.exists()) {
                    loadDefaultFrame(frameImageView);
                } else {
                    // Integer division by 1024 means a 900-byte file counts as 0 KB and is treated
                    // like a missing file, so a truncated download is fetched again.
                    int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    if (file_size != 0) {
                        String downloadPath = appDirectory + "/" + AppConfig.frameName;
                        AdUtils.loadImage(appContext, AdUtils.defaultOptions, frameImageView, downloadPath);
                    } else {
                        loadDefaultFrame(frameImageView);
                    }
                }
                savedFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless AppConfig.frameName is set. The stored frameUrl goes through
     * Global.cipher.decrypt, and the trimmed result is appended to Global.baseUrl and
     * Global.folderName to form the URL. The frame is displayed from that URL and also downloaded
     * to appDirectory, so later picks hit the cache.
     */
    private void loadDefaultFrame(ImageView frameImageView) {
        try {
            if (AppConfig.frameName != null) {
                String originalName = AppConfig.frameUrl;
                String newFileName = new String(Global.cipher.decrypt(originalName));
                String downloadUrl = Global.baseUrl + Global.folderName + newFileName.trim();
                AdUtils.loadImage(appContext, AdUtils.defaultOptions, frameImageView, downloadUrl);
                File downloadFile = new File(appDirectory + "/" + AppConfig.frameName);
                AdUtils.downloadFile(appContext, AppConfig.frameName, downloadFile, downloadUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the index so later text dialogs use this font, then restyles the selected text
     * sticker, if any, through fetchFont.
     */
    @Override
    public void onFontSelected(int position) {
        AppConfig.fontIndex = position;
        fetchFont(fontNames[position]);
    }

    /**
     * Builds a new InterstitialAd on each call. When Global.isReady is true, the request carries
     * the extras bundle from Global.npaBundle() for the AdMob adapter; otherwise it is a plain
     * request.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        AdRequest adRequest;
        if (Global.isReady) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
            adRequest = adBuilder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
        // Both a load failure and onAdClosed() go back to finishOrLaunch, so the queued screen opens
        // whether or not the ad appears.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
                finishOrLaunch();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                finishOrLaunch();
            }

        });
    }

    /**
     * Reads Global.adConfig without a null check, so callers must only reach it once an ad config
     * exists. It runs from onCreate and again after each non-finishing launch, so a fresh
     * interstitial is loading for the next launchWithAd.
     */
    public void prepareInterstitial() {
        if (Global.adConfig.isInterstitialEnabled() && Global.adConfig.isAdsEnabled()) {
            interstitialAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_inter) + adTag);
            // An empty unit id marks interstitials unavailable, and launchWithAd then goes
            // straight to finishOrLaunch.
            interstitialReady = !AdUtils.isEmpty(interstitialAdUnitId);
            if (interstitialReady) {
                loadInterstitial();
            }
        }
    }

    /**
     * Fixed-size retry path for the banner, entered from a failed load. Offline it does nothing.
     * Once adShownCount reaches the limit it resets the count and stops; otherwise it loads a
     * standard banner, or hides llShowBanner when the unit id is empty.
     */
    public void retryBanner(LinearLayout adContainer) {
        try {
            if (connectivity.isConnected()) {
                // With a limit of 2: the first failure in loadBanner raises the count to 1 and
                // retries, the second raises it to 2, and this check then resets it to 0 and
                // stops, giving two retries.
                if (adShownCount >= Global.adConfig.getRetryLimit()) {
                    adShownCount = 0;
                } else {
                    if (Global.adConfig.isBannerEnabled()) {
                        if (Global.adConfig.isAdsEnabled()) {
                            bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + adTag);
                            if (!AdUtils.isEmpty(bannerAdUnitId)) {
                                loadBanner(adContainer);
                            } else {
                                findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the color dialog seeded with AppConfig.textColor. Every wheel change is written
     * straight to AppConfig.textColor, so the choice persists for later stickers even if the
     * dialog is dismissed another way. The selected text sticker is recolored only when button1 is
     * pressed.
     */
    public void showColorPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_font_color));
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.color_dialog_vertical, null);
        builder.setView(view);
        final ColorPicker picker = (ColorPicker) view.findViewById(R.id.picker);
        SVBar svBar = (SVBar) view.findViewById(R.id.svbar);
        Button button = (Button) view.findViewById(R.id.button1);
        // show() returns the dialog so the button handler can dismiss it after applying the color.
        final AlertDialog dialog = builder.show();
        picker.setColor(AppConfig.textColor);
        picker.setOldCenterColor(AppConfig.textColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedSticker.setTextColor(AppConfig.textColor);
                    // Clearing textFill here makes later stickers use the chosen color instead
                    // of a pattern.
                    AppConfig.textFill = null;
                    selectedSticker.setShader(AppConfig.textFill);
                    stickerView.replace(selectedSticker);
                    stickerView.invalidate();
                }
                dialog.dismiss();
            }
        });
        // Linking the SV bar lets it adjust the saturation and value of the picker's color.
        picker.addSVBar(svBar);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                AppConfig.textColor = color;
            }
        });
    }

    /**
     * Queues the intent, request code and finish flag, then chooses how to continue. Online, with
     * ads and interstitials enabled and a unit id present, AdLoadingTask shows a one-second wait
     * dialog and then the interstitial; otherwise finishOrLaunch runs at once. Both callers check
     * that Global.adConfig is non-null first.
     */
    public void launchWithAd(Intent intent, int reuestcode, boolean finish) {
        try {
            pendingIntent = intent;
            pendingRequestCode = reuestcode;
            pendingFinish = finish;
            if (connectivity.isConnected() && Global.adConfig.isAdsEnabled() && Global.adConfig.isInterstitialEnabled() && interstitialReady) {
                new AdLoadingTask().execute();
            } else {
                finishOrLaunch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adaptive banner path used on screen start. Offline, or with banners or ads disabled, it does
     * nothing; an empty unit id hides llShowBanner instead of showing an empty slot.
     */
    public void loadBannerIfEnabled(LinearLayout adContainer) {
        try {
            if (connectivity.isConnected()) {
                if (Global.adConfig.isBannerEnabled()) {
                    if (Global.adConfig.isAdsEnabled()) {
                        bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + adTag);
                        if (!AdUtils.isEmpty(bannerAdUnitId)) {
                            loadAdaptiveBanner(adContainer);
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

    /**
     * Handles two results. Code 1 carries the text, a font index and a color, and adds a new text
     * sticker styled with them. Code 8 comes from EmojiActivity with an image path, which is
     * loaded as a Drawable and added as a DrawableSticker; a null path adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                overlayText = data.getStringExtra("text");
                AppConfig.fontIndex = data.getExtras().getInt("textTypeface");
                // fontFamily must be set before applyFontToSticker, which requests the typeface by
                // this name.
                fontFamily = fontNames[AppConfig.fontIndex];
                AppConfig.textColor = data.getExtras().getInt("textColor");
                applyFontToSticker();
            }
        }
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String selectedImagePath = data.getStringExtra("imgPath");
                    if (selectedImagePath != null) {
                        Drawable drawable1 = Drawable.createFromPath(selectedImagePath);
                        stickerView.addSticker(new com.xiaopo.flying.sticker.DrawableSticker(drawable1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        // super is called after both request codes are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back runs in three stages. After a save it finishes at once. With panels open it only hides
     * them. Otherwise it asks for confirmation: Exit returns RESULT_OK and finishes, and Save
     * hides the panels and runs shareImage when online.
     */
    @Override
    public void onBackPressed() {
        if (this.imageSaved) {
            finish();
        } else {
            if (bottomPanelShown) {
                hideEditors();
            } else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                alert_confirm.setTitle("Won't be able to recover this file?");
                alert_confirm.setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                alert_confirm.setNegativeButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Offline, Save only shows the no_internet toast and skips hiding
                                // and sharing.
                                if (connectivity.isConnected()) {
                                    dialog.dismiss();
                                    hideEditors();
                                    shareImage();
                                } else {
                                    Toast.makeText(hostActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Returning true consumes every key while the dialog is up. The back key dismisses
                // it, so with setCancelable(false) the dialog closes only through a button or the
                // back key.
                alert_confirm.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                alert_confirm.setCancelable(false);
                alert_confirm.show();
            }
        }
    }

    /**
     * Builds the whole screen. appDirectory and frameItems read AppConfig.categoryName, so the
     * category must be set before this screen starts. The gallery area is sized from the display
     * width, then the sticker icons, ads, overlay slider, button handlers, starting frame and the
     * two recyclers are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_editor);
        this.appContext = this;
        connectivity = new ConnectivityChecker(this);
        appDirectory = Global.backgroundDirectory + "/." + AppConfig.categoryName;
        frameItems = Global.dataStore.getFrames(1, AppConfig.categoryName);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        AppCompatTextView txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
        AppCompatTextView txtSubtitle = (AppCompatTextView) findViewById(R.id.txtSubtitle);
        txtTitle.setText(getResources().getString(R.string.title_photo_editor));
        txtSubtitle.setText(getResources().getString(R.string.subtitle_photo_editor));
        findViewById(R.id.llBack).setOnClickListener(v -> onBackClicked(v));
        RelativeLayout galleryImageLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);
        // The gallery keeps a 1.60 width-to-height ratio; a 1080 px wide screen gives a 675 px
        // tall area.
        galleryImageLayout.getLayoutParams().height = (int) (screenWidth / 1.60);
        galleryImageLayout.getLayoutParams().width = screenWidth;
        galleryImageLayout.requestLayout();
        hostActivity = this;
        stickerView = (StickerView) findViewById(R.id.sticker_view_new);

        Drawable bmpDelete = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon imgClose = new com.xiaopo.flying.sticker.BitmapStickerIcon(bmpDelete, 0);
        imgClose.setIconEvent(new com.xiaopo.flying.sticker.DeleteIconEvent());

        Drawable bmpScale = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon imgScale = new com.xiaopo.flying.sticker.BitmapStickerIcon(bmpScale, 3);
        imgScale.setIconEvent(new com.xiaopo.flying.sticker.ZoomIconEvent());

        Drawable bmpFlip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        com.xiaopo.flying.sticker.BitmapStickerIcon imgFlip = new com.xiaopo.flying.sticker.BitmapStickerIcon(bmpFlip, 1);
        imgFlip.setIconEvent(new com.xiaopo.flying.sticker.FlipHorizontallyEvent());

        // The three icons give each sticker delete, zoom and horizontal-flip handles.
        stickerView.setIcons(Arrays.asList(imgClose, imgScale, imgFlip));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Any touch unlocks the view after hideEditors locked it. Returning false lets StickerView
        // still handle that same touch.
        stickerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerView.setLocked(false);
                return false;
            }
        });
        galleryLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
        cameraPreview = (FrameLayout) findViewById(R.id.camera_preview1);
        frameImageView = (ImageView) findViewById(R.id.imgFrames);
        overlayImageView = (ImageView) findViewById(R.id.imgOverlay);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
        fontStyleBar = (LinearLayout) findViewById(R.id.llFontStyle);
        overlaySeekBar = (SeekBar) findViewById(R.id.seekOverlay);
        fontStyleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        overlaySeekBar.setVisibility(View.GONE);

        this.adsContainer = (LinearLayout) findViewById(R.id.llAds);
        // Ads load only when online and enabled; in every other case the banner container is
        // hidden so it takes no space.
        if (connectivity.isConnected()) {
            if (Global.adConfig != null && Global.adConfig.isAdsEnabled()) {
                loadBannerIfEnabled(adsContainer);
                prepareInterstitial();
            } else {
                findViewById(R.id.llShowBanner).setVisibility(View.GONE);
            }
        } else {
            LinearLayout adsLayout = (LinearLayout) findViewById(R.id.llShowBanner);
            adsLayout.setVisibility(View.GONE);
        }
        overlaySeekBar.setProgress(0);
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is progress divided by 10, with a floor of 0.1 for progress 0 or 1. For
                // example, progress 5 gives 0.5 and 10 gives 1.0, so the overlay never becomes
                // fully invisible.
                float alpha = 0.1f;
                if (progress > 1) {
                    alpha = (float) (progress / 10.0);
                }
                try {
                    overlayImageView.setAlpha(alpha);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.emoji_smily).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    imageSaved = false;
                    Intent emoji = new Intent(getApplicationContext(), EmojiActivity.class);
                    // Request code 8 matches the emoji branch in onActivityResult.
                    startActivityForResult(emoji, 8);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btnTextAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextDialog();
            }
        });

        // The color picker opens only while a text sticker is selected; otherwise a toast asks for
        // one.
        findViewById(R.id.btnTextColor)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageSaved = false;
                                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                    selectedSticker = (TextSticker) stickerView.getCurrentSticker();
                                    showColorPicker();
                                } else {
                                    Toast.makeText(BgEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        // Toggles the font bar and always hides the frame strip and slider. Opening the bar
        // requires a selected text sticker; closing it does not.
        findViewById(R.id.btnFontStyle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        frameRecycler.setVisibility(View.GONE);
                        overlaySeekBar.setVisibility(View.GONE);
                        if (fontStyleBar != null && fontStyleBar.getVisibility() == View.VISIBLE) {
                            fontStyleBar.setVisibility(View.GONE);
                        } else {
                            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                selectedSticker = (TextSticker) stickerView.getCurrentSticker();
                            } else {
                                Toast.makeText(BgEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (fontStyleBar != null) {
                                fontStyleBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Applies the same cache check as onFrameSelected to the frame already stored in
        // AppConfig, so the screen opens showing the last chosen frame.
        if (AppConfig.frameName != null) {
            File file = new File(appDirectory + "/" + AppConfig.frameName);
            if (file.exists()) {
                int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                if (file_size != 0) {
                    String downloadPath = appDirectory + "/" + AppConfig.frameName;
                    AdUtils.loadImage(appContext, AdUtils.defaultOptions, frameImageView, downloadPath);
                } else {
                    loadDefaultFrame(frameImageView);
                }
            } else {
                loadDefaultFrame(frameImageView);
            }
        }

        frameRecycler = (RecyclerView) findViewById(R.id.rvFrame);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        Context context = getApplicationContext();
        RecyclerView.LayoutManager layoutManager = new CustomCenterZoomLayoutManager(context);
        ((CustomCenterZoomLayoutManager) layoutManager).setOrientation(RecyclerView.HORIZONTAL);
        frameRecycler.setLayoutManager(layoutManager);
        // Frame thumbnails are a 3.5th of AppConfig.screenWidth wide, for example 308 px on a 1080
        // px screen, and font items a sixth, 180 px.
        double tempWidth = AppConfig.screenWidth / 3.5;
        int itemWidth = (int) tempWidth;
        frameAdapter = new FrameAdapter(frameItems, BgEditorActivity.this, itemWidth, 1, BgEditorActivity.this::onFrameSelected);
        frameRecycler.setAdapter(frameAdapter);

        // font recycler view
        fontNames = getResources().getStringArray(R.array.family_names);
        fontRecycler = (RecyclerView) findViewById(R.id.rvFont);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        Context appContext = getApplicationContext();
        RecyclerView.LayoutManager fontLayoutManager = new CustomCenterZoomLayoutManager(appContext);
        ((CustomCenterZoomLayoutManager) fontLayoutManager).setOrientation(RecyclerView.HORIZONTAL);
        fontRecycler.setLayoutManager(fontLayoutManager);
        int fontWidth = (int) (AppConfig.screenWidth / 6);
        fontAdapter = new FontAdapter(fontNames, this.appContext, fontWidth, BgEditorActivity.this::onFontSelected);
        fontRecycler.setAdapter(fontAdapter);
        // Scrolls the font list to the last used font so the current pick is visible.
        fontRecycler.scrollToPosition(AppConfig.fontIndex);

        // Toggles between the overlay slider and the frame strip, hides the font bar and marks the
        // panels open for back handling.
        findViewById(R.id.actionBG).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (overlaySeekBar.getVisibility() == View.VISIBLE) {
                        frameRecycler.setVisibility(View.VISIBLE);
                        overlaySeekBar.setVisibility(View.GONE);
                    } else {
                        overlaySeekBar.setVisibility(View.VISIBLE);
                        frameRecycler.setVisibility(View.GONE);
                    }
                    fontStyleBar.setVisibility(View.GONE);
                    bottomPanelShown = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Saving needs a connection; offline it only shows the no_internet toast and leaves the
        // editors open.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (connectivity.isConnected()) {
                        hideEditors();
                        shareImage();
                    } else {
                        Toast.makeText(hostActivity,
                                getResources().getString(R.string.no_internet),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * quitSafely lets queued font work finish and then ends the "fonts" thread started by
     * getFontHandler.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (fontHandler != null) {
            fontHandler.getLooper().quitSafely();
        }

        super.onDestroy();
    }

    /**
     * Spinner picks change the font only while a text sticker is selected, so the saved index is
     * left alone otherwise.
     */
    @Override
    public void onItemSelected(AdapterView<?> view, View arg1, int position, long arg3) {
        try {
            if (position >= 0) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    AppConfig.fontIndex = position;
                    fetchFont(fontNames[position]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onPause() {
        // Pause the AdView.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume the AdView.
        if (bannerAd != null) {
            bannerAd.resume();
        }
        super.onResume();
    }

    /**
     * Fixed-size banner used for retries. It clears the container and destroys any previous AdView
     * before adding a new one, so only one banner lives at a time.
     */
    public void loadBanner(LinearLayout adContainer) {
        adContainer.removeAllViews();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerAdUnitId);
        adContainer.addView(bannerAd);
        AdRequest adRequest;
        if (Global.isReady) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
            adRequest = adBuilder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                // Once the count exceeds the limit, failures stop triggering retries; otherwise
                // each failure counts one retry before calling retryBanner.
                if ((Global.adConfig != null) && (adShownCount > Global.adConfig.getRetryLimit()))
                    return;
                adShownCount++;
                retryBanner(adContainer);
                super.onAdFailedToLoad(i);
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
            public void onAdClosed() {
            }
        });
    }

    /**
     * Adaptive banner sized by getBannerAdSize. Like loadBanner, it replaces any previous AdView
     * in the container before loading.
     */
    public void loadAdaptiveBanner(LinearLayout adContainer) {
        adContainer.removeAllViews();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new AdView(this.appContext);
        AdSize adSize = getBannerAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(bannerAdUnitId);
        adContainer.addView(bannerAd);
        AdRequest adRequest;
        if (Global.isReady) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
            adRequest = adBuilder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                // A no-fill falls back to the counted fixed-size retry path. Any other error
                // restarts the adaptive load through loadBannerIfEnabled, counted in adShownCount
                // against the same limit.
                if (i.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    retryBanner(adContainer);
                } else if (Global.adConfig != null && adShownCount++ < Global.adConfig.getRetryLimit()) {
                    loadBannerIfEnabled(adContainer);
                }
                super.onAdFailedToLoad(i);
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
            public void onAdClosed() {
            }
        });
    }

    /**
     * Consumes the queued launch. A request code above 0 starts for result and keeps the screen
     * open. Code 0 with the finish flag starts the intent and then finishes. Code 0 without it
     * starts the intent, preloads the next interstitial and stays open. With nothing queued it
     * finishes only if pendingFinish is set.
     */
    public void finishOrLaunch() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                // Pending fields are cleared after each start, so a second callback such as a
                // later onAdClosed finds nothing queued.
                pendingIntent = null;
                pendingRequestCode = 0;
                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else {
                if (pendingFinish) {
                    startActivity(pendingIntent);
                    pendingIntent = null;
                    pendingRequestCode = 0;
                    pendingFinish = false;
                    try {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(pendingIntent);
                    pendingIntent = null;
                    pendingRequestCode = 0;
                    pendingFinish = false;
                    try {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Preloading here means a fresh interstitial is loading before the next
                        // launchWithAd call.
                        prepareInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        } else if (!pendingFinish) {
            return;
        }
        finish();
    }

    /**
     * Shows a non-cancelable msg_ads progress dialog, waits one second off the main thread, then
     * dismisses it and hands over to showInterstitialOrFinish.
     */
    private class AdLoadingTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(appContext);

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The one-second pause keeps the wait dialog on screen before the interstitial
                // check runs.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showInterstitialOrFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to finishOrLaunch when interstitials are off, or when interstitialAd is null or
     * isLoaded() returns false. In each case the queued launch still happens.
     */
    public void showInterstitialOrFinish() {
        if (Global.adConfig.isInterstitialEnabled() && Global.adConfig.isAdsEnabled()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // After show, the queued launch waits for onAdClosed in loadInterstitial's
                // listener, which calls finishOrLaunch.
                interstitialAd.show();
            } else {
                finishOrLaunch();
            }
        } else {
            finishOrLaunch();
        }
    }
}
