/*
 * Cycles through images supplied by a subclass's getCount, getUrl and getDelay, cross-fading each
 * one into a frame of fixed aspect ratio. showCurrent adds a new HttpCachedImageView for index;
 * once it loads, older children fade out and remove themselves while the new one fades in. With
 * more than one image, a delayed runnable on handler advances index, wraps to 0 and calls
 * showCurrent again, so the cycle runs until stop() clears the handler. restart() and start() stop
 * the cycle, reset index to 0 and show the first image again.
 */
package app.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmetra.views.HttpCachedImageView;

public abstract class SlideshowView extends FrameLayout {
    public int index = 0;
    public Handler handler = new Handler();
    /**
     * Width divided by height. For example, a 1280 px wide view measures 1280 / (32 / 9) = 360 px
     * tall.
     */
    public static double ASPECT_RATIO = 32.0 / 9.0;

    public SlideshowView(Context context) {
        super(context);
        showCurrent();
    }

    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCurrent();
    }

    public SlideshowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showCurrent();
    }

    public SlideshowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showCurrent();
    }

    public static int getDefaultDuration() {
        // Length of each cross-fade in milliseconds.
        return 250;
    }

    abstract public int getCount();

    abstract public String getUrl(int index);

    abstract public int getDelay(int index);

    public void onItemClick(int index) {
    }

    public void restart() {
        stop();
        index = 0;
        showCurrent();
    }

    public void showCurrent() {
        // With no images nothing is added. With exactly one, the image loads at full alpha and no
        // timer is posted.
        if (getCount() == 0) {
            return;
        }

        final HttpCachedImageView imageView = new HttpCachedImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is read when the click happens, not captured when this view was added.
                onItemClick(index);
            }
        });

        if (getCount() == 1) {
            imageView.load(getUrl(0));
        } else {
            imageView.setAlpha(0f);
            imageView.load(getUrl(index), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Runs once the new image has loaded. Every other child fades out over
                    // getDefaultDuration() and removes itself when its fade ends.
                    for (int i = 0; i < getChildCount(); i++) {
                        final View child = getChildAt(i);
                        if (child != imageView) {
                            child.animate().setDuration(getDefaultDuration()).alpha(0f).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    removeView(child);
                                }
                            }).start();
                        }
                    }
                    imageView.animate().setDuration(getDefaultDuration()).alpha(1f).start();
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next image is scheduled getDelay(index) ms after this one starts
                    // loading, not after it appears. With 3 images, index runs 0, 1, 2, 0.
                    if (++index == getCount()) {
                        index = 0;
                    }
                    showCurrent();
                }
            }, getDelay(index));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final double aspectRatio = ASPECT_RATIO;
        double width = MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        getLayoutParams().height = (int) (width / aspectRatio);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void stop() {
        // A null token removes every callback and message, which cancels the pending advance;
        // images already shown stay in place.
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        restart();
    }
}
