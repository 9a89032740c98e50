package app.ui.screens;

import app.adapters.GalleryPagerAdapter;
import app.adapters.SessionState;
import app.beacon.Photo;
import app.media.Utils;
import app.schedule.details.EvtDetail;
import app.schedule.model.EventItem;

/**
 * Detail screen for a schedule event chosen by the "id" argument.
 */
public class EventDetailFragment extends EventBaseFragment {
    @Override
    public int getExtraCount() {
        return 0;
    }

    @Override
    public EvtDetail getFeedItem() {
        SessionState sessionState = SessionState.instance;
        long id = arguments.getLong("id");
        for (EventItem e : sessionState.items) {
            EvtDetail entry = e.toDetail();
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public GalleryPagerAdapter.GalleryDataSource createDetailItem() {
        Photo photo = null;
        SessionState sessionState = SessionState.instance;
        long id = arguments.getLong("id");
        for (EventItem e : sessionState.items) {
            EvtDetail entry = e.toDetail();
            if (entry.id == id) {
                // The full image and a 150-size thumbnail are built from the same image URL.
                photo = new Photo(String.valueOf(entry.id),
                        Utils.getPhotoUrl(entry.getInfo().getImageUrl()), Utils.buildPhotoUrl(entry.getInfo().getImageUrl(), 150),
                        "", false);
                break;
            }
        }
        // If no item matched, the photo stays null and is still passed to the data source.
        return new GalleryPagerAdapter.ListGalleryDataSource(photo);
    }
}
