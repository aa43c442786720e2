/*
 * Opens the editor on a real video file so it can be inspected by eye. ffprobe supplies the first
 * video stream's width and height and the container's duration. These are handed to
 * EditorTest.describeVideo before EditorTest.open starts TrimmingActivity. The test then prints
 * the name shown and the timeline's range text, and saves a picture of the whole window to
 * target/editor.png.
 */
package electron.media.pro.videopename.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import electron.media.pro.videopename.R;

/**
 * Starts the editor under Robolectric on the video named by -Dvideo (see the README). The host
 * does only what Android's media reader would: ffprobe reads the video's duration and frame size.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * -select_streams v:0 keeps only the first video stream, and csv=p=0 prints just the values,
     * comma separated, such as "1920,1080" for stream=width,height.
     */
    private static String probe(String entries, String video) throws Exception {
        return ExportTest.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries, "-of", "csv=p=0", video);
    }

    @Test
    public void start() throws Exception {
        // Without -Dvideo the property is null and new File throws NullPointerException before
        // anything runs.
        String video = new File(System.getProperty("video")).getAbsolutePath();
        String[] size = probe("stream=width,height", video).split(",");
        double seconds = Double.parseDouble(probe("format=duration", video));
        // The duration comes in seconds and is truncated to whole milliseconds, so 12.3456 gives
        // 12345.
        EditorTest.describeVideo(video, (int) (seconds * 1000), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        TrimmingActivity editor = EditorTest.open(video);
        // If the activity is already finishing, the editor has turned the video down, so the test
        // stops before looking up views that may not be there.
        if (editor.isFinishing()) {
            throw new AssertionError("The editor closed: the video cannot be read.");
        }
        ViewGroup trimmer = editor.findViewById(R.id.timeLine);
        System.out.println("Video: " + ((TextView) editor.findViewById(R.id.videoname)).getText());
        // The timeline's second child must be a TextView, or the cast fails.
        System.out.println("Range: " + ((TextView) trimmer.getChildAt(1)).getText());
        View screen = editor.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the window was never laid out and has
        // zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and opening the file fails if target does
        // not exist. The quality argument has no effect for lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/editor.png");
    }
}
