/*
 * Robolectric tests for the trimming editor. describeVideo registers fake metadata and a first
 * frame for a path with ShadowMediaMetadataRetriever. open starts TrimmingActivity with the path
 * in the "VideoPath" extra and drains the main looper. The tests check the shown name and full
 * range, that an unregistered path closes with a toast, and that back buttons and system back
 * finish. They also check that an ffmpeg set through the "ffmpeg.program" property that cannot run
 * brings up a non-cancelable dialog whose OK finishes the editor.
 */
package electron.media.pro.videopename.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import electron.media.pro.videopename.R;

/** Opening the editor, leaving it, and a device where ffmpeg cannot run. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Tells Android's media reader what the video holds, as the device would read it. */
    static void describeVideo(String path, int durationMs, int width, int height) {
        // The duration goes in as text; VideoTrimmer parses it and divides by 1000 to get whole
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // Robolectric answers getFrameAtTime() with the frame added for time 1.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
    }

    static TrimmingActivity open(String path) {
        Intent intent = new Intent().putExtra("VideoPath", path);
        TrimmingActivity editor = Robolectric.buildActivity(TrimmingActivity.class, intent).setup().get();
        // Draining the looper runs whatever the editor posted to the main thread during setup,
        // such as a dialog, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void opensVideoWithItsNameAndWholeRange() {
        describeVideo("/videos/holiday.mp4", 12000, 64, 48);
        TrimmingActivity editor = open("/videos/holiday.mp4");
        // The name shown is the last segment of the path.
        assertEquals("holiday.mp4", ((TextView) editor.findViewById(R.id.videoname)).getText().toString());
        // Child 1 of the trimmer is its range text, after the one declared child; 12000 ms becomes
        // 12 seconds, so the whole range reads "00:00 - 00:12 of 00:12".
        TextView range = (TextView) ((android.view.ViewGroup) editor.findViewById(R.id.timeLine)).getChildAt(1);
        assertEquals("00:00 - 00:12 of 00:12", range.getText().toString());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void unreadableVideoClosesWithToast() {
        // This path has no describeVideo call, so reading it fails, and the editor should toast
        // and finish.
        TrimmingActivity editor = open("/videos/broken.mp4");
        assertEquals("Try another video..", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backChooseAnotherAndSystemBackClose() {
        describeVideo("/videos/a.mp4", 5000, 64, 48);
        // Each button gets a fresh editor, because the first click finishes it.
        for (int id : new int[]{R.id.back, R.id.choose_another}) {
            TrimmingActivity editor = open("/videos/a.mp4");
            editor.findViewById(id).performClick();
            assertTrue(editor.isFinishing());
        }
        TrimmingActivity editor = open("/videos/a.mp4");
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // System back also sets leave_transition as the pending enter animation.
        assertEquals(R.anim.leave_transition, shadowOf(editor).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void ffmpegThatCannotRunShowsDialogWhoseOkCloses() {
        describeVideo("/videos/a.mp4", 5000, 64, 48);
        // A program that cannot be started, and one that starts but fails.
        for (String program : new String[]{"/nonexistent/ffmpeg", "false"}) {
            // The editor takes its program from this property; clearing it in finally restores the
            // default for later tests.
            System.setProperty("ffmpeg.program", program);
            try {
                TrimmingActivity editor = open("/videos/a.mp4");
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
                // Not cancelable, so OK is the only way out of the dialog.
                assertFalse(shadowOf(dialog).isCancelable());
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Draining the looper lets work posted by the click run before isFinishing is
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(editor.isFinishing());
            } finally {
                System.clearProperty("ffmpeg.program");
            }
        }
    }
}
