/*
 * Runs an in-app browser login for one social network and hands the resulting access token back to
 * the calling activity. onCreate requires an int "network" extra, builds a web client for each
 * supported network and loads that network's authorize URL with the matching client. The token
 * comes back either through returnToken, which the web clients can reach through the static
 * overload, or through onActivityResult for request code 1. Either way the activity finishes with
 * RESULT_OK and "token" and "tokenSecret" extras, or with a non-OK result and no data.
 */
package com.calmetra.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.notify.AppConfig;
import app.media.SocialNetworks;
import app.ui.NetworkConnectFragmentWebClient;
import app.ui.NetworkConnectFragmentWebClientAlt;
import app.ui.NetworkConnectQueryWebClient;
import app.ui.ToolbarActivity;

import com.calmetra.R;

public final class NetworkConnectActivity extends ToolbarActivity {

  public int network;
  public WebView webView;
  public WebViewClient instagramClient;
  public WebViewClient meetupClient;
  public WebViewClient foursquareClient;

  /**
   * Any non-OK result from a child activity is passed straight up as this activity's result. An OK
   * result is only acted on for request code 1, and then data must be non-null.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) {
      setResult(resultCode);
      finish();
      return;
    }

    if (requestCode == 1) {
      if (data.hasExtra("token")) {
        String token = data.getExtras().getString("token");
        // No secret comes back on this path, so the "tokenSecret" extra is null.
        returnToken(token, null);
      } else {
        setResult(RESULT_CANCELED);
        finish();
      }
    }
  }

  /**
   * WebView setup, title and web client all depend on the network code read here, so it must be
   * read before any of them.
   */
  @Override @SuppressLint("SetJavaScriptEnabled") public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);

    // A missing extra fails fast with an AssertionError instead of opening a blank page.
    if (!getIntent().hasExtra("network")) {
      throw new AssertionError("You must pass a 'network' parameter before to start this activity.");
    }

    network = getIntent().getExtras().getInt("network");
    // The network code is also the key into SocialNetworks.networkNames, so it must have an entry
    // there for the title.
    setTitle(getString(R.string.ACTION_LOGIN_WITH, SocialNetworks.networkNames.get(network)));

    webView = (WebView)findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    showLoadingIndicator();

    // All three clients are created on every launch, but only the one matching the network code is
    // attached to the WebView.
    foursquareClient = new NetworkConnectFragmentWebClient(this);
    instagramClient = new NetworkConnectFragmentWebClientAlt(this);
    meetupClient = new NetworkConnectQueryWebClient(this);

    // 8 = Foursquare, 16 = Instagram, 32 = Meetup
    switch (network) {
      // Any code other than 8, 16 or 32 matches no case, so the WebView stays unloaded and the
      // loading indicator stays on.
      case 16:
        final String initialUrl = "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=http://service.example/instagram&response_type=token";
        webView.setWebViewClient(instagramClient);
        webView.loadUrl(initialUrl);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();

        break;
      case 8:
        // %1$s takes the client id and %2$s the redirect URI that the web client watches for the
        // returned token.
        final String website = String.format(
            "https://foursquare.com/oauth2/authenticate?client_id=%1$s&response_type=token&redirect_uri=%2$s",
            AppConfig.signingKey, "http://www.vendor.example/4sq");
        webView.setWebViewClient(foursquareClient);
        webView.loadUrl(website);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();

        break;
      case 32:
        final String meetup = String.format("https://secure.meetup.com/oauth2/authorize?client_id=%1$s&response_type=token&redirect_uri=%2$s&set_mobile=on&scope=basic+messaging+ageless",
            AppConfig.socialAppId, "http://www.vendor.example/meetup");
        webView.setWebViewClient(meetupClient);
        webView.loadUrl(meetup);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();

        break;
    }
  }

  /**
   * Ends the flow with RESULT_OK. The caller reads "token" and "tokenSecret", and the secret may
   * be null.
   */
  public final void returnToken(String apiToken, String apiTokenSecret) {
    Intent data = new Intent();
    data.putExtra("token", apiToken);
    data.putExtra("tokenSecret", apiTokenSecret);
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * Gives code that only holds an activity reference a static way to finish the flow.
   */
  public static void returnToken(NetworkConnectActivity activity, String apiToken, String apiTokenSecret) {
    activity.returnToken(apiToken, apiTokenSecret);
  }
}
