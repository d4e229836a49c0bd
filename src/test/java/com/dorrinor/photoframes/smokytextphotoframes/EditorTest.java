/*
 * Robolectric tests that drive FrameEditorActivity end to end. openEditor and
 * openEditorFromGallery take the frame chooser through a camera or gallery result carrying a
 * two-coloured JPEG with a chosen EXIF orientation, then start the editor and wait until its frame
 * image is set. Most tests render the composed area through canvasOf and compare pixels with the
 * photo's halves and the frame's border colour, using the tolerance in near. Sticker helpers drive
 * the add-text dialog, the colour and font tools and the emoji icons with synthetic touches, and
 * savedImage follows the share screen's intent to the stored picture. Tests read and write static
 * state in Global and AppConfig; those that stop Host's server restart it in a finally block so
 * later tests find it running.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import helper.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The frame editor's jobs, on a photo made for the run (green left half, blue right half) that the
 * host's camera hands to the frame chooser, with the first frame of Love Frames (red border).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends ServerRun {
    /**
     * The colours of the photo's two halves. Tests compare against them with near, not equality,
     * because the photo passes through JPEG and scaling.
     */
    static final int GREEN = Color.rgb(0, 200, 0);
    static final int BLUE = Color.rgb(0, 0, 200);




    /** Writes the run's photo: 800 x 600, green left, blue right, with an EXIF orientation. */
    static void writePhoto(File file, int orientation) throws Exception {
        // The blue fill covers the whole bitmap, then the green rectangle over x 0 to 400 covers
        // the left half. So (200, 300) is green and (600, 300) is blue.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(GREEN);
        canvas.drawRect(0, 0, 400, 600, paint);
        // The stream is closed before ExifInterface opens the same path, so the JPEG is complete
        // when its tags are rewritten.
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation is stored as the decimal string of the ExifInterface constant passed in.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** Opens the editor as the frame chooser does after the host's camera took the photo. */
    static FrameEditorActivity openEditor(int orientation) throws Exception {
        ChoosePhotoFramesActivity frames = CategoriesTest.chooseFrameFrom(R.id.llCamera);
        // Takes the capture intent the chooser launched, so the result can be delivered back
        // against it.
        ShadowActivity.IntentForResult capture = Host.startedForResult(frames, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written into the DCIM folder before the result arrives, because the result
        // carries no data intent and the chooser must find the picture there.
        writePhoto(new File(frames.getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp.jpg"), orientation);
        shadowOf(frames).receiveResult(capture.intent, Activity.RESULT_OK, null);
        FrameEditorActivity editor = Host.start(frames, FrameEditorActivity.class);
        // A set drawable on imgFrames is the signal that loading has finished, so callers can read
        // the canvas straight away.
        Host.idleUntil(() -> ((android.widget.ImageView) editor.findViewById(R.id.imgFrames)).getDrawable() != null);
        return editor;
    }

    /** Opens the editor as the frame chooser does after the host's gallery gave a shared picture. */
    static FrameEditorActivity openEditorFromGallery(int orientation) throws Exception {
        ChoosePhotoFramesActivity frames = CategoriesTest.chooseFrameFrom(R.id.llGallery);
        ShadowActivity.IntentForResult pick = Host.startedForResult(frames, Intent.ACTION_PICK);
        // The gallery path needs a content Uri, not a file. The JPEG is built in a temporary file
        // and then copied into a new MediaStore row.
        File file = File.createTempFile("photo", ".jpg");
        writePhoto(file, orientation);
        Uri photo = frames.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
        try (OutputStream out = frames.getContentResolver().openOutputStream(photo)) {
            java.nio.file.Files.copy(file.toPath(), out);
        }
        // Unlike the camera path, the result carries the picture's Uri as its data.
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        FrameEditorActivity editor = Host.start(frames, FrameEditorActivity.class);
        Host.idleUntil(() -> ((android.widget.ImageView) editor.findViewById(R.id.imgFrames)).getDrawable() != null);
        return editor;
    }

    static Bitmap canvasOf(Activity editor) {
        // Renders galleryImageLayout into a bitmap, so the pixels the tests read are photo, frame
        // and stickers as composed on screen.
        return AdUtils.getBitmapFromView(editor.findViewById(R.id.galleryImageLayout));
    }

    static StickerView stickers(Activity editor) {
        return editor.findViewById(R.id.sticker_view_new);
    }

    /** Whether the colour is near the expected one, as JPEG and scaling leave it. */
    static boolean near(int expected, int actual) {
        // Each channel may differ by at most 39. For example, (30, 180, 10) counts as GREEN (0,
        // 200, 0), but (0, 150, 0) does not, because its green is 50 off.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static int red() {
        // The border colour of the first Love frame, read near the canvas's top-left corner at (2,
        // 2).
        return Color.rgb(229, 68, 68);
    }

    @Test
    public void openShowsThePhotoUnderTheFrame() throws Exception {
        // The editor's copy of the frame. The test waits for it before stopping the server, so the
        // reopened editor can read it.
        File cached = new File(Global.frameDirectory + "/.Love", "love_01.png");
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        View preview = ((android.view.ViewGroup) editor.findViewById(R.id.camera_preview1)).getChildAt(0);
        assertTrue(preview instanceof PreviewFrameView);
        Bitmap canvas = canvasOf(editor);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A quarter and three quarters of the width at mid height fall inside the green and blue
        // halves when the photo fills the canvas. (2, 2) falls on the frame's border.
        assertTrue(near(GREEN, canvas.getPixel(w / 4, h / 2)));
        assertTrue(near(BLUE, canvas.getPixel(3 * w / 4, h / 2)));
        assertTrue(near(red(), canvas.getPixel(2, 2)));
        Host.idleUntil(cached::isFile);
        // the strip holds the frames of the pack that the chooser stored: its first page
        assertEquals(10, ((RecyclerView) editor.findViewById(R.id.rviewFrame)).getAdapter().getItemCount());
        assertEquals(editor.getResources().getStringArray(R.array.family_names).length,
                ((RecyclerView) editor.findViewById(R.id.rvFont)).getAdapter().getItemCount());

        // opened again, the frame is read from the copy: it shows while the server is stopped
        Host.stopServer();
        try {
            // A copy of the first editor's intent, so the reopened editor gets the same extras.
            Intent again = new Intent(editor.getIntent());
            FrameEditorActivity reopened = Robolectric.buildActivity(FrameEditorActivity.class, again).setup().get();
            Host.idleUntil(() -> ((android.widget.ImageView) reopened.findViewById(R.id.imgFrames)).getDrawable() != null);
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void theExifOrientationTurnsThePhotoFromTheCameraAndTheGallery() throws Exception {
        // Both the camera and the gallery path get a ROTATE_90 photo, so the orientation must be
        // applied on each.
        for (Activity editor : new Activity[]{openEditor(ExifInterface.ORIENTATION_ROTATE_90),
                openEditorFromGallery(ExifInterface.ORIENTATION_ROTATE_90)}) {
            Bitmap canvas = canvasOf(editor);
            // turned a quarter clockwise, the green left half is on top
            assertTrue(near(GREEN, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2 - 20)));
            assertTrue(near(BLUE, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2 + 20)));
        }
    }

    @Test
    public void aFilterChangesThePhotoAndTintsTheFrame() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        // Waits for the frame copy before opening the filters, so the filter is applied with the
        // frame in place.
        Host.idleUntil(new File(Global.frameDirectory + "/.Love", "love_01.png")::isFile);
        editor.findViewById(R.id.effect).performClick();
        Gallery filters = editor.findViewById(R.id.myGallery1);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The full list of 59 filters is offered.
        assertEquals(59, filters.getAdapter().getCount());
        // Position 2's thumbnail must be gray, which means its three channels are equal.
        Bitmap gray = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) filters.getAdapter()
                .getView(2, null, filters)).getDrawable()).getBitmap();
        int thumb = gray.getPixel(10, 10);
        assertTrue(Color.red(thumb) == Color.green(thumb) && Color.green(thumb) == Color.blue(thumb));
        // Selects position 2, with id 2, as a tap on that thumbnail would.
        filters.performItemClick(null, 2, 2);
        Host.idleUntil(() -> true);
        Bitmap canvas = canvasOf(editor);
        int photo = canvas.getPixel(canvas.getWidth() / 4, canvas.getHeight() / 2);
        int frame = canvas.getPixel(2, 2);
        // Both the photo and the frame's border must come out gray. The filter changes the photo
        // and also tints the frame.
        assertTrue(Color.red(photo) == Color.green(photo) && Color.green(photo) == Color.blue(photo));
        assertTrue(Color.red(frame) == Color.green(frame) && Color.green(frame) == Color.blue(frame));
    }

    @Test
    public void aPhotoUnder150PixelsGetsItsFilters() throws Exception {
        // A 120 x 90 photo, under 150 pixels on both sides. Its bitmap is never drawn on, so the
        // JPEG holds only the blank default pixels.
        ChoosePhotoFramesActivity frames = CategoriesTest.chooseFrameFrom(R.id.llCamera);
        ShadowActivity.IntentForResult capture = Host.startedForResult(frames, MediaStore.ACTION_IMAGE_CAPTURE);
        try (OutputStream out = new FileOutputStream(new File(frames.getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp.jpg"))) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(frames).receiveResult(capture.intent, Activity.RESULT_OK, null);
        FrameEditorActivity editor = Host.start(frames, FrameEditorActivity.class);
        editor.findViewById(R.id.effect).performClick();
        // The small photo still gets all 59 filters.
        assertEquals(59, ((Gallery) editor.findViewById(R.id.myGallery1)).getAdapter().getCount());
    }

    @Test
    public void flipMirrorsThePhoto() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        // After flip the halves swap: blue at a quarter of the width, green at three quarters.
        editor.findViewById(R.id.flip).performClick();
        Bitmap canvas = canvasOf(editor);
        assertTrue(near(BLUE, canvas.getPixel(canvas.getWidth() / 4, canvas.getHeight() / 2)));
        assertTrue(near(GREEN, canvas.getPixel(3 * canvas.getWidth() / 4, canvas.getHeight() / 2)));
    }

    /** Adds a text sticker through the text tools and the add-text dialog. */
    static void addText(Activity editor, String text) {
        // R.id.text may be missing in the activity passed, so it is clicked only when found.
        // btnTextAdd must exist in every caller's layout.
        View textTools = editor.findViewById(R.id.text);
        if (textTools != null) {
            textTools.performClick();
        }
        editor.findViewById(R.id.btnTextAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view is taken to be the EditText itself, so the cast fails on any
        // other layout.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static TextSticker awaitTextSticker(Activity editor) {
        // The sticker is added after the dialog closes and not at once, so the helper waits until
        // the current sticker is a TextSticker.
        Host.idleUntil(() -> stickers(editor).getCurrentSticker() instanceof TextSticker);
        return (TextSticker) stickers(editor).getCurrentSticker();
    }

    /** The width of the text in the machine's font of that file. */
    static float widthIn(String fontFile, String text) {
        Paint paint = new Paint();
        // The font is read from the machine's DejaVu folder. Callers build the file name from the
        // family name, without spaces, plus .ttf.
        paint.setTypeface(Typeface.createFromFile("/usr/share/fonts/truetype/dejavu/" + fontFile));
        return paint.measureText(text);
    }

    static float widthOf(TextSticker sticker) {
        // A fresh Paint with only the typeface set, so widths depend on the face alone and not on
        // the sticker's size. That makes them comparable with widthIn.
        Paint paint = new Paint();
        paint.setTypeface(sticker.getTypeface());
        return paint.measureText(sticker.getText());
    }

    @Test
    public void textAddsATextStickerInTheChosenFamily() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        addText(editor, "Hello");
        TextSticker sticker = awaitTextSticker(editor);
        assertEquals("Hello", sticker.getText());
        // The expected family is the one at AppConfig.fontIndex in family_names. Its spaces are
        // removed to name the font file.
        String family = editor.getResources().getStringArray(R.array.family_names)[AppConfig.fontIndex];
        assertEquals(widthIn(family.replace(" ", "") + ".ttf", "Hello"), widthOf(sticker), 0.01);

        // After the first sticker is removed, blank text ("  ") must produce a sticker holding the
        // enter_text string instead.
        stickers(editor).removeCurrentSticker();
        addText(editor, "  ");
        assertEquals(editor.getString(R.string.enter_text), awaitTextSticker(editor).getText());
    }

    @Test
    public void aFamilyTheProviderLacksEndsInTheRequestFailedToast() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        // Points the font provider at a folder that does not exist. Adding text must then show
        // request_failed with argument 1 and add no sticker.
        Host.fonts.setFontsFolder(new File("no-fonts-here"));
        addText(editor, "Hello");
        Host.idleUntil(() -> editor.getString(R.string.request_failed, 1).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stickers(editor).getCurrentSticker());
    }

    @Test
    public void theColourDialogSetsTheSelectedTextsColour() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        editor.findViewById(R.id.text).performClick();
        // With no text sticker selected, the colour button only shows the "Select Text" toast.
        editor.findViewById(R.id.btnTextColor).performClick();
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());

        addText(editor, "Hello");
        TextSticker sticker = awaitTextSticker(editor);
        editor.findViewById(R.id.btnTextColor).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = dialog.findViewById(R.id.picker);
        // Calls the picker's listener directly instead of dragging its wheel. button1 then
        // confirms, and the colour lands on the sticker.
        picker.getOnColorChangedListener().onColorChanged(Color.MAGENTA);
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(Color.MAGENTA, sticker.getTextColor());
    }

    @Test
    public void aFontChangesTheSelectedTextsTypeface() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        addText(editor, "Hello");
        TextSticker sticker = awaitTextSticker(editor);
        editor.findViewById(R.id.btnFontStyle).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llFontStyle).getVisibility());
        RecyclerView fonts = editor.findViewById(R.id.rvFont);
        // The font at position 2 is expected to be the machine's DejaVuSansMono. The wait ends
        // when the sticker's text measures the same in it.
        CategoriesTest.tap(fonts, 2);
        Host.idleUntil(() -> Math.abs(widthOf(sticker) - widthIn("DejaVuSansMono.ttf", "Hello")) < 0.01);
    }

    /** Taps the view at (x, y): down, a move to (toX, toY), and up. */
    static void drag(View view, float x, float y, float toX, float toY) {
        // The three events share one down time, with the move 10 ms and the up 20 ms later. When
        // the start and end points are equal, the gesture is a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Adds the image that the emoji picker returns under request 8, and checks its icons. */
    static void emojiIsAddedAndItsIconsWork(Activity editor) throws Exception {
        editor.findViewById(R.id.emoji_smily).performClick();
        // The emoji button must start EmojiActivity for a result under request code 8.
        ShadowActivity.IntentForResult pick = Host.startedForResult(editor, EmojiActivity.class.getName());
        assertEquals(8, pick.requestCode);
        File image = new File(editor.getCacheDir(), "sticker.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked image's path goes back in the imgPath extra. The editor adds it as a
        // DrawableSticker at once, without a wait.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", image.getPath()));
        StickerView view = stickers(editor);
        Sticker sticker = view.getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);

        // Corners come as x, y pairs. Indices 0 and 1 serve as top-left, 2 and 3 as top-right, and
        // 6 and 7 as bottom-right.
        float[] c = sticker.getMappedCorners();
        // A tap on the top-right icon flips the sticker.
        drag(view, c[2], c[3], c[2], c[3]);
        assertTrue(sticker.isFlippedHorizontally());
        // Dragging the bottom-right icon 30 pixels down and right must widen the sticker by more
        // than 20 pixels.
        drag(view, c[6], c[7], c[6] + 30, c[7] + 30);
        assertTrue(sticker.getMappedCorners()[6] - sticker.getMappedCorners()[0] > c[6] - c[0] + 20);
        c = sticker.getMappedCorners();
        // Corners are read again after the resize, then a tap on the new top-left icon removes the
        // sticker and leaves none.
        drag(view, c[0], c[1], c[0], c[1]);
        assertNull(view.getCurrentSticker());
        assertTrue(view.getStickers().isEmpty());
    }

    @Test
    public void anEmojiIsAddedAsASticker() throws Exception {
        emojiIsAddedAndItsIconsWork(openEditor(ExifInterface.ORIENTATION_NORMAL));
    }

    @Test
    public void anotherFrameFromTheStripShows() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        // Tapping strip position 1 picks love_02.png. Its border colour shows at (2, 2) once it
        // has loaded.
        CategoriesTest.tap(editor.findViewById(R.id.rviewFrame), 1);
        assertEquals("love_02.png", AppConfig.frameName);
        Host.idleUntil(() -> near(Color.rgb(229, 137, 68), canvasOf(editor).getPixel(2, 2)));
    }

    /** The image that the share screen was opened on, read from the shared pictures. */
    static Bitmap savedImage(Activity editor) throws Exception {
        // Saving starts ShareActivity, and its filename extra names the picture in the shared
        // pictures.
        Intent share = Host.started(editor, ShareActivity.class);
        String name = share.getStringExtra("filename");
        // The name must be 8 digits, an underscore, 6 digits and then _Image.jpg.
        assertTrue(name, name.matches("\\d{8}_\\d{6}_Image\\.jpg"));
        Uri uri = AdUtils.getContentUri(name, editor);
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void saveSavesTheComposedImageAndOpensShare() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        addText(editor, "Hi");
        float[] corners = awaitTextSticker(editor).getMappedCorners();
        // The close icon drawn at the sticker's top-left corner. It must show on screen, so its
        // absence from the saved image is meaningful.
        int closeIcon = Color.rgb(211, 47, 47);
        assertTrue(near(closeIcon, canvasOf(editor).getPixel((int) corners[0], (int) corners[1])));
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = savedImage(editor);
        assertTrue(near(red(), saved.getPixel(2, 2)));
        // The halves are read 50 rows above the bottom of the saved image, at a quarter and three
        // quarters of its width.
        assertTrue(near(GREEN, saved.getPixel(saved.getWidth() / 4, saved.getHeight() - 50)));
        assertTrue(near(BLUE, saved.getPixel(3 * saved.getWidth() / 4, saved.getHeight() - 50)));
        // the text is in the image; the sticker's icons are not
        assertTrue(countNear(saved, AppConfig.textColor, corners) > 10);
        assertTrue(!near(closeIcon, saved.getPixel((int) corners[0], (int) corners[1])));
    }

    /** How many pixels inside the corners' box are near the colour. */
    static int countNear(Bitmap image, int color, float[] corners) {
        // Walks the box from corners 0 and 1 to corners 6 and 7, which fits only an unturned
        // sticker inside the image. For a box from (100, 50) to (140, 70), 40 x 20 = 800 pixels
        // are tested.
        int count = 0;
        for (int x = (int) corners[0]; x < corners[6]; x++) {
            for (int y = (int) corners[1]; y < corners[7]; y++) {
                count += near(color, image.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void backClosesThePanelsThenAsks() throws Exception {
        FrameEditorActivity editor = openEditor(ExifInterface.ORIENTATION_NORMAL);
        // The first back hides the frame strip. The second opens the exit dialog, whose positive
        // button finishes the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rviewFrame).getVisibility());
        editor.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(editor::isFinishing);

        // On a second editor the negative button saves instead of only leaving. savedImage
        // succeeds only if the share screen was started with a stored picture.
        FrameEditorActivity other = openEditor(ExifInterface.ORIENTATION_NORMAL);
        other.onBackPressed();
        other.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        savedImage(other);
    }
}
