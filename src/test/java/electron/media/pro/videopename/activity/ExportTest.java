/*
 * Robolectric tests for export that run the real ffmpeg and ffprobe on the host. run executes a
 * command with stderr merged into its output and fails with that output unless the exit code is 0.
 * The tests add a sticker, set the trimmer bars by child index, press Done, and poll until the
 * progress dialog closes. They then check the toasts, the saved overlay, the output's length, the
 * share intent, and ShareActivity's send and result.
 */
package electron.media.pro.videopename.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import electron.media.pro.videopename.R;
import electron.media.pro.videopename.videotrimmer.VideoTrimmer;
import unnamed.AppStorage;

/** Exporting the text over the chosen range with ffmpeg, and sharing the result. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // readAllBytes returns only when the process closes its output, so this waits for the
        // command to end; merging stderr keeps that stream from filling up and stalling the
        // process.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        // The output is the assertion message, so a failing command shows what it printed.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void addSticker(TrimmingActivity editor) {
        // A solid yellow 40x20 block, so any pixel covered by the sticker in the overlay reads as
        // yellow.
        Bitmap text = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        text.eraseColor(Color.YELLOW);
        StickerTest.addHindiSticker(editor, text);
    }

    /** Presses Done and waits for the run's end, when the progress dialog closes. */
    private static Dialog export(TrimmingActivity editor) throws InterruptedException {
        // Done starts the export, and the latest dialog is then taken as its progress dialog.
        editor.findViewById(R.id.btnDone).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Sleeps and drains the main looper in turns so posted work, such as closing the dialog,
        // can run; after 60 seconds it stops waiting and the assert below fails.
        for (long end = System.currentTimeMillis() + 60000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        return progress;
    }

    /**
     * Index 2 is the start bar and index 3 the end bar, after the declared preview and the range
     * text.
     */
    private static SeekBar bar(TrimmingActivity editor, int index) {
        return (SeekBar) ((ViewGroup) editor.findViewById(R.id.timeLine)).getChildAt(index);
    }

    @Test
    public void doneRefusesWithoutStickerVideoOrRange() {
        EditorTest.describeVideo("/videos/a.mp4", 5000, 64, 48);
        TrimmingActivity editor = EditorTest.open("/videos/a.mp4");
        // With no sticker, Done refuses first with "Enter Text..".
        editor.findViewById(R.id.btnDone).performClick();
        assertEquals("Enter Text..", ShadowToast.getTextOfLatestToast());

        addSticker(editor);
        // A start of 5 on a 5 second video equals the end, so the range is zero seconds and Done
        // refuses with "Select Video..".
        bar(editor, 2).setProgress(5);
        editor.findViewById(R.id.btnDone).performClick();
        assertEquals("Select Video..", ShadowToast.getTextOfLatestToast());

        // Started without the "VideoPath" extra, so there is no video; this toast has a lowercase
        // v.
        TrimmingActivity noVideo = Robolectric.buildActivity(TrimmingActivity.class).setup().get();
        addSticker(noVideo);
        noVideo.findViewById(R.id.btnDone).performClick();
        assertEquals("Select video..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimmerStartNeverPassesEnd() {
        EditorTest.describeVideo("/videos/a.mp4", 10000, 64, 48);
        TrimmingActivity editor = EditorTest.open("/videos/a.mp4");
        VideoTrimmer trimmer = editor.findViewById(R.id.timeLine);
        // A 10000 ms video gives a range of 0 to 10, so the difference is 10.
        assertEquals(10, trimmer.getDiffrence());
        bar(editor, 3).setProgress(4);
        // The end is at 4, so dragging the start to 7 pulls it back to 4.
        bar(editor, 2).setProgress(7);
        assertEquals(4, trimmer.getLeftPos());
        bar(editor, 2).setProgress(2);
        // The start is at 2, so dragging the end to 1 pushes it up to 2.
        bar(editor, 3).setProgress(1);
        assertEquals(2, trimmer.getRightPos());
    }

    @Test
    public void exportsChosenRangeWithOverlayAndOpensShare() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "in.mp4");
        // Generates a 4 second, 320x240 test pattern with ffmpeg's lavfi source to use as the
        // input video.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=25", video.getPath());
        EditorTest.describeVideo(video.getPath(), 4000, 320, 240);
        TrimmingActivity editor = EditorTest.open(video.getPath());
        addSticker(editor);
        bar(editor, 2).setProgress(1);
        // Keeps seconds 1 to 3, so the output should last about 2 seconds.
        bar(editor, 3).setProgress(3);
        Dialog progress = export(editor);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String output = share.getStringExtra("videopath");
        // The path sent to the share screen is the one stored as the last exported video.
        assertEquals(output, AppStorage.lastVideoPath);
        byte[] png = Files.readAllBytes(Paths.get(AppStorage.rootPath, "VideoText/overlay/overlay.png"));
        Bitmap overlay = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved overlay matches the 320x240 frame, and since the sticker starts centred, the
        // middle pixel is yellow.
        assertEquals(320, overlay.getWidth());
        assertEquals(240, overlay.getHeight());
        assertEquals(Color.YELLOW, overlay.getPixel(160, 120));
        // ffprobe prints only the container duration in seconds; the 0.2 second tolerance allows
        // for where the cuts land.
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", output));
        assertEquals(2, seconds, 0.2);
        // The progress text ends as two or more digits and a percent sign, so progress was shown
        // during the run.
        assertTrue(((TextView) progress.findViewById(R.id.txtprogress)).getText().toString().matches("\\d{2,}%"));

        // Passing RESULT_OK back from the share screen makes the editor finish with RESULT_OK as
        // well.
        shadowOf(editor).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void failedRunWithoutFrameSizeOpensNoShare() throws Exception {
        // No frame, so the overlay keeps the layer's size; no file, so ffmpeg fails.
        ShadowMediaMetadataRetriever.addMetadata("/videos/gone.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        TrimmingActivity editor = EditorTest.open("/videos/gone.mp4");
        addSticker(editor);
        // Cleared first so the null check proves this failed run stored no path.
        AppStorage.lastVideoPath = null;
        export(editor);
        assertEquals("Export failed..", ShadowToast.getTextOfLatestToast());
        // A failed run starts no share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(AppStorage.lastVideoPath);
    }

    @Test
    public void shareScreenSendsVideoAndDoneReturnsOk() throws IOException {
        // An empty file is enough, since the test checks only the intent and its URI.
        File video = new File(Environment.getExternalStorageDirectory(), "out.mp4");
        video.createNewFile();
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("videopath", video.getPath())).setup().get();
        screen.findViewById(R.id.share).performClick();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".files", as ShareActivity builds it.
        assertEquals("electron.media.pro.videopename.files", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/out.mp4"));
        screen.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
