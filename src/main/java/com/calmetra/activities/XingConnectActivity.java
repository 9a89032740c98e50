/*
 * Runs an OAuth2 authorization-code sign-in inside a WebView. onCreate loads the authorize page
 * with a fresh random state, and the WebViewClient watches for a redirect carrying "code=". It
 * checks the state, cuts out the code and passes it to a background task that calls
 * requestAccessToken. The activity then finishes: RESULT_CANCELED on a state mismatch, otherwise
 * RESULT_OK with whatever requestAccessToken produced, which is null after any exchange failure.
 */
package com.calmetra.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.notify.AppConfig;
import app.ui.BaseActivity;

import com.calmetra.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

import static app.mint.AppUtils.logDebugTagged;
import static app.mint.AppUtils.logErrorTagged;

/**
 * Xing sign-in, the same way as LinkedInConnectActivity: the authorization page runs in a WebView,
 * the code from the redirect is exchanged for an access token at AppConfig.xingExchangeUrl, and the
 * token goes back to the caller as the "token" extra.
 */
public class XingConnectActivity extends BaseActivity {
    private static final String TAG = "XingConnectActivity";

    /**
     * Silences the lint warning about the setJavaScriptEnabled(true) call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The spinner stays up until onPageFinished hides it.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        // A new value is made for every sign-in, sent with the authorize request and compared
        // against the redirect's state parameter.
        final String state = UUID.randomUUID().toString();
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the part before '?' is logged, so neither the code nor the state ends up in
                // the log.
                logDebugTagged(TAG, url.split("\\?")[0]);
                // Returning false lets the WebView load any URL without "code=" itself, such as
                // the login pages.
                int codeStartIndex = url.indexOf("code=");
                if (codeStartIndex < 0) {
                    return false;
                }
                // getQueryParameter gives null when state is absent, so a missing state also
                // cancels.
                if (!state.equals(Uri.parse(url).getQueryParameter("state"))) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return true;
                }
                // For "...?code=abc123&state=xyz", +5 skips "code=" and leaves "abc123&state=xyz",
                // and the cut at '&' gives "abc123". When code is the last parameter there is no
                // '&' and the whole rest is kept.
                String code = url.substring(codeStartIndex + 5);
                int codeEndIndex = code.indexOf("&");
                if (codeEndIndex > 0) {
                    code = code.substring(0, codeEndIndex);
                }

                // The token request runs in doInBackground, off the main thread. onPostExecute
                // then runs on the UI thread, where setResult and finish are called.
                new AsyncTask<String, Void, String>() {
                    @Override
                    public String doInBackground(String... params) {
                        try {
                            return requestAccessToken(params[0]);
                        } catch (Exception e) {
                            // Any exception turns into a null token rather than an error result.
                            logErrorTagged(TAG, "Token exchange failed: " + e);
                            return null;
                        }
                    }

                    @Override
                    public void onPostExecute(String token) {
                        // The caller gets RESULT_OK even when the token is null, so it has to
                        // check the extra.
                        Intent data = new Intent();
                        data.putExtra("token", token);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }.execute(code);
                // Returning true keeps the WebView from loading the redirect URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        // The redirect_uri is already percent-encoded, and state goes last.
        String authorizationUrl = "https://api.xing.com/auth/oauth2/authorize?response_type=code&";
        authorizationUrl += "client_id=" + "YOUR_XING_CLIENT_ID";
        authorizationUrl += "&redirect_uri=" + "https%3A%2F%2Fapp.example%2Fxing_redirect";
        authorizationUrl += "&state=" + state;
        webView.loadUrl(authorizationUrl);
    }

    /**
     * Blocks on the network. It POSTs the form body "code=<code>" and returns the access_token
     * field of the JSON reply. It returns null for a non-200 status or an unreadable reply, while
     * I/O exceptions reach the caller.
     */
    public final String requestAccessToken(String code) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.xingExchangeUrl).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        String requestBody = "code=" + code;
        // getBytes uses the platform default charset, the same one PrintWriter encodes with, so
        // the declared length matches the bytes written.
        conn.setFixedLengthStreamingMode(requestBody.getBytes().length);
        PrintWriter out = new PrintWriter(conn.getOutputStream());
        out.print(requestBody);
        // Closing the writer flushes the body before getResponseCode reads the reply.
        out.close();

        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            logErrorTagged(TAG, "Received HTTP response code " + responseCode);
            return null;
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder result = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            int numRead;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((numRead = br.read(buffer)) > 0) {
                result.append(buffer, 0, numRead);
            }
        } finally {
            // The reader is closed and the connection dropped even when a read throws.
            br.close();
            conn.disconnect();
        }
        try {
            // getString throws when access_token is missing, which also yields null.
            return new JSONObject(result.toString()).getString("access_token");
        } catch (Exception e) {
            logErrorTagged(TAG, "Invalid token response: " + e);
            return null;
        }
    }
}
