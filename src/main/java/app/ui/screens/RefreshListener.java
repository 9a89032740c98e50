package app.ui.screens;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the chat: loads the messages older than the oldest one shown. The fragment's
 * loadHandler ends the refresh.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ChatFragment fragment;

    public RefreshListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // One load at a time; the running one stops the spinner when it ends.
        if (ChatFragment.isLoadingOlder2(fragment)) return;
        ChatFragment.setLoadingOlder(fragment, true);
        fragment.loadMessages();
    }

}
