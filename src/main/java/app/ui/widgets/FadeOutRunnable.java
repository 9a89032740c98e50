/*
 * End action of FadingView's fade-out that starts the next fade-in, which keeps the pulse looping.
 */
package app.ui.widgets;

public class FadeOutRunnable implements Runnable {
    public final FadingView view;

    public FadeOutRunnable(FadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FadingView.restartFade(view);
    }
}
