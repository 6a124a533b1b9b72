/*
 * Draws one bitmap at a chosen scale inside a margin of controlRadius on every side, with an
 * optional border and two round controls, and turns touches on it into moves, resizes, deletes or
 * clicks. onMeasure and onDraw both take their geometry from bitmapRect, so a change to the bitmap
 * or the scale only needs requestLayout and invalidate. onTouchEvent chooses a mode on ACTION_DOWN
 * from where the finger lands and follows raw screen coordinates through ACTION_MOVE. On
 * ACTION_UP, a gesture that never passed the touch slop either removes the view from its parent or
 * performs a click. The StickerListener is called on every down, after the mode is chosen.
 */
package com.pelvato.certificate.certificate.card.maker.DemoStickerTExt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvato.certificate.certificate.card.maker.DemoStickerTExt.listener.StickerListener;

/**
 * A sticker or text laid on the certificate. It shows its bitmap and, unless hidden, its control
 * items: a border, a delete control at the top-left corner and a resize control at the
 * bottom-right one. Dragging it moves it, dragging the resize control scales it, and a touch that
 * does not move is a click.
 */
public class StickerView extends View {
    /**
     * Touch modes, chosen on ACTION_DOWN and kept until the next down.
     */
    private static final int MOVE = 0, DELETE = 1, RESIZE = 2;
    /**
     * Lower bound for scale while resizing, so a drag towards the top-left cannot shrink the
     * bitmap to nothing or make the scale negative.
     */
    private static final float MIN_SCALE = 0.2f;

    private final StickerListener listener;
    /**
     * Radius of both controls in pixels, 12dp: for example 36px at density 3. It is also the
     * margin kept around the bitmap.
     */
    private final float controlRadius;
    /**
     * Distance in pixels, summed over x and y, that a finger must travel before a touch counts as
     * a move rather than a tap.
     */
    private final int touchSlop;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Factor applied to the bitmap's own pixel size; 1 draws it at that size.
     */
    private float scale = 1f;
    private boolean controlItemsHidden = false;

    /**
     * mode, moved and the positions below hold the state of one gesture across its events, and
     * every ACTION_DOWN resets them.
     */
    private int mode;
    private boolean moved;
    /**
     * These are raw screen coordinates, not view-local ones, because setX and setY move the view
     * during a drag and local coordinates would shift with it.
     */
    private float downX, downY, lastX, lastY, downScale;

    public StickerView(Context context, StickerListener listener) {
        super(context);
        this.listener = listener;
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(0xFF616161);
        deletePaint.setColor(0xFFD32F2F);
        resizePaint.setColor(0xFF1976D2);
        // WRAP_CONTENT lets onMeasure decide the size, and CENTER places the view in the middle of
        // a FrameLayout parent until it is dragged.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // requestLayout is needed because the view's size follows the bitmap's; invalidate alone
        // would redraw at the old size.
        requestLayout();
        invalidate();
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        invalidate();
    }

    // The bitmap's place; the controls' radius is kept free around it so they are drawn whole.
    private RectF bitmapRect() {
        // For a 100x50 bitmap at scale 1.5 with radius 36 this gives (36,36)-(186,111).
        return new RectF(controlRadius, controlRadius,
                controlRadius + bitmap.getWidth() * scale, controlRadius + bitmap.getHeight() * scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            // With no bitmap the default size is used, and onDraw draws nothing.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        RectF rect = bitmapRect();
        // Adds the margin again on the right and bottom: the example above measures 222x147.
        setMeasuredDimension(Math.round(rect.right + controlRadius), Math.round(rect.bottom + controlRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = bitmapRect();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (!controlItemsHidden) {
            canvas.drawRect(rect, borderPaint);
            // The controls are centred on the bitmap's corners, so half of each lies in the
            // margin.
            canvas.drawCircle(rect.left, rect.top, controlRadius, deletePaint);
            canvas.drawCircle(rect.right, rect.bottom, controlRadius, resizePaint);
        }
    }

    /**
     * True when (x,y) lies within radius of (cx,cy); the squares are compared so no square root is
     * needed.
     */
    private static boolean near(float x, float y, float cx, float cy, float radius) {
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The controls are hit only while they show, so this is read before the listener
                // hides them.
                mode = MOVE;
                if (!controlItemsHidden && bitmap != null) {
                    RectF rect = bitmapRect();
                    if (near(event.getX(), event.getY(), rect.left, rect.top, controlRadius)) {
                        mode = DELETE;
                    } else if (near(event.getX(), event.getY(), rect.right, rect.bottom, controlRadius)) {
                        mode = RESIZE;
                    }
                }
                listener.onStickerTouched();
                // After the listener has run, a grab on the resize control shows this sticker's
                // controls again, so the control being dragged stays visible whatever the listener
                // did.
                if (mode == RESIZE) {
                    setControlItemsHidden(false);
                }
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                // The resize is computed from the scale at down rather than step by step, so
                // errors do not add up over many moves.
                downScale = scale;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX(), y = event.getRawY();
                // Moves are ignored until the finger leaves the slop. After that, moved stays true
                // for the rest of the gesture, so coming back inside the slop still drags.
                if (!moved && Math.abs(x - downX) + Math.abs(y - downY) <= touchSlop) {
                    return true;
                }
                moved = true;
                if (mode == MOVE) {
                    // Moves by the change since the last event: a finger going from 300 to 320 in
                    // raw x shifts the view 20px right.
                    setX(getX() + x - lastX);
                    setY(getY() + y - lastY);
                } else if (mode == RESIZE) {
                    // The resize control follows the drag along the diagonal, keeping the shape.
                    scale = Math.max(MIN_SCALE, downScale + (x - downX + y - downY) / (bitmap.getWidth() + bitmap.getHeight()));
                    // Example: a 100x50 bitmap dragged 30 right and 30 down from scale 1 gives 1 +
                    // 60/150 = 1.4, while dragging far up-left stops at MIN_SCALE. requestLayout
                    // then resizes the view to the new bitmapRect.
                    requestLayout();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that passed the slop ends with no effect. Otherwise a tap on the
                // delete control removes this view, and any other tap performs a click, which
                // reaches an OnClickListener set on this view.
                if (!moved) {
                    if (mode == DELETE) {
                        ((ViewGroup) getParent()).removeView(this);
                    } else {
                        performClick();
                    }
                }
                return true;
            // Other actions, such as a cancel, are consumed without effect.
            default:
                return true;
        }
    }
}
