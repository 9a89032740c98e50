/*
 * Shows the shared tweet feed and a compose box seeded with the AppState message followed by a
 * space. onViewCreated wires the compose field, binds the list to TweetFeed.INSTANCE, resets its
 * unread count, requests tweets newer than the newest one held and registers the fragment as a
 * feed listener. onDestroyView sends an unsubscribe request and removes the listener. Sending
 * requires profile flag 4; without it, promptConnectTwitter shows a dialog whose OK opens the
 * social-networks screen.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.R;

import app.adapters.TweetListAdapter;
import app.beacon.AppState;
import app.beacon.ProfileRegistry;
import app.beacon.TweetFeed;
import app.media.Utils;
import app.net.ApiClient;

public class BuzzFragment extends BaseFragment implements TweetFeed.Listener {
    public TweetListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buzz;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        final String message = AppState.instance.message;
        final String prefix = message + " ";

        final ImageButton sendButton = (ImageButton) rootView.findViewById(R.id.ib_send);
        final EditText tweetField = (EditText) rootView.findViewById(R.id.et_tweet);
        final TextView counterView = (TextView) rootView.findViewById(R.id.tv_counter);
        // The button starts disabled; afterTextChanged enables it once the user has typed past the
        // prefix.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ProfileRegistry.selfProfile.hasFlag(4)) {
                    promptConnectTwitter(BuzzFragment.this);
                } else {
                    ApiClient.ApiClient.postTweet(tweetField.getText().toString(), false, true);
                    tweetField.setText(prefix);
                    sendButton.setEnabled(false);
                }
            }
        });
        tweetField.setText(prefix);
        // Placing the cursor after the prefix makes typing append to it.
        tweetField.setSelection(prefix.length());
        tweetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tweetField.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter includes the prefix. With message "abc" the prefix is 4 characters,
                // so an unchanged field shows 136.
                counterView.setText(String.valueOf(140 - s.length()));
                // This compares lengths only, so any text longer than the prefix enables sending,
                // whether or not the prefix is still there.
                sendButton.setEnabled(s.toString().length() > prefix.length());
            }
        });


        ListView tweetList = (ListView) rootView.findViewById(R.id.lv_tweets);

        adapter = new TweetListAdapter();
        adapter.context = activity;
        adapter.items = TweetFeed.INSTANCE.getTweets();
        tweetList.setAdapter(adapter);
        Utils.setListSelector(activity, tweetList);

        tweetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes adapter.items, which refreshTweets replaces with a fresh list
                // from the feed.
                activity.launchExternalBrowser(adapter.items.get(position).url);
            }
        });

        // Opening the screen counts as reading the feed, so the unread count goes back to zero.
        TweetFeed.INSTANCE.unreadCount = 0;

        activity.showLoadingDelayed();
        // Only fetch tweets newer than the most recent one already loaded
        int id = 0;
        // Element 0 is taken as the newest tweet, and its id must parse as an int or parseInt
        // throws. With an empty feed, 0 is sent.
        if (!TweetFeed.INSTANCE.tweets.isEmpty()) id = Integer.parseInt(TweetFeed.INSTANCE.tweets.get(0).id);
        ApiClient.ApiClient.fetchTweets(id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // loadTweets parses the JSON string in msg.obj into the shared feed before the
                // list is redrawn.
                TweetFeed.INSTANCE.loadTweets((String) msg.obj);
                refreshTweets();
                activity.hideLoading();
            }
        });

        // The fragment stays registered for feed changes until onDestroyView removes it.
        TweetFeed.INSTANCE.listeners.add(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApiClient.ApiClient.request(ApiClient.ApiClient.buildPath("unsubscribe_buzz"), null);
        TweetFeed.INSTANCE.listeners.remove(this);
    }

    public void refreshTweets() {
        // Posting to the UI thread lets feed callbacks from any thread update the adapter; the
        // list is re-read from TweetFeed each time before notifying.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.items = TweetFeed.INSTANCE.getTweets();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Static and taking the fragment, so the dialog's listener classes can be built from it. OK
     * goes to AccountDialogClickListener and Cancel to DismissClickListener.
     */
    public static void promptConnectTwitter(BuzzFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setMessage(R.string.NOTIF_MUST_CONNECT_TWITTER);
        builder.setPositiveButton(R.string.INFO_OK, new AccountDialogClickListener(fragment));
        builder.setNegativeButton(R.string.ACTION_CANCEL, new DismissClickListener(fragment));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
