/*
 * Holds a static slot for the last rendered sticker text. Also provides two bitmap helpers: one
 * pulls the bitmap out of an ImageView, the other crops a bitmap to its visible pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * The last text rendered for a sticker, and the bitmap helpers that make it.
 */
public class BitmapUtils {
    public static Bitmap textBitmap;

    public static Bitmap fromImageView(ImageView imageView) {
        // The cast requires the view's drawable to be a BitmapDrawable.
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /**
     * Crops the rows and columns at the edges that are fully transparent. A bitmap with no
     * visible pixel is returned as it is.
     */
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bounds start outside the image so the first visible pixel sets all four; right stays
        // -1 when no pixel is visible.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top 8 bits of an ARGB int are alpha, and >>> shifts in zeros, so any alpha
                // above 0 counts as visible.
                if (pixels[y * width + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // The bounds are inclusive, hence the +1: visible columns from x 10 to 49 give a width of
        // 40.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
