/*
 * Runnable that sets the feed view's side padding to 0 and keeps its top padding. It sets the
 * bottom padding to bottomPadding plus the value DisplayUtils.dpToPx returns for 5, then asks for
 * a new layout.
 */
package app.ui.screens;

import android.view.ViewGroup;
import app.media.DisplayUtils;

public class PaddingUpdater implements Runnable {

    public final ChatInputListener holder;
    public final int bottomPadding;

    public PaddingUpdater(ChatInputListener holder, int bottomPadding) {
        this.holder = holder;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public void run() {
        ViewGroup inputContainer = holder.fragment.feedView;
        inputContainer.setPadding(0, inputContainer.getPaddingTop(), 0, bottomPadding + DisplayUtils.dpToPx(holder.fragment.activity, 5));
        holder.fragment.feedView.requestLayout();
    }

}
