/*
 * Tests text stickers in the editor's sticker layer. Each test opens the editor on a described 5
 * second, 64 by 48 video. Dialogs and activity results are driven through Robolectric shadows, and
 * the main looper is idled after clicks so that queued work, such as showing a dialog, has run
 * before anything is checked. A sticker counts as being in edit mode when a drawing of it holds an
 * exact red pixel. addHindiSticker takes a sticker from a ready-made bitmap the way the Hindi text
 * screen's result would deliver it.
 */
package electron.media.pro.videopename.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import electron.media.pro.videopename.R;
import unnamed.BitmapUtils;
import unnamed.ColorChooserDialog;
import unnamed.StickerView;

/** Text stickers from the text dialog and the Hindi text screen, and their handling. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Set afresh by openEditor before every test, so no sticker carries over between tests.
     */
    private TrimmingActivity editor;
    private ViewGroup layer;

    @Before
    public void openEditor() {
        EditorTest.describeVideo("/videos/a.mp4", 5000, 64, 48);
        editor = EditorTest.open("/videos/a.mp4");
        layer = editor.findViewById(R.id.fl_Sticker);
    }

    /**
     * Runs every task already queued on the paused main looper. Without it, dialogs and results
     * that are posted would not yet be visible.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs an exact ARGB match and returns at the first hit. A pixel that differs only in alpha,
     * for example at an anti-aliased edge, does not count.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Edit mode draws the red delete handle. */
    private static boolean inEdit(View sticker) {
        // The sticker must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return hasPixel(bitmap, Color.RED);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Adds the bitmap as a sticker through the Hindi text screen's RESULT_OK. */
    static StickerView addHindiSticker(TrimmingActivity editor, Bitmap bitmap) {
        // Set before the result is delivered, because the sticker's picture is taken from this
        // static field.
        TextActivity.textBitmap = bitmap;
        editor.clikcTextHindi(null);
        // Answers the Intent that the click started with RESULT_OK and no data, as though the
        // Hindi screen had finished.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        ViewGroup layer = editor.findViewById(R.id.fl_Sticker);
        // A new sticker is added on top, so it is the last child of the layer.
        return (StickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void textDialogAddsStickerInPickedColourAndFont() {
        editor.clikcText(null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_done).performClick();
        // Done with empty text only shows the toast. No sticker is added.
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, layer.getChildCount());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hello");
        dialog.findViewById(R.id.fabColor).performClick();
        idle();
        // Picks preset index 4, which the last check looks for in the drawn text.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        idle();
        dialog.findViewById(R.id.fabFont).performClick();
        idle();
        GridView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.fontGrid);
        assertEquals(35, fonts.getCount());
        fonts.performItemClick(null, 5, 5);
        dialog.findViewById(R.id.iv_done).performClick();
        idle();

        // Done with text closes the dialog and adds one sticker, already in edit mode, whose text
        // bitmap uses the chosen colour.
        assertFalse(dialog.isShowing());
        assertEquals(1, layer.getChildCount());
        assertTrue(inEdit(layer.getChildAt(0)));
        assertTrue(hasPixel(BitmapUtils.textBitmap, ColorChooserDialog.PRESET_COLORS[4]));
    }

    @Test
    public void hindiScreenTextBecomesSticker() {
        // setup() takes the screen through create, start, resume and visible, so its views can be
        // clicked.
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        screen.findViewById(R.id.done).performClick();
        // With empty input, done leaves the screen open and sets no result.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.input)).setText("\u0928\u092e\u0938\u094d\u0924\u0947 abc");
        screen.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A white pixel in the bitmap shows that the text was drawn in white.
        assertTrue(hasPixel(TextActivity.textBitmap, Color.WHITE));

        editor.clikcTextHindi(null);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), started.getComponent().getClassName());
        // The same started Intent is answered twice: a cancel adds nothing, and only RESULT_OK
        // adds a sticker.
        shadowOf(editor).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(0, layer.getChildCount());
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void onlyTouchedStickerIsInEditAndDeleteHandleRemovesIt() {
        // Opaque white, so the whole 120 by 60 block is content.
        Bitmap block = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        block.eraseColor(Color.WHITE);
        StickerView first = addHindiSticker(editor, block);
        StickerView second = addHindiSticker(editor, block);
        // Taps are made at the layer's centre, where the test expects new stickers to sit.
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        // Only the newest sticker is in edit mode; adding it takes the earlier one out of edit.
        assertTrue(inEdit(second) && !inEdit(first));

        // The top sticker is dragged away, which uncovers the first one.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + 100);
        touch(MotionEvent.ACTION_UP, x, y + 100);
        // The tap lands on the uncovered first sticker and moves edit mode to it.
        tap(x, y);
        assertTrue(inEdit(first) && !inEdit(second));

        // Half of 120 is 60 and half of 60 is 30, so this hits the top left corner of the first
        // sticker, where the delete handle is. That sticker is removed.
        tap(x - 60, y - 30);
        assertEquals(1, layer.getChildCount());
        assertEquals(second, layer.getChildAt(0));

        // The second sticker was dragged 100 pixels down, so it is now tapped at its new place.
        tap(x, y + 100);
        assertTrue(inEdit(second));
        // A tap away from any sticker takes the sticker out of edit mode.
        tap(2, 2);
        assertFalse(inEdit(second));
    }

    @Test
    public void trimBitmapCropsTransparentBorder() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 by 30 bitmap with two non-transparent pixels. Alpha 1 out of 255 still counts as
        // content.
        bitmap.setPixel(5, 7, Color.BLUE);
        bitmap.setPixel(20, 12, 0x01000000);
        Bitmap trimmed = BitmapUtils.trimBitmap(bitmap);
        // The content spans x 5 to 20 and y 7 to 12, giving 16 by 6, and the blue pixel at (5,7)
        // becomes the corner (0,0).
        assertEquals(16, trimmed.getWidth());
        assertEquals(6, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(0, 0));
        Bitmap empty = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has nothing to crop to and comes back equal to the input.
        assertEquals(empty, BitmapUtils.trimBitmap(empty));
    }
}
