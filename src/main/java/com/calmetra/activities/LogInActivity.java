/*
 * Login screen offering Facebook, LinkedIn, e-mail signup and secret_button, each wired to its own
 * listener. startLoginFlow starts the chosen network's flow: Facebook through FacebookHelper,
 * which reports back through onToken or onCancel, and the other networks through an activity
 * started for result with the network id as request code. loginWithToken exchanges the resulting
 * token for a challenge string. completeLogin then logs in with that string, connects the network,
 * flags it on the user's own profile and opens the main screen as the root activity. showLoading
 * switches between the contents and a loading view along the way.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.notify.AppManager;
import app.beacon.ProfileRegistry;
import app.database.realm.ChatDatabase;
import app.media.FacebookHelper;
import app.media.Preferences;
import app.media.SocialNetworks;
import app.net.ApiClient;
import app.net.ConnectionManager;
import app.ui.BaseActivity;
import app.ui.ExternalBrowserWebClient;
import app.ui.FirstLoginOptionListener;
import app.ui.SecondLoginOptionListener;
import app.ui.SecretTapListener;
import app.ui.SignupClickListener;

import com.calmetra.R;

public class LogInActivity extends BaseActivity implements FacebookHelper.FacebookListener {
    public FacebookHelper loginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences.clearPolygonInfo();
        setContentView(R.layout.activity_login);
        setStatusBar(Color.WHITE, true);

        (findViewById(R.id.facebook)).setOnClickListener(new FirstLoginOptionListener(this));
        (findViewById(R.id.linkedin)).setOnClickListener(new SecondLoginOptionListener(this));
        (findViewById(R.id.email)).setOnClickListener(new SignupClickListener(this));
        (findViewById(R.id.secret_button)).setOnClickListener(new SecretTapListener(this));

        WebView consentWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = consentWebView.getSettings();
        // Sets the consent text to a default font size of 14.
        webSettings.setDefaultFontSize(10 + 4);
        String loginConsentHtml = "<html><head><style>body {" +
                        "color:rgba(0, 0, 0, 0.54);" +
                        "text-align:center;" +
                        "margin:0;" +
                        "padding:0}" +
                        " a:link,a:active,a:hover,a:visited {" +
                        "text-decoration: none;" +
                        " color:#37474F}" +
                        "</style></head><body>" +
                        getString(R.string.INFO_LOGIN_CONSENT) +
                        "</body></html>";
        // With a null base URL the consent markup is loaded straight from the string; links in it
        // are handled by ExternalBrowserWebClient.
        consentWebView.loadDataWithBaseURL(null, loginConsentHtml, "text/html", "utf-8", null);
        consentWebView.setWebViewClient(new ExternalBrowserWebClient(this));

        ChatDatabase.instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results go to the SDK's callback manager first; only results it does not claim
        // reach the checks below.
        if (loginHelper != null
            && loginHelper.callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // Request code 0 goes straight to the main screen, whatever the result code or data.
        if (requestCode == 0) {
            showLoading(true);
            startRootActivity(new Intent(this, TopiFragmentActivity.class));
            return;
        }

        // A cancelled or empty result only restores the buttons, with no error shown.
        if (data == null || resultCode != RESULT_OK) {
            showLoading(false);
            return;
        }

        // The request code is the network id passed to startActivityForResult, so it names the
        // network this token belongs to. tokenSecret stays an empty string when that extra is
        // absent.
        Bundle extras = data.getExtras();
        String token = extras.getString("token");
        String tokenSecret = "";
        if (data.hasExtra("tokenSecret")) {
            tokenSecret = extras.getString("tokenSecret");
        }
        showLoading(true);
        // A token of four characters or fewer is rejected with an error toast, and so is the null
        // token a failed LinkedIn exchange returns.
        if (token == null || token.length() <= 4) {
            showLoading(false);
            AppManager.instance.showErrorToast();
            return;
        }

        loginWithToken(token, tokenSecret, requestCode);
    }

    // Network ids: 1 = Facebook, 2 = LinkedIn, 256 = Xing
    public static void startLoginFlow(LogInActivity activity, int network) {
        activity.showLoading(true);
        Intent intent = null;
        // Facebook returns early because its result comes through the FacebookListener callbacks
        // rather than through onActivityResult.
        switch (network) {
            case 2:
                intent = new Intent(activity, LinkedInConnectActivity.class);
                break;
            case 1:
                activity.loginHelper = new FacebookHelper(activity, activity);
                activity.loginHelper.login();
                return;
            case 256:
                intent = new Intent(activity, XingConnectActivity.class);
                break;
            default:
                return;
        }
        // The network id doubles as the request code, which onActivityResult later passes on to
        // loginWithToken.
        activity.startActivityForResult(intent, network);
    }

    /**
     * Initializes Preferences if needed, then sends the network's short name, the token and the
     * secret to the server. The reply handler receives either a challenge string or NACK.
     */
    public final void loginWithToken(final String token, final String tokenSecret, final int network) {
        if (!Preferences.initialized) {
            Preferences.initialize(LogInActivity.this);
        }
        showLoading(true);
        ApiClient.ApiClient.loginWithNetwork(SocialNetworks.networkShortNames.get(network), token, tokenSecret,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String challenge = msg.obj.toString();
                        // A refused token gets NACK instead of a user key.
                        if (challenge.equals("NACK")) {
                            showLoading(false);
                            AppManager.instance.showErrorToast();
                            return;
                        }
                        // Stored before completeLogin passes the same string to login2.
                        Preferences.setAccountChallenge(challenge);
                        completeLogin(challenge, network, token, tokenSecret);
                    }
                });
    }

    /**
     * Chains three asynchronous steps, each started from the previous handler: login2 with the
     * challenge, then connectNetwork with the same token and secret, then the network flag on the
     * own profile and the switch to the main screen. At each step, any message counts as success.
     */
    public final void completeLogin(String challenge, final int network, final String token, final String tokenSecret) {
        ConnectionManager.getInstance().login2(challenge, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ApiClient.ApiClient.connectNetwork(SocialNetworks.networkShortNames.get(network), token,
                        tokenSecret, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ProfileRegistry.selfProfile.addFlag(network);
                                goToTopi(LogInActivity.this);
                            }
                        });
            }
        });
    }

    @Override
    public void onCancel() {
        showLoading(false);
        AppManager.instance.showErrorToast();
    }

    @Override
    public void onToken(String token) {
        // Facebook supplies no token secret, so null is passed, and 1 is the Facebook network id.
        loginWithToken(token, null, 1);
    }

    public static void goToTopi(LogInActivity activity) {
        activity.showLoading(true);
        activity.startRootActivity(new Intent(activity, TopiFragmentActivity.class));
    }

    /**
     * The contents become INVISIBLE rather than GONE, so they keep their place in the layout while
     * the loading view shows.
     */
    public final void showLoading(boolean visible) {
        findViewById(R.id.contents).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.loading).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
