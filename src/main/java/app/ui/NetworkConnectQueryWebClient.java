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
		// fragment. The token runs up to the next "&" or the end of the URL, so
		// "...?access_token=abc&x=1" yields "abc".
		int tokenIndex = url.indexOf(prefix);
		if (tokenIndex > -1) {
			int tokenStart = tokenIndex + prefix.length();
			int tokenEnd = url.indexOf('&', tokenStart);
			String token = url.substring(tokenStart, tokenEnd > -1 ? tokenEnd : url.length());
			NetworkConnectActivity.returnToken(activity, token, null);
		}
	}
}
