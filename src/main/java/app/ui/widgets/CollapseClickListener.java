/*
 * Expands a collapsed web view when tapped. It marks the container expanded, lets the inner web
 * view wrap its full content height, and removes the header and icon. It also clears the
 * container's click listener, so the expansion runs only once.
 */
package app.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmetra.views.CollapsingWebView;

public class CollapseClickListener implements View.OnClickListener {
    public final CollapsingWebView webView;
    public final View header;
    public final ImageView icon;

    public CollapseClickListener(CollapsingWebView webView, View header, ImageView icon) {
        this.webView = webView;
        this.header = header;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        webView.expanded = true;
        webView.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.removeView(header);
        webView.removeView(icon);
        webView.setOnClickListener(null);
    }
}
