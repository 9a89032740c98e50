/*
 * Zoomable map image that keeps one highlighted overlay aligned with the map and turns short taps
 * into room lookups. Overlay size and offset are stored in unscaled map pixels. They are
 * multiplied by the inherited scaleFactor, and the offset is shifted by translateX and translateY,
 * whenever the parent scales, translates or refits the image. Taps are found in onTouchEvent by
 * comparing the down and up raw positions against the touch slop that setOnClickListener reads, so
 * that method must run before taps are recognised.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.net.ApiClient;
import app.ui.screens.MapFragment;
import app.ui.screens.ResponseHandler;
import app.ui.widgets.FadingView;

public class MapImageView extends ZoomImageView {

    public FadingView overlay;
    public FrameLayout.LayoutParams overlayParams;
    public int
        overlayBaseWidth,
        overlayBaseHeight,
        overlayOffsetX, overlayOffsetY,
        touchSlop;
    public float
        downX, downY;

    /**
     * Base size times current scale: a box 40 wide at scale 1.5 becomes 60 pixels wide. Position
     * is handled separately in translateTo.
     */
    private void scaleOverlay () {
        if (overlay != null) {
            overlayParams.width = (int) (overlayBaseWidth * scaleFactor);
            overlayParams.height = (int) (overlayBaseHeight * scaleFactor);
            overlay.setLayoutParams(overlayParams);
        }
    }

    /**
     * Corners are in map pixels. The overlay starts at 0 by 0 and only gets its real size and
     * place on the next scale or translate call. Calling this again adds another view, and the
     * fields then track the new one.
     */
    public void addOverlay (int x1, int y1, int x2, int y2) {
        overlayBaseWidth = x2 - x1;
        overlayBaseHeight = y2 - y1;
        overlayOffsetX = x1;
        overlayOffsetY = y1;
        overlay = new FadingView(getContext());
        overlayParams = new FrameLayout.LayoutParams(0, 0);
        overlay.setLayoutParams(overlayParams);
        addView(overlay);
    }

    public MapImageView (Context context) {
        super(context);
    }

    public MapImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapImageView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scaleBy (float scale) {
        super.scaleBy(scale);
        scaleOverlay();
    }

    @Override
    public void translateTo (int transX, int transY) {
        super.translateTo(transX, transY);
        if (overlay != null) {
            // Offset is scaled, then moved by the image translation, so the overlay follows both
            // pans and zooms.
            overlay.setTranslationX(translateX + overlayOffsetX * scaleFactor);
            overlay.setTranslationY(translateY + overlayOffsetY * scaleFactor);
        }
    }

    @Override
    public void fitImageToCanvas () {
        super.fitImageToCanvas();
        scaleOverlay();
    }


    public interface OnMapClickListener {
    }

    public OnMapClickListener
        clickListener2;

    /**
     * Overload that takes OnMapClickListener, not View.OnClickListener. It caches the scaled touch
     * slop that tap detection compares against.
     */
    public void setOnClickListener (final OnMapClickListener listener) {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        clickListener2 = listener;
    }

    @Override
    public boolean onTouchEvent (final MotionEvent ev) {
        if (clickListener2 != null) { // Single tap candidate
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Movement must stay under the slop on both axes; with a slop of 8, a 3 px
                    // drift still counts as a tap.
                    if (Math.abs(ev.getRawX() - downX) < touchSlop &&
                            Math.abs(ev.getRawY() - downY) < touchSlop) {
                        final OnMapClickListener listener2 = clickListener2;
                        // Undoes translation, then scale, to get map pixels: touch x 250,
                        // translateX 50 and scale 2 give map x 100.
                        final int
                                mapX = (int) ((ev.getX() - translateX) / scaleFactor),
                                mapY = (int) ((ev.getY() - translateY) / scaleFactor);
                        // The listener must be a MapFragment.MapClickAdapter, since it is cast
                        // here to reach the map and the fragment.
                        final MapFragment.MapClickAdapter adapter = (MapFragment.MapClickAdapter) listener2;
                        // Look up the room under the tap and request its details
                        final String roomName = adapter.map.getRoomNameAt(mapX, mapY);
                        // A tap outside any room yields null and does nothing. Otherwise a delayed
                        // loading indicator is shown and the room request is sent, with the
                        // handler given the adapter and the room name.
                        if (roomName != null) {
                            adapter.fragment.activity.showLoadingDelayed();
                            final ApiClient api = ApiClient.instance;
                            final ResponseHandler handler = new ResponseHandler(adapter, roomName);
                            api.get(api.join("get_room?name=", api.encode(roomName)), handler);
                        }
                    }
                    break;
            }
        }
        // Tap detection only observes; every event still reaches the parent's zoom and pan
        // handling.
        return super.onTouchEvent(ev);
    }

}
