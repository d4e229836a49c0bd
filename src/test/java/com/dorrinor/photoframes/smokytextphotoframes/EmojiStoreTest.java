/*
 * Tests of the emoji picker and the sticker store, reached from the background editor's emoji
 * button. emoji() opens the picker, store() opens the store and waits until both pack cards show,
 * and addPack taps a card, waits for the "Sticker Pack Added" toast, then backs out and hands the
 * store's result to the picker. stickerGrid waits until the picker's grid holds a given number of
 * stickers. Packs and stickers persist in Global.dataStore and in files under
 * Global.stickerDirectory and Global.pictureDirectory. Tests that give an endpoint another answer
 * through Host.answer call Host.startServer in finally to restore it.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The emoji picker and the sticker store, opened from the background editor, against the server
 * stand-in: Hearts holds 12 stickers on the server, Stars 6 of the 8 that it counts.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiStoreTest extends ServerRun {

    static EmojiActivity emoji() throws Exception {
        BgEditorActivity editor = BgEditorTest.openEditor();
        editor.findViewById(R.id.emoji_smily).performClick();
        // The picker is started from the background editor, not from the frame editor.
        return Host.start(editor, EmojiActivity.class);
    }

    static StickerStoreActivity store(EmojiActivity emoji) {
        emoji.findViewById(R.id.btn_sticker_store).performClick();
        StickerStoreActivity store = Host.start(emoji, StickerStoreActivity.class);
        RecyclerView grid = store.findViewById(R.id.recycler_view_sticker_packages);
        // Two children mean both of the server's packs, Hearts and Stars, have been listed.
        Host.idleUntil(() -> grid.getChildCount() == 2);
        return store;
    }

    /** Adds the store's pack at the position, and hands the store's answer to the emoji picker. */
    static void addPack(EmojiActivity emoji, int position) {
        StickerStoreActivity store = store(emoji);
        ShadowActivity.IntentForResult opened = Host.startedForResult(emoji, StickerStoreActivity.class.getName());
        // The picker must open the store for a result under request code 9.
        assertEquals(9, opened.requestCode);
        CategoriesTest.tap(store.findViewById(R.id.recycler_view_sticker_packages), position);
        Host.idleUntil(() -> "Sticker Pack Added".equals(ShadowToast.getTextOfLatestToast()));
        // Backing out of the store must set RESULT_OK. That result intent is what the picker
        // receives, as it would from a real return.
        store.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        shadowOf(emoji).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
    }

    static RecyclerView stickerGrid(EmojiActivity emoji, int count) {
        RecyclerView grid = emoji.findViewById(R.id.rvStickers);
        // The adapter may still be null while stickers load, so the count is checked only once it
        // exists.
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return grid;
    }

    @Test
    public void theStoreListsTheServersPacks() throws Exception {
        StickerStoreActivity store = store(emoji());
        RecyclerView grid = store.findViewById(R.id.recycler_view_sticker_packages);
        // The store lays its packs out in 3 columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hearts", ((TextView) card.findViewById(R.id.txt_category_name)).getText().toString());
        assertEquals("12 " + store.getString(R.string.total_sticker),
                ((TextView) card.findViewById(R.id.txt_category_total)).getText().toString());
        // The card's thumbnail is cached as hearts.png in the pictures folder. The card shows it
        // once the file exists.
        File thumbnail = new File(Global.pictureDirectory, "hearts.png");
        Host.idleUntil(() -> thumbnail.isFile() && ((ImageView) card.findViewById(R.id.img_category)).getDrawable() != null);
        // Both listed packs are saved to the data store, and the reopened store reads them from
        // there.
        assertEquals(2, Global.dataStore.getStickerPacks().size());

        // opened again, the packs come from the store and the thumbnails from their copies
        Host.stopServer();
        try {
            // The reopened store uses the same intent while the server is stopped. Its cards and
            // thumbnails must still appear.
            StickerStoreActivity again = Robolectric.buildActivity(StickerStoreActivity.class, store.getIntent()).setup().get();
            RecyclerView packs = again.findViewById(R.id.recycler_view_sticker_packages);
            Host.idleUntil(() -> packs.getChildCount() == 2 && ((ImageView) packs.findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.img_category)).getDrawable() != null);
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void anAddedPackShowsInThePickerAndAStickerIsPicked() throws Exception {
        EmojiActivity emoji = emoji();
        addPack(emoji, 0);
        // Adding Hearts stores 8 stickers under pack id 1, not all 12 the server holds.
        assertEquals(8, Global.dataStore.getStickersByPack(1).size());
        RecyclerView packs = emoji.findViewById(R.id.rvStickerPacks);
        Host.idleUntil(() -> packs.getChildCount() == 1);

        CategoriesTest.tap(packs, 0);
        RecyclerView stickers = stickerGrid(emoji, 8);
        assertEquals(4, ((GridLayoutManager) stickers.getLayoutManager()).getSpanCount());
        // Stickers are kept in a folder named by a dot and the pack id. Position 2 is the third
        // sticker, heart_03.png.
        File sticker = new File(Global.stickerDirectory + "/.1", "heart_03.png");
        Host.idleUntil(sticker::isFile);
        CategoriesTest.tap(stickers, 2);
        // Tapping a sticker ends the picker with RESULT_OK and the file path in imgPath.
        assertEquals(Activity.RESULT_OK, shadowOf(emoji).getResultCode());
        assertEquals(sticker.getPath(), shadowOf(emoji).getResultIntent().getStringExtra("imgPath"));
    }

    @Test
    public void getNewAddsTheStickersNotHeldThenShowsTheServersMessage() throws Exception {
        EmojiActivity emoji = emoji();
        addPack(emoji, 0);
        stickerGrid(emoji, 8);
        // With 8 of Hearts' 12 stickers held, the "get new" row is visible.
        assertEquals(View.VISIBLE, emoji.findViewById(R.id.tvGetNew).getVisibility());
        emoji.findViewById(R.id.getNew_Stickers).performClick();
        stickerGrid(emoji, 12);
        // Get New adds the missing 12 - 8 = 4 stickers and reports the count, then hides both its
        // button and its label.
        assertEquals("4 " + emoji.getString(R.string.sticker_added), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, emoji.findViewById(R.id.getNew_Stickers).getVisibility());
        assertEquals(View.GONE, emoji.findViewById(R.id.tvGetNew).getVisibility());

        addPack(emoji, 1);
        // the strip's cards stay a seventh of the width after the grid made its own a quarter
        RecyclerView strip = emoji.findViewById(R.id.rvStickerPacks);
        Host.idleUntil(() -> strip.findViewHolderForAdapterPosition(1) != null);
        // The pack strip's cards must keep a seventh of the screen width, even though the sticker
        // grid sizes its own cards to a quarter.
        assertEquals(AppConfig.screenWidth / 7, strip.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.llCategoryCards).getLayoutParams().width);
        CategoriesTest.tap(emoji.findViewById(R.id.rvStickerPacks), 1);
        RecyclerView stars = stickerGrid(emoji, 6);
        emoji.findViewById(R.id.getNew_Stickers).performClick();
        // Stars holds 6 stickers, and Get New finds nothing to add and says so.
        Host.idleUntil(() -> "No new stickers".equals(ShadowToast.getTextOfLatestToast()));
        CategoriesTest.tap(stars, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(emoji).getResultCode());
    }

    @Test
    public void aPackWhoseFolderAlreadyHeldStickersGetsThemFromGetNew() throws Exception {
        EmojiActivity emoji = emoji();
        // Ten empty files already sit in pack 1's folder. After Get New the grid still shows the 8
        // stickers and the loading dialog is closed.
        File folder = new File(Global.stickerDirectory + "/.1");
        folder.mkdirs();
        for (int i = 0; i < 10; i++) {
            new File(folder, "earlier_" + i + ".png").createNewFile();
        }
        addPack(emoji, 0);
        emoji.findViewById(R.id.getNew_Stickers).performClick();
        stickerGrid(emoji, 8);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerWithNothingNewEndsEachLoadingDialog() throws Exception {
        EmojiActivity emoji = emoji();
        // An empty pack list from stkr_pkg must still close the store's loading dialog.
        Host.answer("/api_ver/stkr_pkg", "{\"success\":1,\"sticker_folder_path\":\"\",\"result\":[]}");
        try {
            emoji.findViewById(R.id.btn_sticker_store).performClick();
            Host.start(emoji, StickerStoreActivity.class);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
        StickerStoreActivity store = store(emoji);
        // An empty answer from stkr_pkg_frm is checked twice: when a pack is tapped in the store,
        // and when Get New is pressed in the picker.
        String empty = "{\"success\":1,\"result\":[]}";
        Host.answer("/api_ver/stkr_pkg_frm", empty);
        try {
            CategoriesTest.tap(store.findViewById(R.id.recycler_view_sticker_packages), 1);
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
        addPack(emoji, 0);
        stickerGrid(emoji, 8);
        Host.answer("/api_ver/stkr_pkg_frm", empty);
        try {
            emoji.findViewById(R.id.getNew_Stickers).performClick();
            Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void offlineEachScreenSaysSo() throws Exception {
        EmojiActivity emoji = emoji();
        ConnectivityManager connectivity = emoji.getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        emoji.findViewById(R.id.btn_sticker_store).performClick();
        Intent opened = shadowOf(emoji).getNextStartedActivity();
        // The store is built from the intent the picker started, so its offline check runs on
        // create.
        Robolectric.buildActivity(StickerStoreActivity.class, opened).setup();
        assertEquals(emoji.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next assertion sees only the toast Get New shows.
        ShadowToast.reset();

        // Sets a pack id so Get New has a pack to ask for when it runs without a network.
        AppConfig.packId = "1";
        emoji.findViewById(R.id.getNew_Stickers).performClick();
        assertEquals(emoji.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
