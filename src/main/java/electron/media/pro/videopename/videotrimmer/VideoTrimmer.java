/*
 * Reads a video's length and first frame through MediaMetadataRetriever. Two seek bars then pick a
 * start and an end in whole seconds, and a text line shows both along with the duration. The views
 * this class adds come after those declared in XML, so the first declared child gets the frame.
 * Each bar's listener clamps it against the other and refreshes the text. Callers call setVideoURI
 * after inflation, then read getLeftPos, getRightPos and getDiffrence.
 */
package electron.media.pro.videopename.videotrimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * The video's preview and the range to keep, in whole seconds. The first view declared inside
 * it shows the video's first frame as its background; below it come a line with the range and
 * the duration and two bars, for the start and the end. The start never passes the end.
 */
public class VideoTrimmer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final TextView information;
    private final SeekBar startBar, endBar;
    /**
     * Whole seconds, truncated from the milliseconds in the metadata; zero until setVideoURI
     * succeeds.
     */
    private int duration;

    public VideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        information = new TextView(context);
        information.setTextColor(0xFFFFFFFF);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so declared children keep the first indexes; with one declared
        // child, the tests find the text at index 1 and the bars at 2 and 3.
        addView(information);
        addView(startBar);
        addView(endBar);
    }

    /**
     * Reads the duration and the first frame, and selects the whole video. Throws when the video
     * cannot be read.
     */
    public void setVideoURI(Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // Integer division drops the fraction: 12000 ms gives 12, and 4999 ms gives 4.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            Bitmap frame = retriever.getFrameAtTime();
            // With no frame, or no declared child to show it, the preview is left as it was, but
            // the duration still applies.
            if (frame != null && getChildCount() > 0) {
                getChildAt(0).setBackground(new BitmapDrawable(getResources(), frame));
            }
        } finally {
            // In finally so the retriever is released even when setDataSource throws.
            retriever.release();
        }
        // The max values are set first so the new positions fit the new range; the start goes to 0
        // before the end moves, so the end's clamp against the start cannot hold the end back.
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setProgress(0);
        endBar.setProgress(duration);
        showRange();
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getLeftPos() {
        return startBar.getProgress();
    }

    public int getRightPos() {
        return endBar.getProgress();
    }

    /**
     * Length of the kept range in seconds, never negative because the listener keeps start at or
     * below end.
     */
    public int getDiffrence() {
        return getRightPos() - getLeftPos();
    }

    private void showRange() {
        // With start 0, end 12 and duration 12, this shows "00:00 - 00:12 of 00:12".
        information.setText(String.format("%s - %s of %s", time(getLeftPos()), time(getRightPos()), time(duration)));
    }

    private static String time(int seconds) {
        // Minutes are not carried into hours: 3725 seconds shows "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // A bar that crosses the other is pushed back to meet it; with end at 4, dragging start to
        // 7 sets it to 4. That setProgress calls this method again with a value that no longer
        // crosses, so the recursion stops after one step.
        if (bar == startBar && progress > getRightPos()) {
            startBar.setProgress(getRightPos());
        } else if (bar == endBar && progress < getLeftPos()) {
            endBar.setProgress(getLeftPos());
        }
        // Runs for every change; after a clamp it runs once for each of the two calls.
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
