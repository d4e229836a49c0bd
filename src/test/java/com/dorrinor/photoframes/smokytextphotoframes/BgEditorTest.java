/*
 * Tests the background editor, reached through the real path: categories, packs, then the frame
 * chooser for frame type 1. openEditor returns the editor once its background is shown. middle
 * samples one canvas pixel to tell which background is drawn. Each test then checks one job:
 * strips and caching, switching backgrounds, text colour and font, emoji stickers, saving, and
 * back handling. Colours are compared through EditorTest.near, not by exact equality.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The background editor's jobs, opened as the frame chooser opens it for frame type 1 (which the
 * run sets), on the first background of Smoke Backgrounds (a red one).
 */
@RunWith(RobolectricTestRunner.class)
public class BgEditorTest extends ServerRun {
    /**
     * Colour expected at the sample point of the first background.
     */
    static final int RED = Color.rgb(229, 68, 68);




    static BgEditorActivity openEditor() throws Exception {
        // frames(1, 0) opens the first trending pack for type 1. Tapping its first card starts the
        // editor, and the wait holds until imgFrames has a drawable.
        ChoosePhotoFramesActivity backgrounds = CategoriesTest.frames(1, 0);
        CategoriesTest.tap(backgrounds.findViewById(R.id.recycler_view_frames), 0);
        BgEditorActivity editor = Host.start(backgrounds, BgEditorActivity.class);
        Host.idleUntil(() -> ((ImageView) editor.findViewById(R.id.imgFrames)).getDrawable() != null);
        return editor;
    }

    static int middle(BgEditorActivity editor) {
        Bitmap canvas = EditorTest.canvasOf(editor);
        // Centre column, five rows above the bottom. A 400x300 canvas, for example, is sampled at
        // (200, 295).
        return canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() - 5);
    }

    @Test
    public void openShowsTheBackgroundAndFillsTheStrips() throws Exception {
        // Where the first background is expected to be cached once it is loaded.
        File cached = new File(Global.backgroundDirectory + "/.Smoke", "smoke_01.png");
        BgEditorActivity editor = openEditor();
        assertTrue(EditorTest.near(RED, middle(editor)));
        // The wait for the cached file comes before the server is stopped, so the copy exists when
        // the reopened editor needs it.
        Host.idleUntil(cached::isFile);
        // The frame strip holds the pack's 10 backgrounds, and the font strip has one entry per
        // family_names item.
        assertEquals(10, ((RecyclerView) editor.findViewById(R.id.rvFrame)).getAdapter().getItemCount());
        assertEquals(editor.getResources().getStringArray(R.array.family_names).length,
                ((RecyclerView) editor.findViewById(R.id.rvFont)).getAdapter().getItemCount());

        Host.stopServer();
        try {
            // A second editor built from the same intent must still show its background with the
            // server down. finally restarts the server so later steps are unaffected.
            BgEditorActivity reopened = Robolectric.buildActivity(BgEditorActivity.class, new Intent(editor.getIntent()))
                    .setup().get();
            Host.idleUntil(() -> ((ImageView) reopened.findViewById(R.id.imgFrames)).getDrawable() != null);
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void anotherBackgroundFromTheStripShows() throws Exception {
        BgEditorActivity editor = openEditor();
        CategoriesTest.tap(editor.findViewById(R.id.rvFrame), 1);
        // The tap changes AppConfig.frameName at once. The canvas only turns orange after loading,
        // hence the wait.
        assertEquals("smoke_02.png", AppConfig.frameName);
        Host.idleUntil(() -> EditorTest.near(Color.rgb(229, 149, 68), middle(editor)));
    }

    @Test
    public void textIsAddedColouredAndSetInAFont() throws Exception {
        BgEditorActivity editor = openEditor();
        // With no text added yet, the colour button only shows the Select Text toast, and the font
        // button leaves the font panel hidden.
        editor.findViewById(R.id.btnTextColor).performClick();
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.btnFontStyle).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.llFontStyle).getVisibility());

        EditorTest.addText(editor, "Smoke");
        // Adding text must produce a TextSticker whose text is what was typed.
        TextSticker sticker = EditorTest.awaitTextSticker(editor);
        assertEquals("Smoke", sticker.getText());

        editor.findViewById(R.id.btnTextColor).performClick();
        android.app.Dialog colours = ShadowDialog.getLatestDialog();
        ((ColorPicker) colours.findViewById(R.id.picker)).getOnColorChangedListener().onColorChanged(Color.YELLOW);
        colours.findViewById(R.id.button1).performClick();
        assertEquals(Color.YELLOW, sticker.getTextColor());

        editor.findViewById(R.id.btnFontStyle).performClick();
        CategoriesTest.tap(editor.findViewById(R.id.rvFont), 1);
        // The font is checked by width: the sticker's text width must match "Smoke" measured in
        // DejaVuSerif.ttf to within 0.01.
        Host.idleUntil(() -> Math.abs(EditorTest.widthOf(sticker) - EditorTest.widthIn("DejaVuSerif.ttf", "Smoke")) < 0.01);
    }

    @Test
    public void anEmojiIsAddedAsASticker() throws Exception {
        // Reuses the frame editor tests' emoji checks on this editor.
        EditorTest.emojiIsAddedAndItsIconsWork(openEditor());
    }

    @Test
    public void saveSavesTheBackgroundWithTheTextAndOpensShare() throws Exception {
        BgEditorActivity editor = openEditor();
        EditorTest.addText(editor, "Smoke");
        // The corners are taken before saving, so the saved bitmap can be searched for text pixels
        // inside that area.
        float[] corners = EditorTest.awaitTextSticker(editor).getMappedCorners();
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = EditorTest.savedImage(editor);
        // The bottom-centre pixel shows the background survived the save.
        assertTrue(EditorTest.near(RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5)));
        // More than ten pixels near the text colour must fall within the sticker's corners.
        assertTrue(EditorTest.countNear(saved, AppConfig.textColor, corners) > 10);
    }

    @Test
    public void backClosesThePanelsThenAsks() throws Exception {
        BgEditorActivity editor = openEditor();
        // The first back press hides the frame strip.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rvFrame).getVisibility());
        // The second back press asks first, and the positive button ends the editor.
        editor.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(editor::isFinishing);
    }
}
