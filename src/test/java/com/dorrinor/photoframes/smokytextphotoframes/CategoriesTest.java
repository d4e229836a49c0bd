/*
 * Walks from the home screen through categories and packs to the frame chooser, against canned
 * server replies. The static helpers chain: categories opens the category screen for a frame type,
 * packs taps its first trending card, and frames opens a pack's first card. Other test classes
 * reuse them. The tests check the listed names, grid spans, paging and its failures, and reused
 * cards. They also check that each loading dialog closes when the server is down or lists nothing,
 * and which editor each photo source or frame type leads to. Every test that stops the server
 * restarts it in finally.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

/**
 * From the home screen through the categories and packs to the frame chooser, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends ServerRun {

    /** The categories of the frame type, which the run sets after Start has written 0. */
    static ChooseCategoryActivity categories(int frameType) throws Exception {
        SliderActivity home = Host.home();
        home.findViewById(R.id.llStart).performClick();
        // Start writes frame type 0 when clicked, so the wanted type is saved after the click and
        // before the screen is built.
        helper.AdUtils.saveInt(helper.AdUtils.KEY_FRAME_TYPE, frameType, home);
        ChooseCategoryActivity categories = Host.start(home, ChooseCategoryActivity.class);
        // Returns only once the other-categories list has laid out a child.
        Host.idleUntil(() -> ((RecyclerView) categories.findViewById(R.id.rvCategoryOther)).getChildCount() > 0);
        return categories;
    }

    /** Taps the card at the position of the recycler and waits for its image. */
    static void tap(RecyclerView recycler, int position) {
        // A holder exists only once that position is bound, so the tap waits for it. The tap
        // itself does not wait for the image.
        Host.idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The position must already be bound. Otherwise findViewHolderForAdapterPosition returns null
     * and this throws.
     */
    static String cardName(RecyclerView recycler, int position) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtCardName))
                .getText().toString();
    }

    static void awaitImage(RecyclerView recycler, int position) {
        // Waits until the card at the position shows a drawable in imgCard.
        Host.idleUntil(() -> ((ImageView) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.imgCard)).getDrawable() != null);
    }

    @Test
    public void startShowsTheServersCategories() throws Exception {
        ChooseCategoryActivity categories = categories(0);
        RecyclerView trending = categories.findViewById(R.id.rvCategoryFamous);
        RecyclerView others = categories.findViewById(R.id.rvCategoryOther);
        // One trending and one other category, Love and Nature.
        assertEquals(1, trending.getAdapter().getItemCount());
        assertEquals(1, others.getAdapter().getItemCount());
        awaitImage(trending, 0);
        awaitImage(others, 0);
        assertEquals("Love", cardName(trending, 0));
        assertEquals("Nature", cardName(others, 0));
        // Opening the categories screen must have created the notification channel.
        NotificationManager notifications = categories.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(AppConfig.channelId));
    }

    /** The packs of the first trending category of the frame type. */
    static SubCategoryListActivity packs(int frameType) throws Exception {
        ChooseCategoryActivity categories = categories(frameType);
        tap(categories.findViewById(R.id.rvCategoryFamous), 0);
        SubCategoryListActivity packs = Host.start(categories, SubCategoryListActivity.class);
        RecyclerView trending = packs.findViewById(R.id.rvSubCategoryFamous);
        // Returns once the trending packs list has a child.
        Host.idleUntil(() -> trending.getChildCount() > 0);
        return packs;
    }

    @Test
    public void aCategoryOpensItsPacks() throws Exception {
        SubCategoryListActivity packs = packs(0);
        RecyclerView trending = packs.findViewById(R.id.rvSubCategoryFamous);
        RecyclerView others = packs.findViewById(R.id.rvSubCategoryOther);
        Host.idleUntil(() -> others.getChildCount() > 0);
        assertEquals("Love Frames", cardName(trending, 0));
        // The other-packs grid lays out three columns.
        assertEquals("Heart Frames", cardName(others, 0));
        assertEquals(3, ((GridLayoutManager) others.getLayoutManager()).getSpanCount());
    }

    static ChoosePhotoFramesActivity frames(int frameType, int packPosition) throws Exception {
        SubCategoryListActivity packs = packs(frameType);
        // packPosition 0 picks the trending list and any other value the other list, always at its
        // first card.
        tap(packs.findViewById(packPosition == 0 ? R.id.rvSubCategoryFamous : R.id.rvSubCategoryOther), 0);
        ChoosePhotoFramesActivity frames = Host.start(packs, ChoosePhotoFramesActivity.class);
        RecyclerView grid = frames.findViewById(R.id.recycler_view_frames);
        Host.idleUntil(() -> grid.getChildCount() > 0);
        return frames;
    }

    @Test
    public void aPackShowsItsFramesPageByPage() throws Exception {
        ChoosePhotoFramesActivity frames = frames(0, 0);
        RecyclerView grid = frames.findViewById(R.id.recycler_view_frames);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first page gives ten frames, and the data store keeps the same ten under type 0 and
        // category Love.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(10, Global.dataStore.getFrames(0, "Love").size());

        // a page that fails takes its loading row away, and the next scroll asks again
        Host.stopServer();
        try {
            grid.scrollToPosition(9);
            // Both parts must hold: loading has ended, and the count is back to 10.
            Host.idleUntil(() -> !frames.loadingMore && grid.getAdapter().getItemCount() == 10);
        } finally {
            Host.startServer();
        }
        // Scrolling to the top and down again asks for the page anew. With the server back, it
        // adds four frames, 14 in all.
        grid.scrollToPosition(0);
        Host.idleUntil(() -> true);
        grid.scrollToPosition(9);
        Host.idleUntil(() -> grid.getAdapter().getItemCount() == 14);
        // At the end, the No more frames toast shows and the count stays 14.
        grid.scrollToPosition(13);
        Host.idleUntil(() -> "No more frames".equals(ShadowToast.getTextOfLatestToast())
                && grid.getAdapter().getItemCount() == 14);

        Host.stopServer();
        try {
            Intent again = new Intent(frames, ChoosePhotoFramesActivity.class);
            // A new chooser opened with the server down still shows all 14 frames, so the loaded
            // pages outlive the server.
            ChoosePhotoFramesActivity reopened = org.robolectric.Robolectric.buildActivity(ChoosePhotoFramesActivity.class, again).setup().get();
            assertEquals(14, ((RecyclerView) reopened.findViewById(R.id.recycler_view_frames)).getAdapter().getItemCount());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void aReusedCardShowsNoOtherFramesPicture() throws Exception {
        RecyclerView grid = frames(0, 0).findViewById(R.id.recycler_view_frames);
        grid.scrollToPosition(9);
        // Waits until the second page is in and every child shows a picture, then notes the last
        // position on screen.
        Host.idleUntil(() -> grid.getAdapter().getItemCount() == 14 && java.util.stream.IntStream.range(0, grid.getChildCount())
                .allMatch(i -> ((ImageView) grid.getChildAt(i).findViewById(R.id.imgCard)).getDrawable() != null));
        int shown = grid.getChildAdapterPosition(grid.getChildAt(grid.getChildCount() - 1));
        Host.stopServer();
        try {
            // scrolled down, the cards that showed earlier frames show the last ones, whose
            // pictures can't be had now
            while (grid.findViewHolderForAdapterPosition(13) == null) {
                grid.scrollBy(0, 40);
                Host.idleUntil(() -> true);
            }
            // Lets any image request started by the scroll end before the checks.
            Thread.sleep(300);
            Host.idleUntil(() -> true);
            // Every card past the first screenful must have no drawable, even though its holder
            // showed a picture before.
            for (int position = shown + 1; position <= 13; position++) {
                assertNull(((ImageView) grid.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(R.id.imgCard)).getDrawable());
            }
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void anotherPackOfTheCategoryShowsItsOwnFrames() throws Exception {
        frames(0, 0);
        // Opens Heart Frames after Love Frames of the same category. The grid shows three frames,
        // and the store's Love entry now starts with heart_01.png.
        ChoosePhotoFramesActivity heart = frames(0, 1);
        RecyclerView grid = heart.findViewById(R.id.recycler_view_frames);
        Host.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("heart_01.png", Global.dataStore.getFrames(0, "Love").get(0).getName());
    }

    @Test
    public void withTheServerStoppedEachScreenEndsItsLoadingDialog() throws Exception {
        ChooseCategoryActivity categories = categories(0);
        tap(categories.findViewById(R.id.rvCategoryFamous), 0);
        SubCategoryListActivity packs = Host.start(categories, SubCategoryListActivity.class);
        RecyclerView trending = packs.findViewById(R.id.rvSubCategoryFamous);
        Host.idleUntil(() -> trending.getChildCount() > 0);
        // From here each screen is opened with the server down, and its loading dialog must close
        // instead of staying up.
        Host.stopServer();
        try {
            tap(trending, 0);
            Host.start(packs, ChoosePhotoFramesActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            tap(categories.findViewById(R.id.rvCategoryFamous), 0);
            Host.start(categories, SubCategoryListActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            SliderActivity home = Host.home();
            home.findViewById(R.id.llStart).performClick();
            Host.start(home, ChooseCategoryActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void aServerWithNothingToListEndsEachLoadingDialog() throws Exception {
        SliderActivity home = Host.home();
        home.findViewById(R.id.llStart).performClick();
        // The category request is given an empty list, and the loading dialog must still close.
        // finally restores the normal replies.
        Host.answer("/api_ver/lsr_cal", "{\"success\":1,\"category_applist\":[]}");
        try {
            Host.start(home, ChooseCategoryActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
        SubCategoryListActivity packs = packs(0);
        RecyclerView trending = packs.findViewById(R.id.rvSubCategoryFamous);
        // The same check for the frames request of a pack.
        Host.answer("/api_ver/lsr_frm", "{\"success\":1,\"frames\":[]}");
        try {
            tap(trending, 0);
            Host.start(packs, ChoosePhotoFramesActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
    }

    /** Taps the first frame and the chooser dialog's button. */
    static ChoosePhotoFramesActivity chooseFrameFrom(int button) throws Exception {
        // Camera permission is granted up front so the camera choice goes on to capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ChoosePhotoFramesActivity frames = frames(0, 0);
        tap(frames.findViewById(R.id.recycler_view_frames), 0);
        // The frame tap opens a dialog, and the button picks the photo source.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return frames;
    }

    @Test
    public void theCameraPhotoOpensTheFrameEditor() throws Exception {
        ChoosePhotoFramesActivity frames = chooseFrameFrom(R.id.llCamera);
        ShadowActivity.IntentForResult capture = Host.startedForResult(frames, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 800x600 JPEG to the Uri the capture intent named, then delivers RESULT_OK with
        // no data.
        try (OutputStream out = frames.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(frames).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = Host.started(frames, FrameEditorActivity.class);
        // The camera photo goes in as index 0 with a non-empty file path, and the chosen frame is
        // the pack's first.
        assertEquals(0, editor.getIntExtra("index", -1));
        assertTrue(new File(editor.getStringExtra("pic")).length() > 0);
        assertEquals("love_01.png", AppConfig.frameName);
    }

    @Test
    public void theGalleryPhotoOpensTheFrameEditor() throws Exception {
        ChoosePhotoFramesActivity frames = chooseFrameFrom(R.id.llGallery);
        ShadowActivity.IntentForResult pick = Host.startedForResult(frames, Intent.ACTION_PICK);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = Host.started(frames, FrameEditorActivity.class);
        // The gallery photo goes in as index 1, with pic holding the picked content Uri as text.
        assertEquals(1, editor.getIntExtra("index", -1));
        assertEquals(photo.toString(), editor.getStringExtra("pic"));
    }

    @Test
    public void aBackgroundOpensTheBackgroundEditor() throws Exception {
        // For frame type 1, the first background goes to the background editor, not the frame
        // editor.
        ChoosePhotoFramesActivity backgrounds = frames(1, 0);
        tap(backgrounds.findViewById(R.id.recycler_view_frames), 0);
        Host.started(backgrounds, BgEditorActivity.class);
        assertEquals("smoke_01.png", AppConfig.frameName);
    }
}
