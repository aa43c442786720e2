/*
 * Draws one bitmap at a centre point and a scale kept in this view, and turns touches into
 * selecting, moving, resizing and deleting it. The first size change places the bitmap centred and
 * fitted. Until then centerX stays -1, and the view neither draws nor takes touches. A touch-down
 * on the bitmap or the resize handle records the starting distance and scale and notifies the
 * listener. Each move then either scales by the change in distance or shifts by the finger's step.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the sticker layer: a bitmap drawn where the user puts it. The view fills the
 * layer; a touch on the bitmap brings it to the front and selects it, and dragging moves it. In
 * edit mode a frame is drawn with a delete handle at the top left and a resize handle at the
 * bottom right. A touch that hits neither the bitmap nor a handle is not taken, so it reaches
 * the stickers below and the layer.
 */
public class StickerView extends View {
    /**
     * Both the drawn radius of the handles and the hit radius that near() tests against, in
     * pixels.
     */
    private static final float HANDLE_RADIUS = 18;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * centerX of -1 means not yet placed; onSizeChanged places the bitmap once, and later size
     * changes leave it where it is.
     */
    private float centerX = -1, centerY, scale = 1;
    private boolean inEdit;
    private OperationListener operationListener;
    private boolean resizing;
    /**
     * lastX and lastY hold the previous event's point for drag steps; startDistance and startScale
     * are captured on touch-down for resizing.
     */
    private float lastX, lastY, startDistance, startScale;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The bitmap starts centred, shrunk to fit the layer when it is wider or taller. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needs the bitmap set before the first layout; a bitmap set later stays unplaced until
        // the size changes again.
        if (centerX < 0 && bitmap != null && w > 0 && h > 0) {
            centerX = w / 2f;
            centerY = h / 2f;
            // The bitmap may take up to 90% of the layer, and the cap of 1 stops small bitmaps
            // from growing: 400x100 in a 300x600 layer gives min(1, 0.675, 5.4) = 0.675.
            scale = Math.min(1, Math.min(w * 0.9f / bitmap.getWidth(), h * 0.9f / bitmap.getHeight()));
        }
    }

    private RectF bounds() {
        // A bitmap 400 wide at scale 0.675 is 270 wide, so the box reaches 135 either side of the
        // centre.
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || centerX < 0) {
            return;
        }
        RectF bounds = bounds();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Scaling before translating puts the scaled bitmap's top-left on the box's top-left.
        matrix.postTranslate(bounds.left, bounds.top);
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, HANDLE_RADIUS, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(bounds.right, bounds.bottom, HANDLE_RADIUS, handlePaint);
        }
    }

    private static boolean near(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= HANDLE_RADIUS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || centerX < 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = bounds();
                // The delete handle is checked before the box, so a touch on that corner deletes
                // instead of starting a drag.
                if (inEdit && near(x, y, bounds.left, bounds.top)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The resize handle counts even where it sticks out past the box corner.
                resizing = inEdit && near(x, y, bounds.right, bounds.bottom);
                if (!resizing && !bounds.contains(x, y)) {
                    // Returning false on touch-down gives up the whole gesture, so the views below
                    // receive it.
                    return false;
                }
                // The distance from centre to finger at the start is the base that later moves are
                // compared with when resizing.
                startDistance = (float) Math.hypot(x - centerX, y - centerY);
                startScale = scale;
                // Moves this view last in its parent, so it draws above the other stickers and
                // gets touches first.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // Scales by the ratio of current to starting distance: going from 100px to
                    // 150px out at startScale 0.5 gives 0.75, and 0.1 is the floor.
                    scale = Math.max(0.1f, startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance);
                } else {
                    // Moves by the step since the previous event, using the lastX and lastY stored
                    // at the end of the last call.
                    centerX += x - lastX;
                    centerY += y - lastY;
                }
                invalidate();
                break;
        }
        // Stored for every handled event, including touch-down, so the first move measures from
        // the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
