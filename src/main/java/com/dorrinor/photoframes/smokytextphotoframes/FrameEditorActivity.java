/*
 * Runs the photo-frame editor screen: it decodes the chosen photo, shows it under a frame image,
 * and lets the user tint both with colour filters, flip the photo, and add movable emoji and text
 * stickers whose typefaces come from a downloadable-fonts provider. Editing state passes through
 * the static AppConfig and Global holders, which supply the frame name and URL, text colour, text
 * fill, font index and ad settings. Saving captures the whole gallery layout as one bitmap, writes
 * it, and opens ShareActivity. When ads are on, that launch is parked in pendingIntent and
 * released by proceedAfterAd once an interstitial closes or cannot be shown. Banner ads retry
 * through the adaptive and standard loaders under one shared retry counter.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import helper.AdUtils;
import helper.ConnectivityChecker;
import helper.FrameItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles three kinds of selection: spinner items through onItemSelected, frame list taps through
 * onFrameSelected and font list taps through onFontSelected. The last two are also passed as
 * method references to the adapters built in onCreate.
 */
public class FrameEditorActivity extends Activity implements AdapterView.OnItemSelectedListener, FrameAdapter.FrameSelectListener, FontAdapter.FontSelectListener {

    /**
     * These five fields are static, so every instance of this activity shares them and each
     * onCreate overwrites the lists and adapters. selectedTextSticker is re-read from
     * stickerView's current sticker before each use rather than kept between calls.
     */
    private static TextSticker selectedTextSticker;
    private static RecyclerView frameRecyclerView;
    private static RecyclerView fontRecyclerView;
    private static RecyclerView.Adapter frameAdapter;
    private static RecyclerView.Adapter fontAdapter;
    LinearLayout textOptionsLayout;
    LinearLayout fontStyleLayout;
    String appFolder;
    /**
     * textContent holds the last entered sticker text and is the default shown in the add-text
     * dialog. fontFamily is the family name that the next new sticker requests.
     */
    String textContent, fontFamily, interstitialAdUnitId, bannerAdUnitId;
    int screenWidth;
    String picPath;
    /**
     * originalBitmap is the decoded photo and the input of every filter and of flip.
     * filteredBitmap holds the last filter result. thumbnailBitmap is the small image from which
     * the filter gallery builds its previews.
     */
    Bitmap originalBitmap, filteredBitmap, thumbnailBitmap;
    /**
     * Set by saveBitmapToFile to the file it writes, and reset to null whenever the frame or the
     * filter changes.
     */
    File savedFile;
    Gallery filterGallery;
    ImageView frameImage;
    FrameLayout cameraPreviewFrame;
    View previewView;
    ViewGroup galleryLayout;
    String[] fontFamilies;
    public Typeface typeface;
    LinearLayout adsLayout;
    LinearLayout bottomBar;
    private Activity activity;
    private StickerView stickerView;
    private TextSticker textSticker;
    AdUtils imageHelper = null;
    /**
     * Read by onBackPressed. While true, a back press only locks editing; lockEditing sets it
     * false so the next back press shows the exit dialog, and the effect button sets it true
     * again.
     */
    boolean editsSaved = true;
    /**
     * Set true once ShareActivity has been launched, after which a back press finishes at once.
     * Editing actions reset it to false.
     */
    boolean shareStarted = false;
    private Handler fontHandler = null;
    ConnectivityChecker connectivity = null;
    String TAG = "FrameEditorActivity";
    ArrayList<FrameItem> frameItems = null;
    private AdView bannerAdView = null;
    private InterstitialAd interstitialAd = null;
    /**
     * The deferred launch behind an interstitial. launchWithInterstitial sets these three fields
     * together and proceedAfterAd consumes them.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * True after prepareInterstitialAd found a unit id and started a load. False makes
     * launchWithInterstitial proceed without waiting for an ad. It starts true, so a launch before
     * any prepare call still goes through the ad path.
     */
    Boolean adLoaded = true;
    /**
     * Shared by the standard and adaptive banner loaders, so failures from either count toward the
     * same limit.
     */
    int bannerRetryCount = 0;
    private Context context;

