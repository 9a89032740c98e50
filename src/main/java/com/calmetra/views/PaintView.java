package com.calmetra.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import app.media.DisplayUtils;
import app.net.ConnectionManager;

import com.calmetra.R;
import com.calmetra.activities.CrokiActivity;
import com.calmetra.activities.CrokiActivity.PaintActionListener;

/**
 * Finger drawing view. Finished strokes live in an off-screen bitmap, and the ongoing stroke in
 * path is drawn over it. A stroke is committed only when the next one starts, so pausing can still
 * drop it.
 */
public class PaintView extends View {

    public Path path;

    public interface PaintListener {
    }

    /**
     * Pixels.
     */
    public int strokeWidth;

    public Context context;
    public Bitmap bitmap;
    public Canvas canvas;
    public Paint bitmapPaint, strokePaint;

    public int color;
    public float lastX, lastY;

    public PaintListener listener;

    /**
     * Means that the canvas should be cleared before the next stroke. Meanwhile the committed bitmap is
     * not drawn.
     */
    public boolean clearPending;

    /**
     * Means that a pending clear was reverted and may be applied again.
     */
    public boolean undoPending;

    /**
     * Means that the ongoing stroke should neither be drawn nor committed to the bitmap.
     */
    public boolean drawingPaused;

    public void setListener(PaintListener listener) {
        this.listener = listener;
    }

    public PaintView(Context context) {
        super(context);
        initPaints(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.context = context;
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        strokePaint = new Paint();
        path = new Path();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Commits the stroke unless paused, then only marks a clear. The bitmap is wiped at the next
     * touch down, so cancelStroke can restore it until then.
     */
    public void finishStroke() {
        if (!drawingPaused) {
            // Commit the last stroke.
            canvas.drawPath(path, strokePaint);
        }
        else {
            drawingPaused = false;
        }
        path.reset();

        // Clear the canvas before the next stroke.
        clearPending = true;
        invalidate();
    }

    /**
     * Reverts a pending clear, or shows the ongoing stroke again.
     */
    public void cancelStroke() {
        if (clearPending) {
            // Revert the pending clear.
            undoPending = true;
            clearPending = false;
        }
        else {
            undoPending = false;
            drawingPaused = false;
        }
        invalidate();
    }

    /**
     * Applies a reverted clear again, or hides the ongoing stroke.
     */
    public void pauseDrawing() {
        // Paired with cancelStroke this gives one step back and forth. Nothing older can return,
        // since the bitmap keeps no history.
        if (undoPending) {
            // Apply the reverted clear again.
            clearPending = true;
        }
        else {
            // Hide the ongoing stroke.
            drawingPaused = true;
        }
        invalidate();
    }

    private void touchStart(float x, float y) {
        lastX = x;
        lastY = y;

        // The previous stroke is wiped, dropped or committed here, before path is reset for the
        // new stroke.
        if (clearPending) {
            // Clear the canvas before the new stroke begins.
            clearPending = false;
            canvas.drawColor(Color.WHITE);
        }
        else if (drawingPaused) {
            // Skip the last stroke.
            drawingPaused = false;
        }
        else {
            // Commit the previous stroke to the bitmap.
            canvas.drawPath(path, strokePaint);
        }

        // Starting a stroke ends the chance to reapply a reverted clear.
        undoPending = false;
        // Color and width are read per stroke, so changes take effect at the next touch down,
        // never mid-stroke.
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        path.reset();
        path.moveTo(lastX, lastY);
        invalidate();

        // The listener is cast to PaintActionListener; any other PaintListener would fail here.
        if (listener != null) {
            PaintActionListener actionListener = (PaintActionListener) listener;
            CrokiActivity activity = actionListener.activity;
            boolean connected = ConnectionManager.getInstance().loggedIn;
            Menu menu = activity.menu;
            if (menu != null) {
                menu.findItem(R.id.action_send).setEnabled(connected);
            }
            actionListener.activity.clearButton.setEnabled(true);
            CrokiActivity.getUndoButton(actionListener.activity).setEnabled(true);
            CrokiActivity.getUndoButton(actionListener.activity).setImageResource(R.drawable.ic_undo_white_36dp);
            CrokiActivity croki = actionListener.activity;
            croki.undone = false;
            croki.hasSketch = true;
            croki.paletteView.hide();
        }
    }

    private void touchMove(float x, float y) {
        path.lineTo(x, y);
        invalidate();
    }

    private void touchUp(float x, float y) {
        // Set the line as a single dot by adding a new small line with a ~0 length.
        if (x == lastX && y == lastY) {
            // Offset of 1 px on each axis; with round caps this shows as a dot of stroke width.
            path.lineTo(lastX + 1, lastY + 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                touchMove(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                touchUp(event.getX(), event.getY());
                break;
        }
        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = DisplayUtils.dpToPx(context, strokeWidth);
    }

    /**
     * The path is not reset here. It stays the ongoing stroke and is drawn into the bitmap again
     * at the next touch down.
     */
    public Bitmap getBitmap() {
        if (!drawingPaused) {
            // Commit the ongoing stroke.
            canvas.drawPath(path, strokePaint);
        }
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        if (!clearPending) {
            // No clear is pending, so the committed bitmap is shown.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        if (!drawingPaused) {
            // Drawing is not paused, so the ongoing stroke is shown.
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap is made on every size change, so earlier drawing is lost. Canvas exists
        // only after the first size change.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);
    }
}
