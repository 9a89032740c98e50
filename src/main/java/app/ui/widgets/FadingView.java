package app.ui.widgets;

import android.content.Context;
import android.view.View;

import app.beacon.AppState;

/**
 * Pulses the primary-colored background between alpha 0.8 and 0.2, 500 ms each way. The pulse
 * starts at construction, stops while the view is detached and restarts when it is attached.
 */
public class FadingView extends View {
    public FadingView(Context context) {
        super(context);
        final AppState state = AppState.instance;
        setBackgroundColor(state.getPrimaryColor(getResources()));
        fadeIn();
    }

    /**
     * Its end action restarts fadeIn through FadeOutRunnable, which closes the loop.
     */
    public static void fadeOut(final FadingView view) {
        view.animate()
                .setDuration(500)
                .alpha(0.2f)
                .withEndAction(new FadeOutRunnable(view))
                .start();
    }

    public static void restartFade(final FadingView view) {
        view.fadeIn();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fadeIn();
    }

    @Override
    protected void onDetachedFromWindow() {
        animate().cancel();
        super.onDetachedFromWindow();
    }

    public final void fadeIn() {
        animate()
                .setDuration(500)
                .alpha(0.8f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Each fade's end action starts the opposite fade, so the cycle never ends
                        // on its own.
                        fadeOut(FadingView.this);
                    }
                })
                .start();
    }
}
