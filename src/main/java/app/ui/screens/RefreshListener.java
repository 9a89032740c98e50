package app.ui.screens;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Keeps the chat fragment for swipe-refresh callbacks and declares no handling itself.
 */
public class RefreshListener implements SwipeRefreshLayout.h_2 {

    public final ChatFragment fragment;

    public RefreshListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

}
