/*
 * Comments screen for one photo-feed item that follows `PhotoFeed` updates while its view exists.
 * The title shows the comment count taken from the matching feed item. One feed callback appends
 * an incoming comment and another removes a comment by id. Both run on the UI thread and then
 * refresh the title through `loadComments`.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import app.adapters.WallCommentAdapter;
import app.proto.Comment;
import app.proto.EventDetail;
import app.beacon.PhotoFeed;
import com.calmetra.R;

public class CommentsFragment2 extends CommentsFragment implements PhotoFeed.PhotoFeedListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so updates stop once the fragment is torn down.
        PhotoFeed.instance.observers.add(this);
    }

    @Override
    public void loadComments() {
        // The count comes from the `PhotoFeed` entry whose id equals `itemId`. If there is no such
        // entry, the count stays 0 and the plain title is used.
        int commentCount = 0;
        long itemId = this.itemId;
        for (EventDetail.Builder detail : PhotoFeed.instance.items) {
            if (detail.getId() == itemId) {
                commentCount = detail.getCommentCount();
                break;
            }
        }
        // For example, 1 gives the singular format and 3 gives the plural format with 3. A count
        // of 0 shows the generic comments title.
        if (commentCount > 0) {
            int format = commentCount > 1 ?
                    R.string.TITLE_NB_COMMENTS_PLURAL : R.string.TITLE_NB_COMMENTS_SINGULAR;
            setTitle(getString(format, commentCount));
        } else {
            setTitleRes(R.string.TITLE_COMMENTS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PhotoFeed.instance.observers.remove(this);
    }

    @Override
    public void onPhotoAdded(EventDetail item) { /* no op */}

    @Override
    public void onPhotoStatusChanged(final long itemId, final Comment comment) {
        // Updates for other feed items are ignored. The matching comment is appended, the list
        // scrolls to it, and the title count is refreshed.
        if (itemId != this.itemId) return;

        Runnable handler = new Runnable() {
            public void run() {
                WallCommentAdapter commentsAdapter = adapter;
                commentsAdapter.comments.add(comment);
                commentsAdapter.notifyItemInserted(commentsAdapter.comments.size() - 1);
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                loadComments();
            }
        };
        activity.runOnUiThread(handler);
    }

    @Override
    public void onPhotoRemoved(long itemId) {

    }

    @Override
    public void onPhotoCountChanged(final long itemId, final int newValue) {
    }

    @Override
    public void onPhotoTimeUpdated(final long itemId, final long commentId) {
        // The adapter can still be null if this fires before it was set, so the update is skipped
        // then.
        if (itemId != this.itemId || adapter == null) return;
        Runnable removeTask = new Runnable() {
            @Override
            public void run() {
                WallCommentAdapter commentsAdapter = adapter;
                // Linear search by comment id, leaving -1 when no comment matches. In that case
                // nothing is removed, but the title is still refreshed.
                int index = 0;
                while (true) {
                    if (index >= commentsAdapter.comments.size()) {
                        index = -1;
                        break;
                    }
                    if (commentsAdapter.comments.get(index).getId() == commentId) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    commentsAdapter.comments.remove(index);
                    commentsAdapter.notifyItemRemoved(index);
                }
                loadComments();
            }
        };
        activity.runOnUiThread(removeTask);
    }
}
