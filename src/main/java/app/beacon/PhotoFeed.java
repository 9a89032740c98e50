/*
 * Shared feed of news items that also serves as the photo gallery's data source. addItem places
 * single items near the front, with pinned ones ahead of the rest, while setCallback fetches the
 * next page from the server and appends it. getItems turns the photo-typed items into Photo
 * records.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

import app.adapters.GalleryPagerAdapter;
import app.media.Utils;
import app.net.ApiClient;
import app.proto.FeedResponse;
import app.proto.EventDetail;
import app.proto.Comment;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PhotoFeed implements GalleryPagerAdapter.GalleryDataSource
{
    public static PhotoFeed instance = new PhotoFeed();

    /**
     * Stored as builders. Pinned items occupy indexes 0 to frontCount-1.
     */
    public List<EventDetail.Builder> items = new ArrayList<>();
    public long cursor = 0;

    public boolean hasMore = true;

    public boolean loading = false;

    public int photoCount;

    // Unread wall items (UNREAD_WALL) and the server's total of wall posts
    public int unreadCount;
    public int totalCount;

    // In the order they registered: the wall counts a new comment before a comments screen opened
    // over it reads the count.
    public Set<PhotoFeedListener> observers = new LinkedHashSet<>();

    public static interface PhotoFeedListener
    {
        public void onPhotoAdded(EventDetail item);

        public void onPhotoStatusChanged(long itemId, Comment status);

        public void onPhotoRemoved(long itemId);

        public void onPhotoCountChanged(long profileId, int count);

        public void onPhotoTimeUpdated(long profileId, long timestamp);
    }

    @Override
    public int getSize()
    {
        return photoCount;
    }

    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    @Override
    public List<Photo> getItems()
    {
        List<Photo> list = new LinkedList<>();

        for (EventDetail.Builder i:items) {
            EventDetail.NewsType type = i.getType();
            // An item with no type counts as a photo and other types are skipped. The full url
            // comes from Utils.getPhotoUrl and the thumbnail from buildPhotoUrl at size 150.
            if (type == null)
                type = EventDetail.NewsType.PHOTO;

            if (!(type == EventDetail.NewsType.PHOTO))
                continue;

            list.add(new Photo(String.valueOf(i.getId()), Utils.getPhotoUrl(i.getPhoto().getUrl()), Utils.buildPhotoUrl(i.getPhoto().getUrl(), 150), "", false));
        }

        return list;
    }

    @Override
    public void setCallback(final GalleryPagerAdapter.GalleryResultCallback callback)
    {
        // The loading flag keeps one page request in flight: a second call made meanwhile returns
        // without fetching or calling back.
        if (loading)
            return;

        loading = true;
        ApiClient api = ApiClient.instance;
        // Passes the id of the last item held, so at least one item must already be loaded. The
        // no-argument Handler delivers the reply on the looper of the thread that made this call.
        api.fetchEvents(items.get(items.size() - 1).getId(), new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                FeedResponse feed;
                try {
                    feed = FeedResponse.PARSER.parseFrom((byte[])msg.obj);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A response that fails to parse clears loading so a later call can retry, but
                    // the callback is not invoked.
                    loading = false;
                    return;
                }

                for (EventDetail item: feed.getFeedItemsList())
                    items.add(item.toBuilder());

                // A page reporting a total of zero ends paging.
                hasMore = feed.getTotal() > 0;
                callback.onResult(hasMore);
                loading = false;
            }
        });
    }

    public int loadedCount;
    public int frontCount;

    public boolean addItem(EventDetail fragment)
    {
        // Only photo-typed items raise the count that getSize reports.
        if (fragment.getType() == EventDetail.NewsType.PHOTO) {
            photoCount++;
        }

        // Example with frontCount 2: a pinned item goes to index 0 and frontCount becomes 3, while
        // an unpinned one goes to index 2, just after the pinned block and ahead of older items.
        // Returns whether the item was pinned.
        if (fragment.getPinned()) {
            items.add(0, fragment.toBuilder());
            frontCount++;
        } else
            items.add(frontCount, fragment.toBuilder());

        return fragment.getPinned();
    }
}
