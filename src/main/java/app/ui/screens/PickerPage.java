/*
 * Gallery pager page backed by the shared PhotoFeed; it maps between photo ids and feed positions.
 */
package app.ui.screens;

import app.adapters.GalleryPagerAdapter;
import app.beacon.Photo;
import app.beacon.PhotoFeed;
import app.proto.EventDetail;
import java.util.List;

public class PickerPage extends EventBaseFragment {

    @Override
    public int getInitialPosition() {
        // A nonzero "id" argument wins: the first photo whose numeric photoId equals it gives the
        // start index, so id 42 on the third item yields 2. An id of 0, or one not found, falls
        // back to the "index" argument.
        long id = args.getLong("id", 0);
        if (id != 0) {
            List photos = PhotoFeed.instance.getItems();
            for (int i = 0; i < photos.size(); i++) {
                Photo p = (Photo) photos.get(i);
                if (Long.parseLong(p.photoId) == id)
                    return i;
            }
        }
        return args.getInt("index");
    }

    @Override
    public GalleryPagerAdapter.GalleryDataSource createDataSource() {
        return PhotoFeed.instance;
    }

    @Override
    public EventDetail.Builder getFeedItem() {
        // Returns the feed's EventDetail builder whose id equals the current photo's numeric id,
        // or null when none matches.
        PhotoFeed feed = PhotoFeed.instance;
        Photo photo = pagerAdapter.getItemAt(currentPosition);
        long eventId = Long.parseLong(photo.photoId);
        EventDetail.Builder item = null;
        for (EventDetail.Builder _item : feed.items) {
            if (_item.getId() == eventId) {
                item = _item;
                break;
            }
        }
        return item;
    }
}
