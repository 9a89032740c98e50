/*
 * Shows one image from the "url" argument in the gallery pager. Its data source has a fixed single
 * item, so paging never loads more.
 */
package app.ui.screens;

import java.util.Arrays;
import java.util.List;

import app.adapters.GalleryPagerAdapter;
import app.beacon.Photo;

public class UrlGalleryFragment extends GalleryPagerFragment {

    @Override
    public int getInitialPosition() {
        // Always starts at the only item.
        return 0;
    }

    @Override
    public GalleryPagerAdapter.GalleryDataSource createDataSource() {
        return new GalleryPagerAdapter.GalleryDataSource() {
            @Override
            public List<Photo> getItems() {
                // Re-reads the argument and builds a new one-item list on every call.
                return Arrays.asList(new Photo(null, getArguments().getString("url"), null, null, false));
            }

            @Override
            public void setCallback(GalleryPagerAdapter.GalleryResultCallback callback) {

            }

            @Override
            public boolean hasMore() {
                // Returns false, so no page request runs and the empty setCallback never needs to
                // report.
                return false;
            }

            @Override
            public int getSize() {
                return 1;
            }
        };
    }

}
