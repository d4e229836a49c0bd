/*
 * Shows a saved photo and offers actions on it: share it through a chooser or to a specific app,
 * attach it as data, or delete it. The photo is either one image named by the launching intent or
 * a swipeable pager over the static lists in DisplayYourWorkActivity. Every action first asks
 * currentUri for the image: a MediaStore content URI on Android Q and later, or a FileProvider URI
 * for a file path before Q. Deletion runs through deleteImage and, on Q and later, through
 * deleteFromMediaStore, which may ask the user for consent and then finish in onActivityResult. A
 * successful delete sets RESULT_OK and closes the screen. A placeholder below the image tries a
 * native ad first and falls back to banners, with failure counts bounded by the configured retry
 * limit.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.SavedPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the intent extras "choice" (default 1), "filename" and, in pager mode, "position". In
 * pager mode the static lists in DisplayYourWorkActivity must already be filled, because the
 * adapters and every index check read them directly.
 */
public class ShareActivity extends Activity {

    /**
     * Kept so that the previous ad can be destroyed when a new one loads, and again in onDestroy.
     */
    private  UnifiedNativeAd nativeAd;
    LinearLayout facebookButton;
    LinearLayout whatsappButton;
    LinearLayout instagramButton;
    LinearLayout shareButton;
    LinearLayout wallpaperButton;
    LinearLayout deleteButton;
    ViewPager pager;
    FrameLayout adPlaceholder;
    Bundle extras;
    Context context;
    /**
     * The file path of the single image before Q; it is set from the "filename" extra.
     */
    String filePath;
    /**
     * Built once in onCreate by buildShareText. It is used by the general share and by
     * onWhatsappClick.
     */
    String shareText;
    int screenWidth;
    /**
     * The request code for the consent screen launched by deleteFromMediaStore; onActivityResult
     * matches it to resume the delete.
     */
    private static int deleteRequestCode = 4147;
    /** The filename of a delete that waits for the user's consent, or null. */
    private String pendingDelete;
    /**
     * 1 means a single image from the "filename" extra; any other value means pager mode over the
     * saved lists.
     */
    int choice;
    /**
     * Shared state on Q and later. onCreate sets it for a single image, while currentUri and
     * deleteImage set it to the selected pager item. deleteFromMediaStore deletes against whatever
     * it holds at that moment.
     */
    Uri contentUri;
    private AdView bannerAdView = null;
    ConnectivityChecker adManager =null;
    /**
     * The page to open first, read from the "position" extra. It stays 0 when there are no extras,
     * and Bundle.getInt also returns 0 when the key is missing.
     */
    private int pagePosition = 0;
    private int currentIndex = 0;
    /**
     * Counts settled swipes from 0 up to swipeLimit (6), then goes back to 0 on the next one, so
     * it cycles through seven values.
     */
    private int swipeCounter = 0;
    private int swipeLimit = 6;
    String tag = "ShareActivity";
    /**
     * The number of failed banner loads, compared against adConfig's retry limit by retryBannerAd
     * and by the banner failure listeners.
     */
    int bannerImpressions = 0;
    /**
     * The number of failed native loads. When it reaches the retry limit, loadNativeWithFallback
     * resets it and switches to banners.
     */
    int nativeImpressions = 0;
    /**
     * Filled by AdUtils.getAdUnitId from a resource string with tag appended, just before each
     * load that uses it.
     */
    String bannerAdUnitId;
    String nativeAdUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        context = this;
        adManager = new ConnectivityChecker(this.getApplicationContext());
        AppCompatTextView txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
        AppCompatTextView txtSub = (AppCompatTextView) findViewById(R.id.txtSubtitle);
        txtTitle.setText(getResources().getString(R.string.title_share));
        txtSub.setText(getResources().getString(R.string.subtitle_share));
        findViewById(R.id.llBack).setOnClickListener( v-> onBackClick(v));
        buildShareText();

