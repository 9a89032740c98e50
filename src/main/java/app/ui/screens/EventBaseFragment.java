/*
 * Gallery pager for feed items that adds a like and comment toolbar over the photos. Subclasses
 * supply the feed item through getFeedItem, whose liked flag drives the like icon in both
 * updateTitle and setLiked. The toolbar is hidden and shown along with the pager's status overlay.
 * The comment button opens comments for the photo at the current pager position.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.proto.EventDetail;
import app.net.ApiClient;

import com.calmetra.R;
import com.calmetra.views.CircleIconButton;

/**
 * Gallery pager with a toolbar for liking and commenting on the shown feed item.
 */

public abstract class EventBaseFragment extends GalleryPagerFragment {

    public CircleIconButton likeButton;
    public CircleIconButton commentButton;

    /**
     * Must return the mutable builder for the item on screen; the like toggle writes the new liked
     * flag into it directly.
     */
    public abstract EventDetail.Builder getFeedItem();

    @Override
    public void hideStatus() {
        super.hideStatus();
        getView().findViewById(R.id.toolbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        // likeButton stays null until onViewCreated inflates the toolbar, so earlier calls only
        // update the title.
        if (likeButton != null) {
            if (getFeedItem().getLiked()) {
                likeButton.setIconAndColor(R.drawable.ic_favorite_pink500_24dp, R.color.pink100);
            } else {
                likeButton.setIcon(R.drawable.ic_favorite_border_white_24dp);
            }
        }
    }

    @Override
    public void showStatus() {
        super.showStatus();
        getView().findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is inflated into the fragment's root view, which must therefore be a
        // ViewGroup.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_feed_gallery, (ViewGroup) view);
        likeButton = view.findViewById(R.id.btn_like);
        likeButton.setIconAndColor(R.drawable.ic_favorite_border_white_24dp, android.R.color.transparent);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EventDetail.Builder item = getFeedItem();
                // The flag is flipped locally before the request; the handler then redraws from
                // that same flag and pulses the button.
                item.setLiked(!item.getLiked());
                ApiClient.instance.toggleLike(item, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        setLiked(EventBaseFragment.this, item.getLiked());
                        likeButton.pulse();
                    }
                });
            }
        });

        commentButton = view.findViewById(R.id.btn_comment);
        commentButton.setIcon(R.drawable.ic_chat_border_white_24dp);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bundle bundle = new Bundle();
                // The photo id is parsed as a long, so a non-numeric id throws
                // NumberFormatException.
                bundle.putLong("id", Long.parseLong(pagerAdapter.getItemAt(currentPosition).photoId));
                activity.pushFragment(CommentsFragment2.class, "", bundle);
            }
        });

        // Sets the like icon to match the item once the buttons exist.
        updateTitle();
    }

    /**
     * Pink filled heart with a pink100 tint when liked, white outline when not.
     */
    public static void setLiked(EventBaseFragment detailFragment, boolean liked) {
        if (liked) {
            detailFragment.likeButton.setIconAndColor(R.drawable.ic_favorite_pink500_24dp, R.color.pink100);
        } else {
            detailFragment.likeButton.setIcon(R.drawable.ic_favorite_border_white_24dp);
        }
    }

}
