/*
 * Drives the saved-work album and the share screen end to end. It first saves three bitmaps
 * through the app's own save call, then opens the album from the home screen. The helpers chain:
 * album builds the album, shareFrom taps a grid item and builds the share screen from the intent
 * the album sent, and chosen presses a share button and unwraps the chooser's inner intent. The
 * tests then check grid order, pager position, each button's intent, and the delete dialog with
 * its results. That includes the case where deleting needs the user's consent.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import helper.AdUtils;
import helper.SavedPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The album of saved work and the share screen, on SDK 35 (the MediaStore path), with images
 * saved the way the editors save them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumShareTest extends ServerRun {
    /**
     * saveImages writes these in array order, so NAMES[2] is saved last. The album is expected to
     * list them reversed.
     */
    static final String[] NAMES = {"20261201_100000_Image.jpg", "20261202_100000_Image.jpg", "20261203_100000_Image.jpg"};




    /**
     * Writes one 64x40 bitmap per name. Each has its own red channel (0, 60, 120), so the three
     * files differ in content as well as name.
     */
    static void saveImages(Activity activity) {
        for (int i = 0; i < NAMES.length; i++) {
            Bitmap image = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.rgb(60 * i, 100, 200));
            AdUtils.saveImage(activity, image, NAMES[i]);
        }
    }

    /** The album, opened from the home screen after the images were saved. */
    static DisplayYourWorkActivity album(boolean withImages) throws Exception {
        // The home screen serves as the Activity context for saving, and the album is then opened
        // from it.
        SliderActivity home = Host.home();
        if (withImages) {
            saveImages(home);
        }
        // The click on the album entry is what asks for the album; Host.start is then given home
        // and the album class and returns the album activity.
        home.findViewById(R.id.llAlbum).performClick();
        return Host.start(home, DisplayYourWorkActivity.class);
    }

    /**
     * Reads names from the adapter, not from views, so the result keeps adapter order and does not
     * depend on layout. Every item must be a SavedPhoto, or the cast throws.
     */
    static ArrayList<String> namesIn(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((SavedPhoto) grid.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    /** The share screen opened by tapping the album's image at the position. */
    static ShareActivity shareFrom(DisplayYourWorkActivity album, int position) {
        GridView grid = album.findViewById(R.id.gvSavedWork);
        // With a null view, the position doubles as the item id.
        grid.performItemClick(null, position, position);
        ShadowActivity.IntentForResult opened = Host.startedForResult(album, ShareActivity.class.getName());
        // The request code 5 and the choice extra 2 are checked as given. A missing choice extra
        // reads as 0 and fails the check.
        assertEquals(5, opened.requestCode);
        assertEquals(2, opened.intent.getIntExtra("choice", 0));
        // The share screen is built from the captured intent, so it sees exactly the extras the
        // album sent.
        return Robolectric.buildActivity(ShareActivity.class, opened.intent).setup().get();
    }

    @Test
    public void theAlbumListsTheSavedImagesNewestFirst() throws Exception {
        DisplayYourWorkActivity album = album(true);
        GridView grid = album.findViewById(R.id.gvSavedWork);
        // Saved in order 0, 1, 2, so newest first means 2, 1, 0.
        assertEquals(java.util.Arrays.asList(NAMES[2], NAMES[1], NAMES[0]), namesIn(grid));
        assertEquals(View.GONE, album.findViewById(R.id.txtNoPhoto).getVisibility());
    }

    @Test
    public void anEmptyAlbumSaysSo() throws Exception {
        // Nothing is saved, so the adapter is empty and the empty-album label must show.
        DisplayYourWorkActivity empty = album(false);
        assertEquals(0, ((GridView) empty.findViewById(R.id.gvSavedWork)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoPhoto).getVisibility());
    }

    @Test
    public void anImageOpensTheShareScreenAtItsPosition() throws Exception {
        // Position 1 in the newest-first grid is NAMES[1].
        ShareActivity share = shareFrom(album(true), 1);
        ViewPager pager = share.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // All three images become pages, and the pager opens on the tapped one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Started with a single filename and chooseType 1 instead of choice, the screen hides the
        // pager and shows that one image in imgImage.
        Intent fromEditor = new Intent(share, ShareActivity.class).putExtra("filename", NAMES[0]).putExtra("chooseType", 1);
        ShareActivity single = Robolectric.buildActivity(ShareActivity.class, fromEditor).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.pager).getVisibility());
        assertNotNull(((ImageView) single.findViewById(R.id.imgImage)).getDrawable());
    }

    /** The intent inside the chooser that the button starts. */
    static Intent chosen(ShareActivity share, int button) {
        // Each button is expected to start the chooser for a result with request code 11. The
        // inner intent in EXTRA_INTENT is what the assertions inspect.
        share.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = Host.startedForResult(share, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(11, started.requestCode);
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachShareButtonStartsItsChooserWithTheImage() throws Exception {
        // the first start stores the server's ad config (with its share link); the next reads it
        Host.home();
        Host.idleUntil(() -> Global.dataStore.getAdConfig() != null);
        // Position 0 of the newest-first grid is NAMES[2]. Its content Uri is the one every intent
        // below must carry.
        ShareActivity share = shareFrom(album(true), 0);
        Uri image = AdUtils.getContentUri(NAMES[2], share);

        Intent wallpaper = chosen(share, R.id.imgSetWall);
        // The wallpaper button hands the image over as data with ACTION_ATTACH_DATA, not as a
        // stream.
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals(image, wallpaper.getData());
        // Each row pairs a target package with the text the share must hold. A null fragment means
        // the text must contain the app name instead.
        String[][] apps = {{"com.facebook.katana", null}, {"com.instagram.android", null}, {"com.whatsapp", "referrer=share"}};
        int[] buttons = {R.id.imgFb, R.id.imgIg, R.id.imgWp};
        for (int i = 0; i < buttons.length; i++) {
            // Every button press starts a new chooser, and chosen reads the latest one, so each
            // pass checks its own button.
            Intent send = chosen(share, buttons[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i][0], send.getPackage());
            assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, apps[i][1] == null ? text.contains(share.getString(R.string.app_name)) : text.contains(apps[i][1]));
        }
        // The general share button is not tied to a package here. Only the stream and the referrer
        // text are checked.
        Intent send = chosen(share, R.id.imgShare);
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referrer=share"));
    }

    @Test
    public void deleteAsksThenRemovesTheImage() throws Exception {
        DisplayYourWorkActivity album = album(true);
        ShareActivity share = shareFrom(album, 0);
        // In this dialog the positive button keeps the image: after it, all three saved images
        // remain.
        share.findViewById(R.id.imgDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds at once, so this call only gives queued work its turn before the
        // count.
        Host.idleUntil(() -> true);
        assertEquals(3, AdUtils.getSavedPhotos(share).size());

        // The negative button is the one that deletes.
        share.findViewById(R.id.imgDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Deleting finishes the screen with RESULT_OK and the delete message, and the Uri of
        // NAMES[2] no longer resolves.
        Host.idleUntil(share::isFinishing);
        assertEquals(share.getString(R.string.msg_delete), ShadowToast.getTextOfLatestToast());
        assertNull(AdUtils.getContentUri(NAMES[2], share));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // After the album receives the share screen's result intent, it lists only the two
        // remaining images, still newest first.
        shadowOf(album).receiveResult(new Intent(album, ShareActivity.class), Activity.RESULT_OK, shadowOf(share).getResultIntent());
        assertEquals(java.util.Arrays.asList(NAMES[1], NAMES[0]), namesIn(album.findViewById(R.id.gvSavedWork)));
    }

    /** Confirms the delete in the share screen's dialog. */
    static void confirmDelete(ShareActivity share) {
        // Presses delete and confirms with the negative button, the deleting one in this dialog,
        // then gives queued work a turn.
        share.findViewById(R.id.imgDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> true);
    }

    @Test
    public void anImageThatIsGoneOrAnotherAppsIsNotReportedDeleted() throws Exception {
        DisplayYourWorkActivity album = album(true);
        ShareActivity share = shareFrom(album, 0);
        // The file is removed through the resolver before the screen's own delete runs. That
        // delete therefore finds nothing, shows the error message and leaves the screen open.
        share.getContentResolver().delete(AdUtils.getContentUri(NAMES[2], share), null, null);
        confirmDelete(share);
        assertEquals(share.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        // another app's image is deleted once the user allows it
        Uri others = AdUtils.getContentUri(NAMES[1], share);
        // Once the id is listed in othersImages, confirming the delete raises an IntentSender
        // request with code 4147 instead of finishing.
        MediaStoreHost.othersImages.add(android.content.ContentUris.parseId(others));
        // Position 1 is NAMES[1], the image just marked.
        ShareActivity second = shareFrom(album, 1);
        confirmDelete(second);
        assertEquals(4147, shadowOf(second).getLastIntentSenderRequest().requestCode);
        assertFalse(second.isFinishing());
        // The mark is cleared before the consent result is replayed. The RESULT_OK delivered
        // through onActivityResult must then complete the delete and finish with RESULT_OK.
        MediaStoreHost.othersImages.clear();
        second.onActivityResult(4147, Activity.RESULT_OK, null);
        assertNull(AdUtils.getContentUri(NAMES[1], second));
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    @Test
    public void backReturnsHome() throws Exception {
        ShareActivity share = shareFrom(album(true), 0);
        // Back finishes with RESULT_OK and a code extra, which is compared as the string "12".
        share.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("12", shadowOf(share).getResultIntent().getStringExtra("code"));
    }
}
