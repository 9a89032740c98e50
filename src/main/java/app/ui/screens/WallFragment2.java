/*
 * Shows the event photo wall held in the shared PhotoFeed and keeps it live. onViewCreated trims
 * the feed, then either fetches only the changes since PhotoFeed.cursor or reloads the full page.
 * After either reply it subscribes to wall updates and refreshes the placeholder and menu;
 * onDestroyView unsubscribes and drops the observer. While registered, the PhotoFeedListener
 * callbacks post to the UI thread, patch the matching feed item and rebind its holder when it is
 * visible. With no event joined nothing loads, and clearEmptyView offers a join button instead.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.adapters.NewsFeedAdapter;
import app.adapters.WallAdapter;
import app.beacon.AppState;
import app.beacon.PhotoFeed;
import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.net.ApiClient;
import app.net.TimestampHandler;
import app.proto.Comment;
import app.proto.CommentPreview;
import app.proto.EventDetail;
import app.proto.EventLog;
import app.proto.EventLogEntry;
import app.proto.EventPage;
import app.mint.AppUtils;

public class WallFragment2 extends BaseFragment implements PhotoFeed.PhotoFeedListener {
    /**
     * Null until a load path creates it; callbacks return early while it is null.
     */
    public WallAdapter feedAdapter;
    public RecyclerView recyclerView;
    public View newStoriesButton;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wall;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The grid action opens the FragmentRouter tab; false is returned in every case.
        if (item.getItemId() == R.id.action_grid) {
            activity.selectTab(FragmentRouter.class, "");
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated, which subscribes and registers the observer only when an event is
        // set.
        if (AppState.instance.eventId > 0) {
            ApiClient apiClient = ApiClient.instance;
            apiClient.send(apiClient.buildRequest("unsubscribe_wall"), new TimestampHandler(apiClient));
            PhotoFeed.instance.observers.remove(this);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Caps the feed at 100 items: with 130, indexes 129 down to 100 are removed, walking
        // backwards so earlier indexes stay valid, and hasMore is set since items were dropped.
        if (PhotoFeed.instance.items.size() > 100) {
            for (int i = PhotoFeed.instance.items.size() - 1; i >= 100; i--) {
                PhotoFeed.instance.items.remove(i);
            }
            PhotoFeed.instance.hasMore = true;
        }
        AppUtils.incrementStat("view_wall");
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.setOnCreateContextMenuListener(this);
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false at the very top, where the new stories are
                // already in view.
                if (!recyclerView.canScrollVertically(-1)) {
                    WallFragment2.this.newStoriesButton.setVisibility(View.GONE);
                }
            }
        });
        // Without an event the screen stops here, with no request, no new-stories button wiring
        // and no observer.
        if (AppState.instance.eventId <= 0) {
            return;
        }
        activity.showLoadingDelayed();
        long cursor = PhotoFeed.instance.cursor;
        // A positive cursor means an earlier load filled the feed, so the adapter is attached
        // straight away to show those items while the update request runs.
        if (cursor > 0) {
            this.feedAdapter = new WallAdapter(activity);
            this.recyclerView.setAdapter(this.feedAdapter);
            // Only the changes since the last known cursor are fetched
            ApiClient.instance.fetchWallUpdates(cursor, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    super.handleMessage(msg);
                    // Both reply handlers stop here if the view was destroyed in the meantime; the
                    // loading indicator is still hidden first.
                    if (WallFragment2.this.getView() == null) {
                        return;
                    }
                    EventLog eventList;
                    try {
                        // msg.obj carries the raw protobuf bytes of the reply; a parse failure
                        // just leaves the screen as it is.
                        byte[] data = (byte[]) msg.obj;
                        eventList = EventLog.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        return;
                    }
                    Set<Long> postIds = new TreeSet<>();
                    boolean forwardOrder = true;
                    int createdCount = 0;
                    for (EventLogEntry entry : eventList.getEntriesList()) {
                        AppUtils.logDebugTagged("EventFeedFragment", new Object[]{"Log types: " + entry.getType()});
                        // The entry type is a bit set: 1 marks a created post, 2 new comments and
                        // 4 new likes. Type 6 updates both comments and likes, while any type with
                        // bit 1 set is only added as a new post.
                        if ((entry.getType() & 1) != 0) {
                            AppUtils.logDebugTagged("EventFeedFragment", new Object[]{"CREATED"});
                            // forwardOrder ANDs every addItem result, so a single false turns the
                            // later insert into a full refresh.
                            forwardOrder &= PhotoFeed.instance.addItem(entry.getPost());
                            createdCount++;
                        } else {
                            long itemId;
                            if ((entry.getType() & 2) != 0) {
                                EventDetail post = entry.getPost();
                                itemId = post.getId();
                                for (EventDetail.Builder item : PhotoFeed.instance.items) {
                                    if (item.getId() == itemId) {
                                        item.setComments(post.getComments());
                                        item.setCommentCount(post.getCommentCount());
                                        break;
                                    }
                                }
                            }
                            if ((entry.getType() & 4) != 0) {
                                EventDetail post = entry.getPost();
                                itemId = post.getId();
                                for (EventDetail.Builder item2 : PhotoFeed.instance.items) {
                                    if (item2.getId() == itemId) {
                                        item2.setLikes(post.getLikes());
                                        break;
                                    }
                                }
                            }
                            // The TreeSet keeps each changed post once, so a post with several
                            // entries is rebound only once.
                            postIds.add(Long.valueOf(entry.getPost().getId()));
                        }
                    }
                    long newcursor = eventList.getCursor();
                    // The stored cursor is replaced only by a positive value from the reply.
                    if (newcursor > 0) {
                        PhotoFeed.instance.cursor = newcursor;
                    }
                    if (createdCount > 0) {
                        // With pinned posts at the front and an addItem that returned false, the
                        // whole list is redrawn and scrolled to the top. Otherwise the new posts
                        // are taken to fill positions 0 to createdCount-1, and the new-stories
                        // button is shown.
                        if (PhotoFeed.instance.frontCount > 0 && !forwardOrder) {
                            feedAdapter.notifyDataSetChanged();
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            feedAdapter.notifyItemRangeInserted(0, createdCount);
                            newStoriesButton.setVisibility(View.VISIBLE);
                        }
                    }
                    for (Long postId : postIds) {
                        long itemId = postId;
                        // Only rows with a bound holder on screen are rebound; posts missing from
                        // the adapter or off screen are skipped here.
                        int index = feedAdapter.indexOfItemId(itemId);
                        if (index >= 0) {
                            RecyclerView.ViewHolder holder = WallFragment2.this.recyclerView.findViewHolderForAdapterPosition(index);
                            if (holder != null) {
                                NewsFeedAdapter.FeedItemHolder itemHolder = (NewsFeedAdapter.FeedItemHolder) holder;
                                itemHolder.bindCounters(feedAdapter.items.get(index));
                                EventDetail.Builder item = feedAdapter.items.get(index);
                                itemHolder.bindComments(item);
                                itemHolder.bindCounters(item);
                            }
                        }
                    }
                    ApiClient apiClient = ApiClient.instance;
                    // Live updates are subscribed only after the catch-up has been applied.
                    apiClient.send(apiClient.buildRequest("subscribe_wall"), null);
                    refreshState(WallFragment2.this);
                }
            });
        } else {
            ApiClient apiClient = ApiClient.instance;
            apiClient.send(apiClient.buildRequest("get_wall"), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    super.handleMessage(msg);
                    if (WallFragment2.this.getView() == null) {
                        return;
                    }
                    EventPage eventPage;
                    try {
                        eventPage = EventPage.parseFrom((byte[]) msg.obj);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        return;
                    }
                    PhotoFeed feed = PhotoFeed.instance;
                    List<EventDetail> posts = eventPage.getPostsList();
                    // A full load rebuilds the feed from scratch, resetting frontCount with it.
                    feed.items.clear();
                    feed.frontCount = 0;
                    // Pinned posts are kept at the front, ahead of the others
                    for (EventDetail post : posts) {
                        if (post.getPinned()) {
                            // Example: posts A (pinned), B, C (pinned) end up as A, C, B with
                            // frontCount 2, so pinned posts keep their server order.
                            feed.items.add(feed.frontCount++, post.toBuilder());
                            continue;
                        }
                        feed.items.add(post.toBuilder());
                    }
                    PhotoFeed.instance.cursor = eventPage.getCursor();
                    PhotoFeed.instance.totalCount = (int) eventPage.getTotal();
                    // On this path the adapter is created only after the feed is filled, unlike
                    // the cursor path.
                    feedAdapter = new WallAdapter(activity);
                    recyclerView.setAdapter(feedAdapter);
                    ApiClient client = ApiClient.instance;
                    client.send(client.buildRequest("subscribe_wall"), null);
                    refreshState(WallFragment2.this);
                }
            });
        }
        this.newStoriesButton = rootView.findViewById(R.id.new_stories);
        Utils.setElevationCompat(this.activity, this.newStoriesButton);
        this.newStoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallFragment2.this.recyclerView.smoothScrollToPosition(0);
                WallFragment2.this.newStoriesButton.setVisibility(View.GONE);
            }
        });
        // The unread count (UNREAD_WALL, the tab's badge) is cleared before the badges are refreshed.
        PhotoFeed.instance.unreadCount = 0;
        TopiFragmentActivity.refreshBadges();
        // Registered last and only when an event is set, matching the removal in onDestroyView.
        PhotoFeed.instance.observers.add(this);
    }

    public static void refreshState(WallFragment2 fragment) {
        // An empty adapter gets the empty-feed placeholder, and the grid menu appears only when
        // there are items; menu 0 means none.
        if (fragment.feedAdapter.getItemCount() == 0) {
            fragment.showPlaceholder(R.drawable.ic_feed_grey200_200dp, fragment.getString(R.string.EMPTY_FEED));
        }
        WallAdapter adapter = fragment.feedAdapter;
        fragment.setMenuResId(adapter != null && adapter.getItemCount() > 0 ? R.menu.ab_grid : 0);
    }

    @Override
    public void onMenuReady(Menu menu) {
        this.feedAdapter.menuView.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        if (AppState.instance.eventId > 0) {
            // The add-photo button is offered only when an event is set; its dialog choices go to
            // PictureChoiceListener.
            showActionButton(R.drawable.ic_photo_add_white_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallFragment2.showAddPhotoDialog(WallFragment2.this);
                }
            });
        }
        setTitleRes(R.string.TITLE_WALL);
        if (this.feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearEmptyView() {
        super.clearEmptyView();
        // Without an event, the empty view asks the user to join one instead of showing content.
        if (AppState.instance.eventId <= 0) {
            showPlaceholder(R.drawable.ic_feed_grey200_200dp, getString(R.string.EMPTY_NETWORKING));
            showActionButton(R.drawable.ic_event_add_white_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onJoinEventClick(null);
                }
            });
            return;
        }
        activity.showContent();
    }

    public static void showAddPhotoDialog(WallFragment2 fragment) {
        // Item 0 is take picture and item 1 is choose picture; PictureChoiceListener receives the
        // chosen index.
        new AlertDialog.Builder(fragment.activity).setItems(new CharSequence[]{fragment.getString(R.string.ACTION_TAKE_PICTURE),
                fragment.getString(R.string.ACTION_CHOOSE_PICTURE)}, new PictureChoiceListener(fragment)).show();
    }

    public static void confirmPhoto(WallFragment2 fragment, String path) {
        // The confirmed photo is posted through a PostWallCallback tied to this fragment.
        fragment.activity.confirmPhoto(path, new PostWallCallback(fragment));
    }

    @Override
    public void onPhotoAdded(final EventDetail detail) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The feed is updated even with no adapter, so the post is already there once the
                // wall is loaded.
                boolean addFront = PhotoFeed.instance.addItem(detail);
                if (feedAdapter == null) {
                    return;
                }
                // The same rule as on the cursor path: pinned posts plus a false addItem redraw
                // everything and scroll to the top.
                if (PhotoFeed.instance.frontCount > 0 && !addFront) {
                    feedAdapter.notifyDataSetChanged();
                } else {
                    feedAdapter.notifyItemRangeInserted(0, 1);
                    // Another user's post only shows the new-stories button; the user's own post,
                    // or a full redraw, scrolls to the top.
                    if (detail.getOwnerId() != Long.parseLong(ProfileRegistry.selfProfile.userId)) {
                        newStoriesButton.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onPhotoStatusChanged(final long entityId, final Comment comment) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index;
                for (EventDetail.Builder item : PhotoFeed.instance.items) {
                    if (item.getId() != entityId) {
                        continue;
                    }
                    CommentPreview.Builder comments = item.getCommentsBuilder();
                    // The item's commentCount keeps the full total, so 7 becomes 8, while the
                    // preview list is trimmed back to three by dropping its oldest entry at index
                    // 0.
                    item.setCommentCount(item.getCommentCount() + 1);
                    comments.addComment(comment);
                    // Only the three latest comments are kept for the preview
                    if (comments.getCommentCount() > 3) {
                        comments.removeComment(0);
                    }
                    item.setComments(comments);
                    break;
                }
                if (feedAdapter == null) {
                    return;
                }
                index = feedAdapter.indexOfItemId(entityId);
                if (index != -1) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        NewsFeedAdapter.FeedItemHolder itemHolder = (NewsFeedAdapter.FeedItemHolder) holder;
                        EventDetail.Builder item = feedAdapter.items.get(index);
                        itemHolder.bindComments(item);
                        itemHolder.bindCounters(item);
                    }
                }
            }
        });
    }

    @Override
    public void onPhotoCountChanged(final long entityId, final int likesDelta) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (EventDetail.Builder item : PhotoFeed.instance.items) {
                    if (item.getId() == entityId) {
                        // likesDelta is added as is, so a negative value lowers the count.
                        item.setLikes(item.getLikes() + likesDelta);
                        break;
                    }
                }
                if (feedAdapter == null) {
                    return;
                }
                int index = feedAdapter.indexOfItemId(entityId);
                if (index != -1) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        ((NewsFeedAdapter.FeedItemHolder) holder).bindCounters(feedAdapter.items.get(index));
                    }
                }
            }
        });
    }

    @Override
    public void onPhotoRemoved(final long entityId) {
        // Without an adapter there is nothing to remove from the screen.
        if (this.feedAdapter == null) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WallAdapter adapter = feedAdapter;
                int index = adapter.indexOfItemId(entityId);
                if (index != -1) {
                    // Removal goes through the adapter's list and notifyItemRemoved, so the rows
                    // below shift up without a full redraw.
                    adapter.items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public void onPhotoTimeUpdated(final long entityId, long timestamp) {
        if (this.feedAdapter == null) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebinds the comments and counters of the row when it is visible.
                int index = feedAdapter.indexOfItemId(entityId);
                if (index != -1) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        NewsFeedAdapter.FeedItemHolder itemHolder = (NewsFeedAdapter.FeedItemHolder) holder;
                        EventDetail.Builder item = feedAdapter.items.get(index);
                        itemHolder.bindComments(item);
                        itemHolder.bindCounters(item);
                    }
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context-menu item acts on the post matching the adapter's selectedId, and the
        // event is always reported as handled.
        int index = this.feedAdapter.indexOfItemId(this.feedAdapter.selectedId);
        if (index != -1) {
            ApiClient.instance.performItemAction(this.feedAdapter.items.get(index));
        }
        return true;
    }

}
