/*
 * A borderless ImageButton whose image fills it, with a size switch that converts one of two
 * diameters from dp to pixels.
 */
package electron.media.pro.videopename.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round image button, 56dp across, or 40dp in the small size.
 */
public class FloatingActionButton extends ImageButton {
    public static final int SIZE_SMALL = 1;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image itself is the round button.
        setBackground(null);
        setPadding(0, 0, 0, 0);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setButtonSize(int size) {
        // Density turns dp into pixels: at density 2 the small size is 80px and any other value
        // gives 112px.
        int pixels = Math.round((size == SIZE_SMALL ? 40 : 56) * getResources().getDisplayMetrics().density);
        // Needs layout params to be set already, as they are once the button is inflated into a
        // parent; requestLayout applies the new size.
        getLayoutParams().width = pixels;
        getLayoutParams().height = pixels;
        requestLayout();
    }
}