    /**
     * Shows the selected frame from the network and also saves a copy under appFolder, so later
     * selections can load that copy instead. A null frame name leaves the current frame shown.
     */
    private void loadFrameImage(ImageView imgFrames) {
        try {
            if (AppConfig.frameName == null) {
                return;
            }

            String urlFramePath = AppConfig.frameUrl;
            // frameUrl is kept in a form that needs Global.cipher.decrypt; the result is trimmed
            // before it is joined to the base URL and folder.
            urlFramePath = new String(Global.cipher.decrypt(urlFramePath));

            String url = Global.baseUrl + Global.folderName + urlFramePath.trim();
            // The image is loaded into the view and the same URL is downloaded to
            // appFolder/frameName, the path onFrameSelected and onCreate check first.
            AdUtils.loadImage(context, AdUtils.defaultOptions, imgFrames, url);
            File fileMyFrame = new File(this.appFolder + "/" + AppConfig.frameName);
            AdUtils.downloadFile(context, AppConfig.frameName, fileMyFrame, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void onEmojiClicked(View view){
        try {
            // The flag is cleared so a back press after returning from the emoji picker no longer
            // exits straight away.
            shareStarted = false;

            Intent EmojiActivity = new Intent(getApplicationContext(), EmojiActivity.class);
            // Request code 8 is the one onActivityResult matches to read the picked emoji path.
            startActivityForResult(EmojiActivity, 8);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves text mode: hides the text option and font panels and the filter gallery, and restores
     * the bottom bar and frame list. Each view is null-checked because any of them may be unset if
     * onCreate stopped early.
     */
    private void onTextBackClicked(View view){
        if (textOptionsLayout != null) {
            textOptionsLayout.setVisibility(View.GONE);
        }
        if (fontStyleLayout != null) {
            fontStyleLayout.setVisibility(View.GONE);
        }
        if (filterGallery != null) {
            filterGallery.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (frameRecyclerView != null) {
            frameRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void onAddTextClicked(View view){
        showAddTextDialog();
    }

    /**
     * Opens the colour picker for the current sticker, but only when that sticker is text;
     * otherwise a toast asks the user to select text first.
     */
    private void onTextColorClicked(View view){
        shareStarted = false;

        // The frame list and filter gallery are hidden so the picker is not shown over them.
        frameRecyclerView.setVisibility(View.GONE);
        filterGallery.setVisibility(View.GONE);

        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
            showColorPicker();
        } else {
            Toast.makeText(FrameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the font panel: a visible panel is hidden at once, while opening it needs a text
     * sticker to be current.
     */
    private void onFontStyleClicked(View view){
        if (fontStyleLayout != null && fontStyleLayout.getVisibility() == View.VISIBLE) {
            fontStyleLayout.setVisibility(View.GONE);
        } else {
            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();

                if (fontStyleLayout == null) {
                    return;
                }
                fontStyleLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(FrameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mirrors the photo through imageHelper and shows the result.
     */
    private void onFlipClicked(View view){
        try {
            shareStarted = false;

            frameRecyclerView.setVisibility(View.GONE);
            filterGallery.setVisibility(View.GONE);

            // originalBitmap itself is replaced, so later filters start from the flipped photo.
            // The preview then shows the flipped photo without any filter picked earlier.
            originalBitmap = imageHelper.flip(originalBitmap);
            PreviewFrameView.setBitmap(originalBitmap);
            // Removing and re-adding previewView makes it redraw with the bitmap just handed to
            // the static PreviewFrameView.setBitmap.
            cameraPreviewFrame.removeView(previewView);
            cameraPreviewFrame.addView(previewView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the named family and, when it arrives, sets it on the text sticker that is current
     * at that moment. If no text sticker is current then, the typeface is only stored in the
     * typeface field.
     */
    private void applyFont(String fnt) {
        FontQuery query = new FontQuery(fnt);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                // A failed request shows the provider's reason code; no sticker changes.
                Toast.makeText(FrameEditorActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                FrameEditorActivity.this.typeface = typeface;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTypeface(typeface);
                    // replace plus invalidate redraws the sticker with the new typeface at its
                    // current place.
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }
            }
        };
        // The request names the Google Play services font provider by authority and package, plus
        // the certificate array used to verify it. The fetch runs on the handler from
        // getFontHandler.
        FontsContractCompat.requestFont(FrameEditorActivity.this, new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query.build(), R.array.com_google_android_gms_fonts_certs), callback, getFontHandler());

    }

    /**
     * Creates a new text sticker only once its font has arrived. Until then nothing is added, and
     * on failure no sticker is added at all.
     */
    private void addTextSticker() {
        FontQuery query = new FontQuery(this.fontFamily);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                Toast.makeText(FrameEditorActivity.this,
                        getString(R.string.request_failed, reason),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // The retrieved typeface is kept in the field as well as set on the new sticker.
                FrameEditorActivity.this.typeface = typeface;
                textSticker = new TextSticker(activity);
                textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.sticker_transparent_background));
                textSticker.setText(textContent);
                textSticker.setTypeface(typeface);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // A text fill shader from AppConfig takes precedence over the plain colour.
                // showColorPicker clears the fill, so after the picker is confirmed new stickers
                // use the colour.
                if (AppConfig.textFill != null) {
                    textSticker.setShader(AppConfig.textFill);
                } else {
                    textSticker.setTextColor(AppConfig.textColor);
                }

                // resizeText runs after the text and typeface are set, since both change the
                // measured size of the text.
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
            }
        };
        FontsContractCompat.requestFont(FrameEditorActivity.this, new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query.build(), R.array.com_google_android_gms_fonts_certs), callback, getFontHandler());
    }

    /**
     * Used before Android Q. It writes the JPEG under the app folder on external storage and then
     * opens ShareActivity with the full path.
     */
    private void saveBitmapToFile(Bitmap bmpTemp, String filePath) {
        try {
            Toast.makeText(activity, "Please Wait, while saving Image.......", Toast.LENGTH_SHORT).show();
            // The full path is external storage root, then the app_path string resource, then the
            // given file name.
            String fullOutPath = Environment.getExternalStorageDirectory()+ "/" + getResources().getString(R.string.app_path) + "/"+filePath;

            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // The image is compressed at JPEG quality 100 into memory first, so the file is opened
            // only once the bytes are ready.
            bmpTemp.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
            File out = new File(fullOutPath);
            scanMediaFile(out);
            this.savedFile = out;

            // If the app folder does not exist, createNewFile throws IOException, which is caught
            // below and shown as the failure toast.
            out.createNewFile();
            byte[] bytearray = bytearrayoutputstream.toByteArray();
            try (FileOutputStream fileoutputstream = new FileOutputStream(out)) {
                fileoutputstream.write(bytearray);
            }

            // The broadcast, sent after the write, asks the media scanner to index the finished
            // file.
            Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanFileIntent.setData(Uri.fromFile(this.savedFile));
            sendBroadcast(scanFileIntent);

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_save), Toast.LENGTH_SHORT).show();

            Intent intentMain = new Intent(getApplicationContext(), ShareActivity.class);
            intentMain.putExtra("filename",fullOutPath);
            // ShareActivity receives the full path as filename and choice 1 on this route; the Q
            // route in saveAndShare sends the bare name with chooseType.
            intentMain.putExtra("choice", 1);

            // When online with an ad config, the share launch waits behind an interstitial;
            // otherwise it starts at once. shareStarted is set on both routes.
            if (this.connectivity.isConnected() && Global.adConfig != null) {
                this.shareStarted = true;
                launchWithInterstitial(intentMain, 0, false);
            } else {
                startActivity(intentMain);
                this.shareStarted = true;
            }


        }  catch (IOException e1) {
            e1.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e1);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
    }

    /**
     * Enters the saved state: it hides the frame list and filter gallery and locks the stickers.
     * The next touch on stickerView unlocks them through the touch listener set in onCreate.
     */
    private void lockEditing() {
        ViewGroup viewGroup = frameRecyclerView;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
        Gallery gallery = this.filterGallery;
        if (gallery != null) {
            gallery.setVisibility(View.GONE);
        }
        if (this.stickerView != null) {
            this.stickerView.setLocked(true);
        }

        // Clearing the flag makes the next back press show the exit dialog instead of locking
        // again.
        this.editsSaved = false;
    }

    /**
     * Asks the media scanner to index the given path; the completion callback is empty, so the
     * result is not used.
     */
    private void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{photo.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String filePath, Uri uri) {
                    }
                });
    }

    /**
     * Asks for sticker text, prefilled with the last text, and adds a new text sticker on OK.
     * Cancel closes the dialog without change.
     */
    private void showAddTextDialog(){
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.title_add_text));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(this.textContent);
            alert.setView(input);

            alert.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        textContent = input.getText().toString();
                        // Empty or whitespace-only input is replaced by the enter_text resource
                        // string, so a sticker is never made with blank text.
                        if (textContent.trim().equalsIgnoreCase("")) {
                            textContent = getResources().getString(R.string.enter_text);
                        }


                        // The family comes from the font index saved in AppConfig. fontFamilies is
                        // filled in onCreate, and an index outside it throws here, is caught
                        // below, and no sticker is added.
                        fontFamily = fontFamilies[AppConfig.fontIndex];
                        addTextSticker();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                @Override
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
     * Returns a grayscale ARGB_8888 copy: the mutable copy is drawn over itself through a
     * saturation-0 colour matrix, so the source bitmap is left unchanged.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        ColorMatrix colormat = new ColorMatrix();
        colormat.setSaturation(0);
        ColorMatrixColorFilter colorfilter = new ColorMatrixColorFilter(colormat);
        Bitmap mutableBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(colorfilter);

        // create a canvas to which the bitmap will be drawn into
        Canvas c = new Canvas(mutableBitmap);
        // Draw the bitmap
        c.drawBitmap(mutableBitmap, 0.0f, 0.0f, paint);

        return mutableBitmap;
    }

    /**
     * Picks a power-of-two divisor that keeps both halved sides above the request. For 4000x3000
     * with request 150x120, the halves are 2000 and 1500; the loop doubles through 2, 4, 8 and 16
     * and stops when 1500/16 = 93 is no longer above 120, giving 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size in both sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Captures galleryLayout as one bitmap, so the saved image holds the photo, frame and stickers
     * as shown. The file name is a yyyyMMdd_HHmmss timestamp followed by _Image.jpg.
     */
    private void saveAndShare() {

        String fileName = (new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image.jpg");
        Bitmap bitmap = AdUtils.getBitmapFromView(galleryLayout);
        // From Android Q, AdUtils.saveImage stores the bitmap and ShareActivity gets the bare file
        // name. Older versions go through saveBitmapToFile, which writes to a path on external
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdUtils.saveImage(context, bitmap, fileName);
            Intent intentMain = new Intent(getApplicationContext(), ShareActivity.class);
            intentMain.putExtra("filename", fileName);
            intentMain.putExtra("chooseType",1);

            if (this.connectivity.isConnected() && Global.adConfig != null) {
                this.shareStarted = true;
                launchWithInterstitial(intentMain, 0, false);
            } else {
                startActivity(intentMain);
                this.shareStarted = true;
            }
        } else {
            saveBitmapToFile(bitmap, fileName);
        }
    }

    /**
     * Converts the screen width to density-independent pixels for the adaptive banner. For
     * example, 1080 px at density 2.75 gives 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Creates one background thread named "fonts" on first use and reuses it for all font
     * requests; onDestroy quits its looper.
     */
    private Handler getFontHandler() {
        if (fontHandler == null) {
            HandlerThread fontThread = new HandlerThread("fonts");
            fontThread.start();
            fontHandler = new Handler(fontThread.getLooper());
        }
        return fontHandler;
    }

    // Picks the decode sample size from the size of the file
    public Bitmap decodeSampledBitmap(String file) {
        File fileTemp = new File(file);
        // getFolderSize returns 0 for a missing path, so such a path falls into the smallest
        // bucket. Dividing by 10000 gives the bucket value: 1,000,000 bytes gives 100 and sample
        // size 2, 20,000,000 gives 2000 and 8, and 50,000,000 gives 5000 and 16.
        long fileSizeInKB = this.getFolderSize(fileTemp) / 10000;

        // BitmapFactory rounds a sample size that is not a power of two down, so the 12 bucket
        // decodes the same as 8.
        int sizeDido = 1;
        if (fileSizeInKB <= 50) {
            sizeDido = 1;
        } else if (fileSizeInKB > 50 && fileSizeInKB <= 250) {
            sizeDido = 2;
        } else if (fileSizeInKB > 250 && fileSizeInKB < 1500) {
            sizeDido = 4;
        } else if (fileSizeInKB >= 1500 && fileSizeInKB < 3000) {
            sizeDido = 8;
        } else if (fileSizeInKB >= 3000 && fileSizeInKB <= 4500) {
            sizeDido = 12;
        } else {
            sizeDido = 16;
        }

        return this.decodeBitmapRotated(file,sizeDido);
    }

    // Tints the bitmap with the colour of the given filter; 2 is grayscale, other ids return the source
    public Bitmap applyFrameFilter(Bitmap source, int filterId) {
        // Ids 0 and anything above 58 fall through the switch and return the source object itself.
        // Every other listed id returns a new bitmap and leaves the source unchanged.
        Bitmap returnBitmap = source;
        // Each colour case passes one fixed colour to applyLightingFilter, which scales each
        // channel by that component over 255. For example, id 1 keeps 220/255, about 86%, of the
        // blue channel.
        switch (filterId) {
            case 1:
                int oneRed = Color.rgb(213, 216, 220);
                returnBitmap = applyLightingFilter(source, oneRed);
                break;

            case 2:
                returnBitmap = toGrayscale(source);
                break;

            case 3:
                int twoRed = Color.rgb(204, 204, 204);
                returnBitmap = applyLightingFilter(source, twoRed);
                break;

            case 4:
                int threeRed = Color.rgb(242, 215, 213);
                returnBitmap = applyLightingFilter(source, threeRed);
                break;

            case 5:
                int fourRed = Color.rgb(230, 176, 170);
                returnBitmap = applyLightingFilter(source, fourRed);
                break;

            case 6:
                int fiveRed = Color.rgb(217, 136, 128);
                returnBitmap = applyLightingFilter(source, fiveRed);
                break;

            case 7:
                int sixRed = Color.rgb(250, 219, 216);
                returnBitmap = applyLightingFilter(source, sixRed);
                break;

            case 8:
                int sevenRed = Color.rgb(245, 183, 177);
                returnBitmap = applyLightingFilter(source, sevenRed);
                break;

            case 9:
                int gs = Color.rgb(241, 148, 138);
                returnBitmap = applyLightingFilter(source, gs);
                break;

            case 10:
                int setter = Color.rgb(235, 222, 240);
                returnBitmap = applyLightingFilter(source, setter);
                break;

            case 11:
                int setter1 = Color.rgb(215, 189, 226);
                returnBitmap = applyLightingFilter(source, setter1);
                break;

            case 12:
                int setter2 = Color.rgb(232, 218, 239);
                returnBitmap = applyLightingFilter(source, setter2);
                break;

            case 13:
                int setter3 = Color.rgb(210, 180, 222);
                returnBitmap = applyLightingFilter(source, setter3);
                break;

            case 14:
                int setter4 = Color.rgb(187, 143, 206);
                returnBitmap = applyLightingFilter(source, setter4);
                break;

            case 15:
                int setter5 = Color.rgb(212, 230, 241);
                returnBitmap = applyLightingFilter(source, setter5);
                break;

            case 16:
                int setter6 = Color.rgb(169, 204, 227);
                returnBitmap = applyLightingFilter(source, setter6);
                break;

            case 17:
                int setter7 = Color.rgb(127, 179, 213);
                returnBitmap = applyLightingFilter(source, setter7);
                break;

            case 18:
                int setter8 = Color.rgb(214, 234, 248);
                returnBitmap = applyLightingFilter(source, setter8);
                break;

            case 19:
                int setter9 = Color.rgb(174, 214, 241);
                returnBitmap = applyLightingFilter(source, setter9);
                break;

            case 20:
                int setter10 = Color.rgb(133, 193, 233);
                returnBitmap = applyLightingFilter(source, setter10);
                break;

            case 21:
                int setter11 = Color.rgb(209, 242, 235);
                returnBitmap = applyLightingFilter(source, setter11);
                break;

            case 22:
                int setter12 = Color.rgb(163, 228, 215);
                returnBitmap = applyLightingFilter(source, setter12);
                break;

            case 23:
                int setter13 = Color.rgb(118, 215, 196);
                returnBitmap = applyLightingFilter(source, setter13);
                break;

            case 24:
                int setter14 = Color.rgb(208, 236, 231);
                returnBitmap = applyLightingFilter(source, setter14);
                break;

            case 25:
                int setter15 = Color.rgb(162, 217, 206);
                returnBitmap = applyLightingFilter(source, setter15);
                break;

            case 26:
                int setter16 = Color.rgb(115, 198, 182);
                returnBitmap = applyLightingFilter(source, setter16);
                break;

            case 27:
                int setter17 = Color.rgb(212, 239, 223);
                returnBitmap = applyLightingFilter(source, setter17);
                break;

            case 28:
                int setter18 = Color.rgb(169, 223, 191);
                returnBitmap = applyLightingFilter(source, setter18);
                break;

            case 29:
                int setter19 = Color.rgb(125, 206, 160);
                returnBitmap = applyLightingFilter(source, setter19);
                break;

            case 30:
                int setter20 = Color.rgb(213, 245, 227);
                returnBitmap = applyLightingFilter(source, setter20);
                break;

            case 31:
                int setter21 = Color.rgb(171, 235, 198);
                returnBitmap = applyLightingFilter(source, setter21);
                break;

            case 32:
                int setter22 = Color.rgb(130, 224, 170);
                returnBitmap = applyLightingFilter(source, setter22);
                break;

            case 33:
                int setter23 = Color.rgb(252, 243, 207);
                returnBitmap = applyLightingFilter(source, setter23);
                break;

            case 34:
                int setter24 = Color.rgb(249, 231, 159);
                returnBitmap = applyLightingFilter(source, setter24);
                break;

            case 35:
                int setter25 = Color.rgb(247, 220, 111);
                returnBitmap = applyLightingFilter(source, setter25);
                break;

            case 36:
                int setter26 = Color.rgb(253, 235, 208);
                returnBitmap = applyLightingFilter(source, setter26);
                break;

            case 37:
                int setter27 = Color.rgb(250, 215, 160);
                returnBitmap = applyLightingFilter(source, setter27);
                break;

            case 38:
                int setter28 = Color.rgb(248, 196, 113);
                returnBitmap = applyLightingFilter(source, setter28);
                break;

            case 39:
                int setter29 = Color.rgb(250, 229, 211);
                returnBitmap = applyLightingFilter(source, setter29);
                break;

            case 40:
                int setter30 = Color.rgb(245, 203, 167);
                returnBitmap = applyLightingFilter(source, setter30);
                break;

            case 41:
                int setter31 = Color.rgb(240, 178, 122);
                returnBitmap = applyLightingFilter(source, setter31);
                break;

            case 42:
                int setter32 = Color.rgb(246, 221, 204);
                returnBitmap = applyLightingFilter(source, setter32);
                break;

            case 43:
                int setter33 = Color.rgb(237, 187, 153);
                returnBitmap = applyLightingFilter(source, setter33);
                break;

            case 44:
                int setter34 = Color.rgb(229, 152, 102);
                returnBitmap = applyLightingFilter(source, setter34);
                break;

            case 45:
                int setter35 = Color.rgb(242, 243, 244);
                returnBitmap = applyLightingFilter(source, setter35);
                break;

            case 46:
                int setter36 = Color.rgb(229, 231, 233);
                returnBitmap = applyLightingFilter(source, setter36);
                break;

            case 47:
                int setter37 = Color.rgb(215, 219, 221);
                returnBitmap = applyLightingFilter(source, setter37);
                break;

            case 48:
                int setter38 = Color.rgb(234, 237, 237);
                returnBitmap = applyLightingFilter(source, setter38);
                break;

            case 49:
                int setter39 = Color.rgb(213, 219, 219);
                returnBitmap = applyLightingFilter(source, setter39);
                break;

            case 50:
                int setter40 = Color.rgb(191, 201, 202);
                returnBitmap = applyLightingFilter(source, setter40);
                break;

            case 51:
                int setter41 = Color.rgb(229, 232, 232);
                returnBitmap = applyLightingFilter(source, setter41);
                break;

            case 52:
                int setter42 = Color.rgb(204, 209, 209);
                returnBitmap = applyLightingFilter(source, setter42);
                break;

            case 53:
                int setter43 = Color.rgb(178, 186, 187);
                returnBitmap = applyLightingFilter(source, setter43);
                break;

            case 54:
                int setter44 = Color.rgb(214, 219, 223);
                returnBitmap = applyLightingFilter(source, setter44);
                break;

            case 55:
                int setter45 = Color.rgb(174, 182, 191);
                returnBitmap = applyLightingFilter(source, setter45);
                break;

            case 56:
                int setter46 = Color.rgb(133, 146, 158);
                returnBitmap = applyLightingFilter(source, setter46);
                break;

            case 57:
                int setter47 = Color.rgb(171, 178, 185);
                returnBitmap = applyLightingFilter(source, setter47);
                break;

            case 58:
                int setter48 = Color.rgb(128, 139, 150);
                returnBitmap = applyLightingFilter(source, setter48);
                break;

        }
        return returnBitmap;
    }

    // Starts the pending intent once the interstitial is done, then finishes if requested
    public void proceedAfterAd() {
        // A parked launch is released in one of three ways, chosen by the request code and the
        // finish flag that launchWithInterstitial stored.
        if (pendingIntent != null) {
            // A positive request code starts the activity for a result and clears the intent and
            // code, but not pendingFinish, then returns without finishing.
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (pendingFinish) {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A plain launch clears the pending fields and loads a fresh interstitial, because
                // the ad that may just have been shown cannot be shown again.
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;

                try {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    prepareInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } else if (!pendingFinish) {
            return;
        }

        finish();
    }

    /**
     * Builds a new interstitial for the current unit id and starts loading it. Its listener
     * releases any parked launch through proceedAfterAd.
     */
    public void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.interstitialAdUnitId);

        AdRequest.Builder adRequestBuilder;
        // When Global.isReady is set, the request carries Global.npaBundle() as AdMob network
        // extras; otherwise a plain request is built.
        if (Global.isReady) {
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }

        AdRequest adRequest = adRequestBuilder.build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdListener() {

            // A failed load also calls proceedAfterAd, so a launch parked while the ad was loading
            // still happens.
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                proceedAfterAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Closing the shown ad is the normal point where the parked launch starts.
            public void onAdClosed() {
                proceedAfterAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }


        });
    }

    /**
     * Does nothing unless both the interstitial and global ad switches are on, and it needs
     * Global.adConfig to be set. Callers in this class check that before calling it.
     */
    public void prepareInterstitialAd() {
        if (!Global.adConfig.isInterstitialEnabled() || !Global.adConfig.isAdsEnabled()) {
            return;
        }

        // The unit id is looked up from the admob_inter resource string joined with TAG. An empty
        // result sets adLoaded false, so later launches skip the ad wait.
        this.interstitialAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_inter) + this.TAG);
        if (!AdUtils.isEmpty(this.interstitialAdUnitId)) {
            loadInterstitialAd();
            this.adLoaded = true;
        } else {
            this.adLoaded = false;
        }
    }

    /**
     * Decodes the file with the given sample size and turns it according to its EXIF orientation.
     */
    public Bitmap decodeBitmapRotated(String file,int i) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = i;
        Bitmap bm = BitmapFactory.decodeFile(file, options);

        // now rotating bitmap in-case required
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);
        } catch (IOException e1) {
            e1.printStackTrace();

        }

        // When the EXIF data cannot be read or has no Orientation tag, ORIENTATION_NORMAL is
        // passed on.
        String orientString = exif != null ? exif.getAttribute("Orientation") : null;
        int orientation = (orientString != null ? Integer.parseInt(orientString)
                : ExifInterface.ORIENTATION_NORMAL);

        return AdUtils.rotateToOrientation(bm, orientation);
    }

    /**
     * Retry path for a banner that got no fill: it loads a standard-size banner until the counter
     * reaches the config's retry limit. At that point it resets the counter to 0 and stops.
     */
    public void retryBannerAd(LinearLayout adsLayout) {
        try {
            if (!this.connectivity.isConnected())
                return;

            // With limit 2: after an adaptive no-fill the count is 0, so the standard banner
            // loads. Its first failure raises the count to 1 and loads again, and its second
            // failure raises it to 2, which resets it to 0 and stops.
            if (this.bannerRetryCount >= Global.adConfig.getRetryLimit())
                this.bannerRetryCount = 0;
            else if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                this.bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + this.TAG);
                // An empty unit id hides the whole banner area instead of loading.
                if (!AdUtils.isEmpty(this.bannerAdUnitId))
                    loadStandardBanner(adsLayout);
                else
                    findViewById(R.id.llShowBanner).setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onFrameSelected(int position) {
        FrameItem item = frameItems.get(position);
        // A null entry in frameItems leaves the current frame unchanged.
        if (item == null) return;

        AppConfig.frameName = item.getName();
        AppConfig.frameUrl = item.getPath();
        shareStarted = false;

        try{
            File fileMyFrame = new File(this.appFolder + "/" + AppConfig.frameName);
            // A missing file is fetched. A file of at least 1024 bytes is loaded locally. A
            // smaller file, such as 500 bytes where 500/1024 is 0, is fetched again.
            if (!fileMyFrame.exists()) {
                loadFrameImage(this.frameImage);
            } else if (Integer.parseInt(String.valueOf((fileMyFrame.length()) / 1024)) != 0) {
                String localFile = this.appFolder + "/" + AppConfig.frameName;

                AdUtils.loadImage(context, AdUtils.defaultOptions, this.frameImage, localFile);
            } else {
                loadFrameImage(this.frameImage);
            }
            // A new frame means a new save is needed, so the last saved file is dropped.
            savedFile = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a colour picker seeded with the current text colour.
     */
    public void showColorPicker(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FrameEditorActivity.this);
        dialogBuilder.setTitle(getResources().getString(R.string.title_font_color));
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.color_dialog_vertical, null);
        dialogBuilder.setView(dialogView);

        final ColorPicker picker = (ColorPicker) dialogView.findViewById(R.id.picker);
        SVBar svBar = (SVBar) dialogView.findViewById(R.id.svbar);
        Button button1 = (Button) dialogView.findViewById(R.id.button1);
        // The dialog is shown before the picker is wired; the button and listener set below still
        // take effect because they are attached to the live views.
        final AlertDialog alertDialog = dialogBuilder.show();
        picker.setColor(AppConfig.textColor);
        picker.setOldCenterColor(AppConfig.textColor);

        button1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sets the chosen colour on the current text sticker and clears
                // AppConfig.textFill, so the plain colour replaces any shader on it and on later
                // new stickers.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                    selectedTextSticker.setTextColor(AppConfig.textColor);
                    AppConfig.textFill = null;
                    selectedTextSticker.setShader(AppConfig.textFill);
                    stickerView.replace(selectedTextSticker);
                    stickerView.invalidate();
                }
                alertDialog.dismiss();
            }
        });
        picker.addSVBar(svBar);
        // Each change is written to AppConfig.textColor at once. Closing the dialog without the
        // button still leaves that colour for the next new sticker, though no existing sticker
        // changes.
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                AppConfig.textColor = i;
            }
        });
    }

    @Override
    public void onFontSelected(int position) {
        AppConfig.fontIndex = position;
        String selectedFontFamily = fontFamilies[position];
        applyFont(selectedFontFamily);
    }

    /**
     * Parks the intent, request code and finish flag, then either releases them at once or shows a
     * one-second wait before trying the interstitial.
     */
    public void launchWithInterstitial(Intent intent, int requestCode, boolean finishOnDone) {
        try {
            this.pendingIntent = intent;
            this.pendingRequestCode = requestCode;
            this.pendingFinish = finishOnDone;

            // It proceeds at once when offline, when either ad switch is off, or when
            // prepareInterstitialAd found no unit id. This needs Global.adConfig to be set.
            if (!this.connectivity.isConnected() || !Global.adConfig.isAdsEnabled() || !Global.adConfig.isInterstitialEnabled() || !this.adLoaded)
                proceedAfterAd();
            else
                new AdLoadingTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by AdLoadingTask after its wait. A loaded ad is shown and its onAdClosed releases the
     * launch; otherwise the launch is released at once.
     */
    public void onInterstitialClosed() {
        if (Global.adConfig.isInterstitialEnabled() && Global.adConfig.isAdsEnabled() && this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            proceedAfterAd();
        }
    }

    /**
     * First banner load, using the adaptive size. It does nothing offline or when the banner or
     * global ad switch is off.
     */
    public void loadBannerAd(LinearLayout adsLayout) {
        try {
            if (!this.connectivity.isConnected())
                return;

            if (Global.adConfig.isBannerEnabled() && Global.adConfig.isAdsEnabled()) {
                this.bannerAdUnitId = AdUtils.getAdUnitId(getResources().getString(R.string.admob_banner) + this.TAG);
                if (!AdUtils.isEmpty(this.bannerAdUnitId))
                    loadAdaptiveBanner(adsLayout);
                else
                    findViewById(R.id.llShowBanner).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            textContent = data.getStringExtra("text");
            AppConfig.fontIndex = data.getExtras().getInt("textTypeface");
            // The returned index picks the family from fontFamilies and is also saved in AppConfig
            // for later stickers.
            fontFamily = fontFamilies[AppConfig.fontIndex];
            AppConfig.textColor = data.getExtras().getInt("textColor");
            addTextSticker();
        }

        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            try {
                String emojiPath = data.getStringExtra("imgPath");
                if (emojiPath != null) {
                    // The emoji is loaded straight from its file path and added as a drawable
                    // sticker. Any failure is logged and reported.
                    Drawable d = Drawable.createFromPath(emojiPath);
                    stickerView.addSticker(new DrawableSticker(d));
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (this.shareStarted) {
            finish();
            return;
        }

        if (this.editsSaved) {
            lockEditing();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Won't be able to recover this file?");
        // Exit returns RESULT_OK to the caller, finishes, and recycles the photo bitmap.
        alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();

                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
            }
        });

        alertDialog.setNegativeButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offline, Save keeps the dialog open and shows a toast, so the user can still
                // pick Exit.
                if (!connectivity.isConnected()) {
                    Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                lockEditing();
                saveAndShare();
            }
        });

        // The dialog is not cancelable, so this listener is what closes it on back. Returning true
        // also consumes every other key.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {


        setContentView(R.layout.activity_frame_editor);
        this.context = this;
        this.connectivity = new ConnectivityChecker(this);
        this.imageHelper = new AdUtils();
        // Each category gets its own folder under the frame directory; the leading dot makes it a
        // hidden folder.
        this.appFolder = Global.frameDirectory + "/." + AppConfig.categoryName;
            this.frameItems = Global.dataStore.getFrames(0, AppConfig.categoryName);

            this.frameImage = (ImageView) findViewById(R.id.imgFrames);

            // The same check as in onFrameSelected: load a local copy of at least 1024 bytes,
            // otherwise fetch the frame.
            if (AppConfig.frameName != null) {
                File fileMyframe = new File(this.appFolder, AppConfig.frameName);
                if (!fileMyframe.exists()) {
                    loadFrameImage(this.frameImage);

                } else if (Integer.parseInt(String.valueOf((fileMyframe.length()) / 1024)) != 0) {
                    String localFile = this.appFolder + "/" + AppConfig.frameName;
                    AdUtils.loadImage(context, AdUtils.defaultOptions, frameImage, localFile);
                } else {
                    loadFrameImage(this.frameImage);
                }
            }

        screenWidth = AppConfig.screenWidth;
        int paddedScreenWidth = screenWidth / 4;

        AppCompatTextView txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
        AppCompatTextView txtSubtitle = (AppCompatTextView) findViewById(R.id.txtSubtitle);
        txtTitle.setText(getResources().getString(R.string.title_photo_editor));
        txtSubtitle.setText(getResources().getString(R.string.subtitle_photo_editor));

            findViewById(R.id.llBack).setOnClickListener(this::onBackClicked);

        RelativeLayout galleryLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);
        ViewGroup.LayoutParams params = galleryLayout.getLayoutParams();
        // The editing area is the full screen width and width/1.6 high. For example, 1080 gives
        // 675.
        params.height = (int) (screenWidth / 1.6);

        galleryLayout.getLayoutParams().width = screenWidth;

        galleryLayout.requestLayout();

            activity = this;
            this.stickerView = findViewById(R.id.sticker_view_new);

        BitmapStickerIcon closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);

        closeIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);

        scaleIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);

        flipIcon.setIconEvent(new com.xiaopo.flying.sticker.FlipHorizontallyEvent());

            // The three icons on each sticker delete, zoom and flip it horizontally; the second
            // constructor argument sets each icon's position.
            stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon));
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);

            stickerView.setConstrained(true);

        // Any touch unlocks the stickers after lockEditing. Returning false lets StickerView still
        // handle the touch itself.
        this.stickerView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerView.setLocked(false);
                return false;
            }
        });
            this.galleryLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);

            this.cameraPreviewFrame = (FrameLayout) findViewById(R.id.camera_preview1);

            this.bottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
            this.textOptionsLayout = (LinearLayout) findViewById(R.id.llTextOptions);
            this.fontStyleLayout = (LinearLayout) findViewById(R.id.llFontStyle);

        this.fontStyleLayout.setVisibility(View.GONE);
        this.textOptionsLayout.setVisibility(View.GONE);

        this.bottomBar.setVisibility(View.VISIBLE);
            this.adsLayout = (LinearLayout) findViewById(R.id.llAds);
            // Ads load only when online and enabled in the config; otherwise the banner area is
            // hidden for the whole session.
            if (connectivity.isConnected() && Global.adConfig != null && Global.adConfig.isAdsEnabled()) {
                loadBannerAd(adsLayout);
                prepareInterstitialAd();
            } else {
                findViewById(R.id.llShowBanner).setVisibility(View.GONE);
            }

            findViewById(R.id.emoji_smily).setOnClickListener(this::onEmojiClicked);
            findViewById(R.id.textBack).setOnClickListener(this::onTextBackClicked);
            findViewById(R.id.btnTextAdd).setOnClickListener(this::onAddTextClicked);
            findViewById(R.id.btnTextColor).setOnClickListener(this::onTextColorClicked);
            findViewById(R.id.btnFontStyle).setOnClickListener(this::onFontStyleClicked);
            findViewById(R.id.flip).setOnClickListener(this::onFlipClicked);

        Intent intent = getIntent();
        // The "pic" extra is required: a missing extras bundle throws and skips the rest of setup.
        this.picPath = intent.getExtras().getString("pic");
            int chooseType = intent.getIntExtra("index", 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, index 1 means picPath is a content URI read through
                // AdUtils.decodeUri. Any other value means a file path decoded with size-based
                // sampling.
                if (chooseType == 1) {
                    originalBitmap = AdUtils.decodeUri(android.net.Uri.parse(picPath), context, 1000);
                } else {
                    File frame = new File(picPath);
                    if (frame.exists()) {
                        originalBitmap = this.decodeSampledBitmap(picPath);
                    }
                }

                if (originalBitmap != null) {
                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(0.0F);
                    // Takes the top-left 150x150 pixels of the decoded image as the filter
                    // thumbnail, or the whole side where the image is smaller.
                    thumbnailBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, Math.min(150, originalBitmap.getWidth()),
                            Math.min(150, originalBitmap.getHeight()), matrix1, true);
                }
            } else {
                if (picPath != null) {
                    File frame = new File(picPath);
                    if (frame.exists()) {
                        originalBitmap = this.decodeSampledBitmap(picPath);
                    }
                }
            }

            // finish only schedules the close; the method continues, and any exception from here
            // on is caught by the outer handler.
            if (originalBitmap == null) {
                Toast.makeText(this, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_LONG).show();
                finish();
            }
            // Before any filter is picked, the filtered image is the unfiltered photo.
            filteredBitmap = originalBitmap;
            this.previewView = new PreviewFrameView(this, this.originalBitmap);
        this.cameraPreviewFrame.addView(previewView);

        if (picPath != null) {
            this.shareStarted = false;
            // Before Q, the thumbnail is decoded again from the file at about 150x120. From Q, it
            // was cropped from the decoded photo above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                thumbnailBitmap = this.decodeFrameFile(picPath);
            }
            this.filterGallery = (Gallery) findViewById(R.id.myGallery1);
            // Without a thumbnail the gallery gets no adapter or listener, so filters cannot be
            // picked.
            if (thumbnailBitmap != null) {
                this.filterGallery.setAdapter(new FrameFilterAdapter(this, thumbnailBitmap));
                filterGallery.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    public void onItemClick(android.widget.AdapterView<?> parent,
                                            View v, final int position, long id) {
                        // Gallery positions equal filter ids because FrameFilterAdapter builds ids
                        // 0 to 58 in order. Each filter starts from originalBitmap, so filters do
                        // not stack.
                        filteredBitmap = applyFrameFilter(originalBitmap, position);
                        PreviewFrameView.setBitmap(filteredBitmap);
                        cameraPreviewFrame.removeView(previewView);
                        cameraPreviewFrame.addView(previewView);
                        savedFile = null;
                        if (!AdUtils.isEmpty(AppConfig.frameName)) {
                            // The frame gets the same filter, decoded fresh from its local file
                            // each time. A frame not yet downloaded keeps its current look.
                            File frameFile = new File(appFolder + "/" + AppConfig.frameName);
                            if (frameFile.exists()) {
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    Bitmap frame = BitmapFactory.decodeFile(frameFile.getAbsolutePath(), options);
                                    Bitmap frameBitmap = applyFrameFilter(frame, position);
                                    Drawable drawableFrameBitmap = new BitmapDrawable(getResources(), frameBitmap);
                                    frameImage.setImageDrawable(drawableFrameBitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
            frameRecyclerView = (RecyclerView) findViewById(R.id.rviewFrame);
            frameRecyclerView.setHasFixedSize(true);
            frameRecyclerView.setItemAnimator(new DefaultItemAnimator());

            LinearLayoutManager layoutManager =new CustomCenterZoomLayoutManager(getApplicationContext());

            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            frameRecyclerView.setLayoutManager(layoutManager);

        // Frame list items are a 3.5th of the screen width; for example, 1080 gives 308.
        int mFrameWidth = (int) (((AppConfig.screenWidth) / 3.5));

            frameAdapter =
                    new FrameAdapter(this.frameItems, FrameEditorActivity.this,
                            mFrameWidth, 0, this::onFrameSelected);

        frameRecyclerView.setAdapter(frameAdapter);
            this.fontFamilies = getResources().getStringArray(R.array.family_names);

            fontRecyclerView = (RecyclerView) findViewById(R.id.rvFont);
            fontRecyclerView.setHasFixedSize(true);
            fontRecyclerView.setItemAnimator(new DefaultItemAnimator());

            LinearLayoutManager fontLayoutManager = new CustomCenterZoomLayoutManager(getApplicationContext());

            fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fontRecyclerView.setLayoutManager(fontLayoutManager);

        // Font list items are a sixth of the screen width; for example, 1080 gives 180.
        int myFontSize = (int) ((AppConfig.screenWidth / 6));

            fontAdapter = new FontAdapter(
                    this.fontFamilies, context, myFontSize, this::onFontSelected);

        fontRecyclerView.setAdapter(fontAdapter);
        // The font list opens at the font used last, saved in AppConfig.
        fontRecyclerView.scrollToPosition(AppConfig.fontIndex);

        // Switches between the filter gallery and the frame list and marks edits as saved, so the
        // next back press only locks editing.
        findViewById(R.id.effect).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (filterGallery.getVisibility() == View.VISIBLE) {
                        filterGallery.setVisibility(View.GONE);
                        frameRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        filterGallery.setVisibility(View.VISIBLE);
                        frameRecyclerView.setVisibility(View.GONE);
                    }
                    editsSaved = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the text panel in place of the bottom bar, but only when online, since fonts are
        // downloaded.
        findViewById(R.id.text).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                shareStarted = false;
                if (connectivity.isConnected()) {
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (filterGallery != null) {
                        filterGallery.setVisibility(View.GONE);
                    }
                    if (frameRecyclerView != null) {
                        frameRecyclerView.setVisibility(View.GONE);
                    }
                    if (textOptionsLayout != null) {
                        textOptionsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(FrameEditorActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                // The frame list and filter gallery are hidden in both cases, online or not.
                frameRecyclerView.setVisibility(View.GONE);
                filterGallery.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.save).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saving needs a connection; when online, editing is locked before the layout
                    // is captured.
                    if (!connectivity.isConnected())
                        Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    else {
                        lockEditing();
                        saveAndShare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        }catch (Exception e){
            // Setup failures are printed and reported to Crashlytics; the activity stays open with
            // whatever was set up.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        if (fontHandler != null) {
            fontHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {
        try{
            if (position >= 0 && stickerView.getCurrentSticker() instanceof TextSticker) {
                AppConfig.fontIndex = position;
                String selectedFontFamily = fontFamilies[position];
                applyFont(selectedFontFamily);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> vi) {
    }

    @Override
    public void onPause() {
        if (this.bannerAdView != null) {
            this.bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
        super.onResume();
    }

    /**
     * Replaces any existing banner in the layout with a fixed-size BANNER, so only one AdView
     * exists at a time.
     */
    public void loadStandardBanner( final LinearLayout layout) {
        layout.removeAllViews();
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdSize(AdSize.BANNER);
        this.bannerAdView.setAdUnitId(this.bannerAdUnitId);

        layout.addView(this.bannerAdView);

        AdRequest.Builder adRequestBuilder;
        if (Global.isReady) {
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }
        AdRequest adRequest = adRequestBuilder.build();
        bannerAdView.loadAd(adRequest);
        this.bannerAdView.setAdListener(new AdListener() {

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure retries while the counter is at or below the limit, or always when
                // there is no config. Each failure adds 1 before calling retryBannerAd, which
                // stops and resets once the count reaches the limit.
                if (Global.adConfig == null || FrameEditorActivity.this.bannerRetryCount <= Global.adConfig.getRetryLimit()) {
                    bannerRetryCount++;
                    retryBannerAd(layout);

                    super.onAdFailedToLoad(loadAdError);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Replaces any existing banner with one sized by buildAdSize for the current orientation.
     */
    public void loadAdaptiveBanner(LinearLayout paramLinearLayout) {
        paramLinearLayout.removeAllViews();

        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        this.bannerAdView = new AdView(this.context);
        AdSize adSize = buildAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(this.bannerAdUnitId);

        paramLinearLayout.addView(this.bannerAdView);

        AdRequest.Builder adRequestBuilder;
        if (Global.isReady) {
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, Global.npaBundle());
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }

        AdRequest adRequest = adRequestBuilder.build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Error code 3 goes to the standard-size retry path. Any other code repeats the
                // adaptive load through loadBannerAd, counted against the same retry limit.
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    retryBannerAd(paramLinearLayout);
                } else if (Global.adConfig != null && bannerRetryCount++ < Global.adConfig.getRetryLimit()) {
                    loadBannerAd(paramLinearLayout);
                }

                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
    }

    /**
     * Returns a tinted copy one pixel narrower and shorter than the source; for example, 150x150
     * becomes 149x149. The filter multiplies each channel by the colour's component over 255 and
     * adds 1: a channel of 200 with component 213 gives 167, then 168.
     */
    public Bitmap applyLightingFilter(Bitmap paramBitmap, int paramInt) {
        Bitmap bitmap = Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth() - 1, paramBitmap.getHeight() - 1);

        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(paramInt, 1));

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Decodes a small preview of a file in two passes, first reading only the size and then
     * decoding with a sample size for a 150-wide, 120-high target, and turns it by its EXIF
     * orientation.
     */
    public Bitmap decodeFrameFile(String file) {

        int THUMBNAIL_WIDTH_SIZE = 150;
        int THUMBNAIL_HEIGHT_SIZE = 120;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled in for calculateInSampleSize.
        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = calculateInSampleSize(options, THUMBNAIL_WIDTH_SIZE, THUMBNAIL_HEIGHT_SIZE);
        options.inDither = false;

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(file, options);

        try {
            // Detect rotation
            ExifInterface exif = new ExifInterface(file);
            // A missing tag gives ORIENTATION_UNDEFINED, which leaves the bitmap unturned.
            // Mirrored orientations are not rotated either.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            bitmap = AdUtils.rotateToOrientation(bitmap, rotation);
        } catch (IOException e) {
            // An unreadable EXIF block leaves the bitmap as decoded, and the error is reported.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return bitmap;
    }

    /**
     * Returns the byte length of a file, or the summed lengths of everything under a folder,
     * walking subfolders breadth-first through a queue. A null or missing path gives 0.
     */
    public long getFolderSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            if (!dir.isDirectory()) {
                return dir.length();
            }
            List<File> dirlist = new LinkedList<File>();
            dirlist.add(dir);
            while (!dirlist.isEmpty()) {
                File dirCurrent = dirlist.remove(0);
                if (dirCurrent.exists()) {
                    File[] listFiles = dirCurrent.listFiles();
                    if (listFiles != null && listFiles.length != 0) {
                        for (File f : listFiles) {
                            // Folder entries add their own length too, then are queued so their
                            // contents are summed later.
                            size += f.length();
                            if (f.isDirectory()) {
                                dirlist.add(f);
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Gallery adapter showing one preview per filter id, built from the thumbnail.
     */
    public class FrameFilterAdapter extends BaseAdapter {
        private Context mContext;
        Bitmap bitmap = null;
        ArrayList<Bitmap> bitmaps;

        public FrameFilterAdapter(Context context, Bitmap bm) {
            mContext = context;
            bitmap = bm;
            createBitmaps(bm);
        }

        public void createBitmaps(Bitmap bm) {
            bitmaps = new ArrayList<Bitmap>();
            // Builds 59 previews, ids 0 to 58, all up front in the constructor. Position 0 holds
            // the thumbnail itself, since applyFrameFilter returns its input for id 0.
            for (int i = 0; i <= 58; i++) {
                Bitmap newBitmap = applyFrameFilter(bm, i);
                bitmaps.add(newBitmap);
            }
        }

        public int getCount() {
            return bitmaps.size();
        }

        public Object getItem(int position) {
            // Returns the position, which is also the filter id.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new 250x200-pixel ImageView is made on every call; convertView is not reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageBitmap(bitmaps.get(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(250, 200));
            imageView.setPadding(5, 5, 5, 5);
            return imageView;
        }

    }

    /**
     * Shows a non-cancelable loading message for one second, then calls onInterstitialClosed on
     * the main thread to show the ad or release the parked launch.
     */
    private class AdLoadingTask extends AsyncTask<Void, Void, Void> {
        /**
         * The progress dialog is created when the task is constructed, using the activity as its
         * context.
         */
        ProgressDialog progressDialog = new ProgressDialog(
                FrameEditorActivity.this.context);

        protected Void doInBackground(Void... voidArr) {
            try {
                // The one-second sleep runs off the main thread; an interruption only cuts the
                // wait short.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                onInterstitialClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (this.progressDialog != null) {
                    this.progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
