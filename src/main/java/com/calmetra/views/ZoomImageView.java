package com.calmetra.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Image that can be zoomed with two fingers and dragged. The image is drawn scaled by scaleFactor
 * and moved by translateX/translateY (view pixels), so image point (x, y) shows at
 * (translateX + x * scaleFactor, translateY + y * scaleFactor). Children added by subclasses lie
 * over the image.
 *
 * With a viewport (setViewportSize) the image always covers the centered viewport rectangle, and
 * the crop methods return the part of the image under it.
 */
public class ZoomImageView extends FrameLayout {

    public static final float MAX_ZOOM = 4f;

    public final HttpCachedImageView imageView;
    public float scaleFactor = 1f;
    public float translateX, translateY;
    public float minScale = 1f;
    public int viewportWidth, viewportHeight;
    public int croppedX, croppedY, croppedWidth, croppedHeight;
    public TopiViewPager viewPager;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = new HttpCachedImageView(context) {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                super.setImageBitmap(bitmap);
                // A new image starts fitted.
                fitImageToCanvas();
            }
        };
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the fingers' focus point, which keeps the image point under it.
                float oldScale = scaleFactor;
                scaleBy(detector.getScaleFactor());
                float applied = scaleFactor / oldScale;
                translateTo((int) (detector.getFocusX() - (detector.getFocusX() - translateX) * applied),
                        (int) (detector.getFocusY() - (detector.getFocusY() - translateY) * applied));
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateTo((int) (translateX - distanceX), (int) (translateY - distanceY));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setViewPager(TopiViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Crop mode: the image will always cover a centered w x h rectangle.
     */
    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        fitImageToCanvas();
    }

    public void loadUrl(String url) {
        imageView.load(url);
    }

    public void loadUrl(String url, Handler handler) {
        imageView.load(url, handler);
    }

    public void loadUrl(String url, Handler handler, View placeholder) {
        imageView.load(url, handler, placeholder);
    }

    public void loadUrl(String url, Handler handler, View placeholder, boolean resetPreviousDrawable) {
        imageView.load(url, handler, placeholder, resetPreviousDrawable);
    }

    public void loadFile(String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public Bitmap getBitmap() {
        // Null while the image view itself is being constructed.
        if (imageView == null) return null;
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public int getImageWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Scales the image to fit the view (or to cover the viewport in crop mode) and centers it.
     */
    public void fitImageToCanvas() {
        int imageWidth = getImageWidth(), imageHeight = getImageHeight();
        int width = getWidth(), height = getHeight();
        if (imageWidth == 0 || imageHeight == 0 || width == 0 || height == 0) return;
        if (viewportWidth > 0 && viewportHeight > 0) {
            minScale = Math.max((float) viewportWidth / imageWidth, (float) viewportHeight / imageHeight);
        } else {
            minScale = Math.min((float) width / imageWidth, (float) height / imageHeight);
        }
        scaleFactor = minScale;
        translateTo((int) ((width - imageWidth * scaleFactor) / 2), (int) ((height - imageHeight * scaleFactor) / 2));
    }

    /**
     * Multiplies the scale, kept between the fitted scale and MAX_ZOOM times it. The translation
     * is left to the caller.
     */
    public void scaleBy(float scale) {
        scaleFactor = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scaleFactor * scale));
        applyMatrix();
    }

    /**
     * Moves the image. It can't leave a gap inside the viewport (crop mode) or the view; an image
     * smaller than the view stays centered.
     */
    public void translateTo(int transX, int transY) {
        translateX = clamp(transX, getWidth(), viewportWidth, getImageWidth() * scaleFactor);
        translateY = clamp(transY, getHeight(), viewportHeight, getImageHeight() * scaleFactor);
        applyMatrix();
    }

    public static float clamp(float translate, int size, int viewport, float imageSize) {
        if (viewport > 0) {
            float start = (size - viewport) / 2f;
            return Math.max(start + viewport - imageSize, Math.min(start, translate));
        }
        if (imageSize <= size) {
            return (size - imageSize) / 2f;
        }
        return Math.max(size - imageSize, Math.min(0, translate));
    }

    public void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        matrix.postTranslate(translateX, translateY);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Works out the part of the image under the viewport, in image pixels.
     */
    public void updateCropArea() {
        int left = (getWidth() - viewportWidth) / 2;
        int top = (getHeight() - viewportHeight) / 2;
        croppedX = Math.max(0, (int) ((left - translateX) / scaleFactor));
        croppedY = Math.max(0, (int) ((top - translateY) / scaleFactor));
        croppedWidth = Math.min(getImageWidth() - croppedX, (int) (viewportWidth / scaleFactor));
        croppedHeight = Math.min(getImageHeight() - croppedY, (int) (viewportHeight / scaleFactor));
    }

    public Bitmap getCroppedBitmap() {
        updateCropArea();
        return Bitmap.createBitmap(getBitmap(), croppedX, croppedY, croppedWidth, croppedHeight);
    }

    public int getCroppedX() {
        return croppedX;
    }

    public int getCroppedY() {
        return croppedY;
    }

    public int getCroppedWidth() {
        return croppedWidth;
    }

    public int getCroppedHeight() {
        return croppedHeight;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImageToCanvas();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While zoomed in, the pager must not take the drag as a page swipe.
        if (viewPager != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            viewPager.requestDisallowInterceptTouchEvent(scaleFactor > minScale);
        }
        scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(ev);
        }
        return true;
    }
}
