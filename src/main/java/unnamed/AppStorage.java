/*
 * Keeps static paths for the app's files on external storage and the path of the last exported
 * video. Also writes a bitmap as the overlay PNG, creating the folders first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the app keeps its files: the exported videos in rootPath/appFolder, the text overlay in
 * rootPath/appFolder/overlayFolder/overlayFileName.
 */
public class AppStorage {
    /**
     * Read once when the class loads; the export test joins it with
     * "VideoText/overlay/overlay.png" to find the saved overlay.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolder = "VideoText";
    public static String overlayFolder = "overlay";
    public static String overlayFileName = "overlay.png";
    /**
     * Set after a successful export; the failed-export test expects it to stay null.
     */
    public static String lastVideoPath;

    public static void saveBitmap(Bitmap bitmap) {
        File folder = new File(rootPath + "/" + appFolder + "/" + overlayFolder);
        // If the folders cannot be made, opening the stream throws and the catch below only prints
        // the error, so the caller is not told.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, overlayFileName))) {
            // PNG keeps the alpha channel, so the transparent parts of the overlay stay
            // transparent.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
