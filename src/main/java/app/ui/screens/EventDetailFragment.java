/*
 * Detail screen for one item in SessionState.instance.items, chosen by the "id" argument and
 * opened at position 0. getFeedItem and createDataSource each scan the items linearly, converting
 * every detail to a builder and comparing its id with the argument.
 */
package app.ui.screens;

import app.adapters.GalleryPagerAdapter;
import app.adapters.SessionState;
import app.beacon.Photo;
import app.media.Utils;
import app.proto.EventDetail;
import app.proto.Story.EventItem;

public class EventDetailFragment extends EventBaseFragment {
    @Override
    public int getInitialPosition() {
        return 0;
    }

    /** The item's detail, made once, so that the like flipped on it stays. */
    public EventDetail.Builder feedItem;

    @Override
    public EventDetail.Builder getFeedItem() {
        // The first builder found is cached, so later calls return the same object. When no item
        // matches, null is returned and the next call searches again.
        if (feedItem != null) return feedItem;
        SessionState sessionState = SessionState.instance;
        long id = arguments.getLong("id");
        for (EventItem e : sessionState.items) {
            EventDetail.Builder entry = e.getDetail().toBuilder();
            if (entry.getId() == id) {
                return feedItem = entry;
            }
        }
        return null;
    }

    @Override
    public GalleryPagerAdapter.GalleryDataSource createDataSource() {
        Photo photo = null;
        SessionState sessionState = SessionState.instance;
        long id = arguments.getLong("id");
        for (EventItem e : sessionState.items) {
            EventDetail.Builder entry = e.getDetail().toBuilder();
            if (entry.getId() == id) {
                photo = new Photo(String.valueOf(entry.getId()),
                        Utils.getPhotoUrl(entry.getPhoto().getUrl()), Utils.buildPhotoUrl(entry.getPhoto().getUrl(), 150),
                        "", false);
                break;
            }
        }
        // When no item matches, photo stays null and the data source is built with null.
        return new GalleryPagerAdapter.ListGalleryDataSource(photo);
    }
}
