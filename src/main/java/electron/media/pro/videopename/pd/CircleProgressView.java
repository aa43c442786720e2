/*
 * A progress ring. The setters store value or maxValue and invalidate. onDraw paints a faint full
 * circle and then a green arc over it, starting at the top and sweeping clockwise by value /
 * maxValue of a turn.
 */
package electron.media.pro.videopename.pd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to value / maxValue.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is the full stroke width, so the 16px stroke, which is drawn centred on the
        // oval, is not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        RectF ring = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFF4CAF50);
        // -90 degrees is twelve o'clock; value 25 of 100 sweeps 90 degrees, and the cap of 1 means
        // value 150 of 100 still draws exactly one full ring.
        canvas.drawArc(ring, -90, 360 * Math.min(1, value / maxValue), false, paint);
    }
}
