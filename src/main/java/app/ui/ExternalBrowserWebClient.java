/*
 * Keeps the web view from navigating itself: each URL it would load goes to the activity's
 * external-browser launcher instead.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmetra.activities.LogInActivity;

public class ExternalBrowserWebClient extends WebViewClient {
	public final LogInActivity activity;

	public ExternalBrowserWebClient(LogInActivity _activity) {
		activity = _activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.launchExternalBrowser(url);
		return true;
	}
}
