/*
 * Hides the soft keyboard as soon as the user starts dragging the chat list; the other scroll
 * states and the scroll offsets are ignored.
 */
package app.ui.screens;

import androidx.recyclerview.widget.RecyclerView;

public class KeyboardHidingScrollListener extends RecyclerView.OnScrollListener {

    public final ChatFragment fragment;

    public KeyboardHidingScrollListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.activity.hideKeyboard();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
