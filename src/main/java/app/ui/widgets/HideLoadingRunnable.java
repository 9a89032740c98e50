/*
 * Runnable that hides an HttpCachedImageView.ImageLoadTask's placeholder by setting it to GONE,
 * which also removes it from layout.
 */
package app.ui.widgets;

import android.view.View;

import com.calmetra.views.HttpCachedImageView;

public class HideLoadingRunnable implements Runnable {
    public final HttpCachedImageView.ImageLoadTask view;

    public HideLoadingRunnable(HttpCachedImageView.ImageLoadTask view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.placeholder.setVisibility(View.GONE);
    }
}
