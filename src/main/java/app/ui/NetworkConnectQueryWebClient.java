package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmetra.activities.NetworkConnectActivity;

public class NetworkConnectQueryWebClient extends WebViewClient {

	public final NetworkConnectActivity activity;

	public NetworkConnectQueryWebClient(NetworkConnectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, final String url) {
		super.onPageFinished(view, url);
		activity.hideLoadingIndicator();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		final String prefix = "access_token=";
		// Without "#", the first "access_token=" anywhere in the URL matches, in query or
		// fragment. The rest of the URL is the token, so "...?access_token=abc&x=1" yields
		// "abc&x=1".
		int tokenIndex = url.indexOf(prefix);
		if (tokenIndex > -1) {
			String token = url.substring(tokenIndex + prefix.length(), url.length());
			NetworkConnectActivity.returnToken(activity, token, null);
		}
	}
}
