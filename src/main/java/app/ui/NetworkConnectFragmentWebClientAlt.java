package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmetra.activities.NetworkConnectActivity;

public class NetworkConnectFragmentWebClientAlt extends WebViewClient {
	public final NetworkConnectActivity activity;

	public NetworkConnectFragmentWebClientAlt(NetworkConnectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, final String url) {
		super.onPageFinished(view, url);
		// The loading indicator hides whenever any page finishes.
		activity.hideLoadingIndicator();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		final String prefix = "#access_token=";
		// The token is the rest of the URL after "#access_token=", so "...#access_token=abc&x=1"
		// yields "abc&x=1".
		int tokenIndex = url.indexOf(prefix);
		if (tokenIndex > -1) {
			String token = url.substring(tokenIndex + prefix.length(), url.length());
			NetworkConnectActivity.returnToken(activity, token, null);
		}
	}
}
