/*
 * Loads the "url" argument into a WebView that the activity configures. A loading dialog is shown
 * and is dismissed when onPageFinished fires.
 */
package app.ui.screens;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calmetra.R;

public class WebViewFragment extends BaseFragment {

	public WebView webView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_webview;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		final ProgressDialog progress = activity.showProgress(R.string.INFO_LOADING);

		webView = (WebView) view.findViewById(R.id.webview);
		FrameLayout customViewContainer = (FrameLayout) view.findViewById(R.id.custom);

		// The activity sets up the WebView together with the custom frame from the layout.
		activity.configureWebView(webView, customViewContainer);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.dismiss();
			}
		});

		String url = getArguments().getString("url");
		webView.loadUrl(url);
	}

	@Override
	public void onDestroyView() {
		// Before the view is destroyed, the WebView is sent to a local asset address, so it leaves
		// the page it had loaded.
		webView.loadUrl("file:///android_asset/nonexistent.html");
		super.onDestroyView();
	}
}