        // The layout shows either the single ImageView or the pager. Each branch hides the other
        // view, and setupPager hides the ImageView.
        choice = getIntent().getIntExtra("choice", 1);
        String filename = getIntent().getStringExtra("filename");
        if(choice == 1) {
            findViewById(R.id.pager).setVisibility(View.GONE);
            // On Q and later the image is found by a content URI looked up from the filename;
            // before Q the filename is used as a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentUri = AdUtils.getContentUri(filename, context);
                showImageUri(contentUri);
            }
            else {
                filePath = filename;
                showLocalImage();
            }
        }
        else {
            setupPager();
        }
        adPlaceholder = findViewById(R.id.native_adplaceholder);
        // Ads are requested only with a connection and a loaded adConfig; otherwise the
        // placeholder is hidden for good.
        if(adManager.isConnected() && Global.adConfig!= null) {
            loadNativeWithFallback(adPlaceholder);
        }
        else {
            adPlaceholder.setVisibility(View.GONE);
        }

        screenWidth = AppConfig.screenWidth;
        RelativeLayout relativeLayout = findViewById(R.id.img_share);

        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The image box keeps a fixed aspect ratio to the screen width. For example, a width of
        // 1080 gives a height of 1080 / 1.60 = 675.
        layoutParams.height = (int) (screenWidth / 1.60);
        relativeLayout.getLayoutParams().width = screenWidth;
        relativeLayout.requestLayout();

        wallpaperButton = findViewById(R.id.imgSetWall);
        facebookButton = findViewById(R.id.imgFb);
        instagramButton = findViewById(R.id.imgIg);
        whatsappButton = findViewById(R.id.imgWp);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDel);
        WallpaperManager.getInstance(this);

        wallpaperButton.setOnClickListener( v-> setAsProfilePhoto(v));

        facebookButton.setOnClickListener( v-> onFacebookClick(v));

        instagramButton.setOnClickListener( v-> onInstagramClick(v));

        whatsappButton.setOnClickListener( v-> onWhatsappClick(v));

        shareButton.setOnClickListener( v-> onShareClick(v));

        // The lambda captures the intent's filename. For a single image on Q and later, that is
        // the display name deleteFromMediaStore matches. In pager mode, deleteImage replaces it
        // with the selected photo's name.
        deleteButton.setOnClickListener( v-> onDeleteClick(filename, v));
    }

    /**
     * Offers the current image to apps that accept ACTION_ATTACH_DATA. When currentUri returns
     * null, nothing is started; any other exception shows a generic toast.
     */
    private void setAsProfilePhoto(View view) {

        try {
            Uri uri = currentUri();
            if (uri != null) {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // setDataAndType replaces the type set just above and also puts the URI in the
                // data, which is what ACTION_ATTACH_DATA receivers read. The read grant lets them
                // open a content or FileProvider URI.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Request code 11 is also used by every share intent. onActivityResult acts
                    // only on deleteRequestCode, so these results have no effect here.
                    startActivityForResult(Intent.createChooser(intent, "Set as Profile Photo"), 11);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, "Failed to take action.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the current image with a short caption, "Made with #" plus the app name. A null URI,
     * which currentUri has already reported with a toast, sends nothing.
     */
    private void onFacebookClick(View v)
    {
        Uri uri = currentUri();
        if(uri != null)
            shareToFacebook("image/*", uri, "Made with #" + context.getResources().getString(R.string.app_name));
    }

    private void onInstagramClick(View v)
    {
        Uri uri = currentUri();
        if(uri != null)
            shareToInstagram("image/*", uri, "Made with #" + context.getResources().getString(R.string.app_name));
    }
    /**
     * Unlike the other app targets, this one sends the full shareText, including the download
     * link.
     */
    private void onWhatsappClick(View v)
    {
        Uri uri = currentUri();
        if(uri != null)
            shareToWhatsapp("image/*", uri, shareText);
    }

    /**
     * A general chooser share with a JPEG type, a subject, the share text and the image stream.
     * The intent is only started when currentUri gives a URI.
     */
    private void onShareClick(View v)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        String subject = getResources().getString(R.string.app_name);
        Uri uri = currentUri();
        if(uri != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivityForResult(Intent.createChooser(intent, "Share Via"), 11);
        }
    }

    /**
     * Asks for confirmation before deleting. The positive button carries the cancel label and only
     * dismisses the dialog. The negative button carries the OK label and runs deleteImage.
     */
    private void onDeleteClick(String filename, View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // add the buttons
        builder.setTitle(getResources().getString(R.string.title_confirm));
        builder.setMessage(getResources().getString(R.string.msg_sure_delete));
        builder.setPositiveButton(getResources().getString(R.string.action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.action_ok), (dialog, which) -> {
            deleteImage(filename, dialog, which);
        });
        // create and show the alert dialog
        AlertDialog alertDialog = builder.create();
        // The dialog animation comes from DialogTheme; the window exists once create() has been
        // called.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the user has allowed the delete that deleteFromMediaStore asked for, it is made
        // again, and the screen closes as after any delete.
        if (requestCode == deleteRequestCode && pendingDelete != null) {
            String filename = pendingDelete;
            // Cleared before the retry so that a later result under the same code does nothing.
            // This also lets a second consent request store the filename again.
            pendingDelete = null;
            if (resultCode == RESULT_OK && deleteFromMediaStore(filename)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Binds the asset views from the ad_unified layout to the ad before calling setNativeAd, so
     * the registered view already shows the ad's content. A missing body or call to action becomes
     * INVISIBLE and keeps its space, while a missing icon becomes GONE and collapses. The headline
     * is always set.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets that the ad does not provide.
        if (nativeAd.getBody() == null) {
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
        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // The video callbacks only pass through to super. Video playback starts muted because of
        // the VideoOptions set in loadNativeAd.
        VideoController vc = nativeAd.getVideoController();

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
     * Resolves the image the user is looking at. With a single image it is contentUri on Q and
     * later, or a FileProvider URI for filePath before Q. In pager mode it is the item at the
     * pager's current index. An index past the end of the list shows the error toast and returns
     * null.
     */
    private Uri currentUri() {
        File imgFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (choice == 1)
                return contentUri;
            else {
                currentIndex = pager.getCurrentItem();
                if(currentIndex >= DisplayYourWorkActivity.savedPhotos.size() ) {
                    Toast.makeText(ShareActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Storing the URI in the field, and not only returning it, makes a later
                    // delete target this same pager item.
                    contentUri = DisplayYourWorkActivity.savedPhotos.get(currentIndex).getUri();
                    return contentUri;
                }
            }
        }
        else {
            if (choice == 1)
                imgFile = new File(filePath);
            else {
                currentIndex = pager.getCurrentItem();
                if(currentIndex >= DisplayYourWorkActivity.savedPaths.size() ) {
                    Toast.makeText(ShareActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                else
                    imgFile = new File(DisplayYourWorkActivity.savedPaths.get(currentIndex));
            }
            // Reached only with a file; an out-of-range index leaves imgFile null and falls
            // through to return null.
            if (imgFile != null) {
                // The authority is the package name followed by AppConfig.providerAuthoritySuffix.
                String authority = getApplicationContext().getPackageName() + AppConfig.providerAuthoritySuffix;
                Uri uri = FileProvider.getUriForFile(this, authority, imgFile);
                return  uri;
            }
        }
        return null;
    }

    /**
     * Builds the share caption. It uses the store link from adConfig when one is set; otherwise,
     * or with no adConfig at all, it uses a store URL built from this app's package name.
     */
    private void buildShareText() {

        if (Global.adConfig != null) {
            String storeLink = Global.adConfig.getShareLink();
            if (storeLink != null) {
                shareText = "Photo Created using #" + getResources().getString(R.string.app_name) + " android app. \n" +
                        " Download now to create your photo. \n " + storeLink;
            } else {
                shareText = "Photo Created using #" + getResources().getString(R.string.app_name) +
                        " \n android app. \n Download now to create your photo. \n " +
                        " https://play.google.com/store/apps/details?id=" + getPackageName();
            }
        }
        else {
            shareText = "Photo Created using #" + getResources().getString(R.string.app_name) + " " +
                    " \n android app. \n Download now to create your photo. \n " +
                    " https://play.google.com/store/apps/details?id=" + getPackageName();
        }
    }

    /**
     * Requests one native ad with muted video and AdChoices in the top-right corner. When it
     * loads, the ad replaces anything in the placeholder. On failure the count rises and
     * loadNativeWithFallback decides whether to try again or switch to banners.
     */
    private void loadNativeAd(FrameLayout adPlaceholder) {

        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroy the previous ad before replacing it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // Inflated with a null parent because the view is added to the placeholder by hand
                // just below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener( new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError Aderror) {
                super.onAdFailedToLoad(Aderror);
                // With a retry limit of 3, failures raise the count to 1, 2 and then 3. After the
                // third, loadNativeWithFallback resets it and moves to the adaptive banner, so
                // three native requests are made in all.
                nativeImpressions++;
                loadNativeWithFallback(adPlaceholder);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        AdLoader adLoader = builder.build();

        AdRequest adRequest;
        // When Global.isReady is set, the request carries Global.npaBundle() as network extras for
        // AdMobAdapter; otherwise a plain request is sent. Both banner loaders repeat this choice.
        if(Global.isReady) {
            AdRequest.Builder builderReq = new AdRequest.Builder();
            Bundle bundle = Global.npaBundle();
            adRequest = builderReq.addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }
        adLoader.loadAd(adRequest);
    }
    /**
     * Sets up pager mode. It uses the photo list on Q and later and the path list before Q, which
     * are the same lists currentUri and deleteImage index, so positions line up. It then opens at
     * pagePosition with a smooth scroll.
     */
    private void setupPager() {

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        findViewById(R.id.imgImage).setVisibility(View.GONE);
        PagerAdapter adapter;
        extras = getIntent().getExtras();
        if (extras != null) {
            pagePosition = extras.getInt("position");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            adapter = new ImagePagerAdapter(this, DisplayYourWorkActivity.savedPhotos);
        } else {
            adapter = new FilePagerAdapter(this, DisplayYourWorkActivity.savedPaths);
        }

        pager.setAdapter(adapter);
        pager.setCurrentItem(pagePosition, true);

        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                motionEvent.getAction();

                return false;
            }
        });

        // Records every scroll offset of one gesture. Once a fling has reached the settling state,
        // it compares the third recorded offset with the last one to find the direction, then
        // clears the list for the next gesture.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean idle = true;
            private boolean settling = false;
            ArrayList<Integer> offsets = new ArrayList<Integer>();

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int position, float v, int offsetPx) {

                offsets.add(offsetPx);

                // currentIndex follows the leftmost visible page while scrolling. currentUri and
                // deleteImage still read pager.getCurrentItem() afresh.
                currentIndex = position;

                try {
                    // After a fling, compare the recorded offsets to see which way the pager moved.
                    if (settling) {

                        // When fewer than three offsets have been recorded, get(2) throws. The
                        // empty catch ignores it, so settling and the offset list stay as they are
                        // until a later scroll.
                        if ( offsets.get(2) < offsets.get(offsets.size() - 1)) {

                            pagePosition = pager.getCurrentItem();
                            pager.setCurrentItem(pagePosition++);

                        } else if ( offsets.get(2) > offsets.get(offsets.size() - 1)) {

                            pagePosition = pager.getCurrentItem();
                            pager.setCurrentItem(pagePosition--);
                        }

                        settling = false;
                        offsets = new ArrayList<Integer>();//clear list
                        // A settled swipe advances the counter. Once it equals swipeLimit, the
                        // next swipe resets it to 0.
                        if (swipeCounter == swipeLimit) {
                            swipeCounter = 0;
                        } else {
                            swipeCounter++;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A settling report counts only when a different state came before it; it then
                // sets settling for onPageScrolled. For example, dragging (1) sets idle false,
                // settling (2) sets settling true, and the final idle (0) sets idle false again.
                if (!idle && state == ViewPager.SCROLL_STATE_SETTLING) {
                    idle = true;
                    settling = true;
                } else {
                    idle = false;
                }
            }
        });
    }

    /**
     * Decodes the whole file into a bitmap at full size, and only when the file exists; a missing
     * file leaves the ImageView unchanged.
     */
    private void showLocalImage() {

        try {
            File imgFile = new File(filePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ImageView myImage = (ImageView) findViewById(R.id.imgImage);
                myImage.setImageBitmap(myBitmap);
                myImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e1) {

            e1.printStackTrace();
        }
    }

    /**
     * Lets the ImageView load the content URI itself; an exception is printed and the view is left
     * as it was.
     */
    private void showImageUri(Uri imgFile) {

        try {
            ImageView myImage = (ImageView) findViewById(R.id.imgImage);
            myImage.setImageURI(imgFile);
            myImage.setVisibility(View.VISIBLE);
        } catch (Exception e1) {

            e1.printStackTrace();
        }
    }

    /**
     * Turns the screen width into density-independent pixels for an anchored adaptive banner. For
     * example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdaptiveSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Deletes the image shown, or in pager mode the selected item, then closes the screen with
     * RESULT_OK. Before Q it deletes the file directly. On Q and later it deletes through
     * MediaStore, which may defer to onActivityResult. An out-of-range pager index shows the error
     * toast and returns before the dialog is dismissed.
     */
    private void deleteImage(String filename, DialogInterface dialog, int which) {

        File fileToDelete=null;
        boolean deleted;
        int sdkInt = Build.VERSION.SDK_INT;
        // For a single image before Q, filePath holds the same value as the filename argument.
        if (choice == 1) {
            if(sdkInt < Build.VERSION_CODES.Q) {
                fileToDelete = new File(filePath);
                // Before Q the file is deleted directly.
                deleted = fileToDelete.delete();
            }
            else {
                deleted = deleteFromMediaStore(filename);
            }
        } else {
            currentIndex = pager.getCurrentItem();
            if (sdkInt < Build.VERSION_CODES.Q) {
                if(currentIndex >= DisplayYourWorkActivity.savedPaths.size() ) {
                    Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                fileToDelete = new File(DisplayYourWorkActivity.savedPaths.get(currentIndex));
                deleted = fileToDelete.delete();

            } else {
                if(currentIndex >= DisplayYourWorkActivity.savedPhotos.size() ) {
                    Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                // contentUri and filename both come from the same list entry, so the delete's URI
                // and its display-name filter refer to one photo.
                SavedPhoto savedPhoto = DisplayYourWorkActivity.savedPhotos.get(currentIndex);
                contentUri = DisplayYourWorkActivity.savedPhotos.get(currentIndex).getUri();
                filename = savedPhoto.getFileName();
                deleted = deleteFromMediaStore(filename);
            }
        }

        // Only a removed file or row sends the toast and RESULT_OK and closes the activity. A
        // delete that waits for the user's consent goes on in onActivityResult; any other says
        // that it failed.
        dialog.dismiss();
        // When deleteFromMediaStore has just launched the consent screen, pendingDelete is set, so
        // no error is shown yet.
        if (!deleted) {
            if (pendingDelete == null) {
                Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_delete), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Whether the row was removed. False as well when the user is asked for consent, with the
     * filename kept in pendingDelete.
     */
    private boolean deleteFromMediaStore(String filename) {

        try {
            {
                ContentResolver resolver = context.getContentResolver();
                String where = MediaStore.Images.Media.DISPLAY_NAME + "=?";
                String[] selectionArgs = new String[]{filename};
                // Only a row that matches contentUri and also has this display name is removed. A
                // count of 0 means nothing matched, and the method returns false.
                return resolver.delete(contentUri, where, selectionArgs) > 0;
            }
        } catch (SecurityException e) {
            // On Q and later, deleting media the app does not own throws
            // RecoverableSecurityException. Its action intent asks the user for consent, and the
            // result is reported under deleteRequestCode. Any other SecurityException leaves the
            // row, which deleteImage reports.
            if (e instanceof RecoverableSecurityException) {
                try {
                    startIntentSenderForResult(
                            ((RecoverableSecurityException) e)
                                    .getUserAction()
                                    .getActionIntent()
                                    .getIntentSender(),
                            deleteRequestCode,
                            null,
                            0,
                            0,
                            0,
                            null);
                    // Set only after the consent screen has launched. If the launch fails,
                    // pendingDelete stays null and deleteImage shows the error toast.
                    pendingDelete = filename;
                } catch (Exception IntentException) {
                    IntentException.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * Each of the three app targets builds the same send intent with a read grant and limits it to
     * one package. If no activity can handle it, a share-failed toast is shown.
     */
    private void shareToFacebook(String type, Uri path, String sellText) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, path);
        share.putExtra(Intent.EXTRA_TEXT, sellText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.facebook.katana");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to Facebook"), 11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }

    }

    private void shareToInstagram(String type, Uri path, String sellText) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, path);
        share.putExtra(Intent.EXTRA_TEXT, sellText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.instagram.android");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to Instagram"), 11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToWhatsapp(String type, Uri path, String sellText) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, path);
        share.putExtra(Intent.EXTRA_TEXT, sellText);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setPackage("com.whatsapp");
        try {
            startActivityForResult(Intent.createChooser(share, "Share to WhatsApp"), 11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.msg_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both the system back key and the llBack view end here. The screen closes with RESULT_OK and
     * an extra "code" of "12", unlike a delete, which returns RESULT_OK with an empty intent.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("code", "12");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Frees the banner and the native ad before the activity goes away; either may still be null
     * when no ad was created.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused while the screen is hidden and resumed in onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }

    private void onBackClick(View v)
    {
        onBackPressed();
    }

    /**
     * The retry step for the fixed-size banner. At or above the retry limit, it resets
     * bannerImpressions to 0 and loads nothing more. Below the limit it loads another fixed banner
     * while banners are enabled. It does not raise the count itself; loadBannerAd's failure
     * listener does.
     */
    public void retryBannerAd(FrameLayout adPlaceholder)
    {
        try {
            if (adManager.isConnected()){

                // With a limit of 3, fixed-banner failures raise the count to 1, 2 and 3. At 3 the
                // count resets and the chain stops, so this path makes three requests.
                if (bannerImpressions >= Global.adConfig.getRetryLimit()) {
                    bannerImpressions = 0;
                }
                else {
                    if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                        String adUnitId = getResources().getString(R.string.admob_banner) + tag;
                        bannerAdUnitId = AdUtils.getAdUnitId(adUnitId);

                        if(!AdUtils.isEmpty(bannerAdUnitId))
                            loadBannerAd(adPlaceholder);
                        else
                            adPlaceholder.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry point of the ad chain. It tries native ads while nativeImpressions is below the
     * retry limit and switches to the adaptive banner when the limit is reached or native ads are
     * disabled. It hides the placeholder when ads are off or the unit ID is empty. Exceptions,
     * including a null adConfig, are only printed.
     */
    public void loadNativeWithFallback(FrameLayout adPlaceholder)
    {
        try {
            if (adManager.isConnected()){
                if(Global.adConfig.isAdsEnabled()) {
                    if (nativeImpressions >= Global.adConfig.getRetryLimit()) {
                        nativeImpressions = 0;
                        loadBannerWithFallback(adPlaceholder);
                    }
                    else {
                        if (Global.adConfig.isNativeEnabled() && Global.adConfig.isAdsEnabled()) {
                            String adUnitId = getResources().getString(R.string.admob_native) + tag;
                            nativeAdUnitId = AdUtils.getAdUnitId(adUnitId);

                            if(!AdUtils.isEmpty(nativeAdUnitId))
                                loadNativeAd(adPlaceholder);
                            else
                                adPlaceholder.setVisibility(View.GONE);
                        }
                        else
                            loadBannerWithFallback(adPlaceholder);
                    }
                }
                else
                    adPlaceholder.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an adaptive banner when banners and ads are enabled and the unit ID is not empty. It
     * does not check bannerImpressions; the adaptive failure listener does.
     */
    public void loadBannerWithFallback(FrameLayout adPlaceholder)
    {
        try {
            if (adManager.isConnected()){
                if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                    String adUnitId = getResources().getString(R.string.admob_banner) + tag;
                    bannerAdUnitId = AdUtils.getAdUnitId(adUnitId);

                    if(!AdUtils.isEmpty(bannerAdUnitId))
                        loadAdaptiveBannerAd(adPlaceholder);
                    else
                        adPlaceholder.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous banner with a new fixed BANNER-size AdView, destroying the old one
     * first so that only one banner is alive in the placeholder.
     */
    public void loadBannerAd(FrameLayout adPlaceholder)
    {
        adPlaceholder.removeAllViews();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = new AdView(this);
        AdSize adSize = AdSize.BANNER;
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        adPlaceholder.addView(bannerAdView);
        AdRequest adRequest;
        if(Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle extras = Global.npaBundle();
            adRequest =  builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError Aderror) {
                if (Global.adConfig != null) {
                    // Stops retrying once the count is past the limit. A missing adConfig skips
                    // this check.
                    if (bannerImpressions > Global.adConfig.getRetryLimit())
                        return;
                }
                bannerImpressions++;
                retryBannerAd(adPlaceholder);
                super.onAdFailedToLoad(Aderror);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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
        });
    }

    /**
     * Like loadBannerAd, but sized by getAdaptiveSize. Its failure listener chooses between the
     * fixed-banner retry and another adaptive load.
     */
    public void loadAdaptiveBannerAd(FrameLayout adPlaceholder)
    {
        adPlaceholder.removeAllViews();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = new AdView(context);
        AdSize adSize = getAdaptiveSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        adPlaceholder.addView(bannerAdView);
        AdRequest adRequest;
        if(Global.isReady) {
            AdRequest.Builder builder = new AdRequest.Builder();
            Bundle extras = Global.npaBundle();
            adRequest =  builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError Aderror) {
                // For errors other than no fill, with a limit of 3, the count goes 1, 2, 3, 4
                // across retries. The fifth failure sees 4 > 3 and stops, so five adaptive
                // requests are made in all.
                if (Global.adConfig != null) {
                    if (bannerImpressions > Global.adConfig.getRetryLimit())
                        return;
                }

                // 3: no fill
                int code = Aderror.getCode();
                // No fill retries through retryBannerAd with the fixed-size banner. Any other code
                // goes back through loadBannerWithFallback, which builds another adaptive banner
                // while banners stay enabled, counted in bannerImpressions.
                if(code == AdRequest.ERROR_CODE_NO_FILL)
                    retryBannerAd(adPlaceholder);
                else {
                    bannerImpressions++;
                    loadBannerWithFallback(adPlaceholder);
                }

                super.onAdFailedToLoad(Aderror);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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
        });
    }

}
