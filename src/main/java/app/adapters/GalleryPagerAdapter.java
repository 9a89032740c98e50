/*
 * Pages through photos from a GalleryDataSource in a ViewPager, one zoomable image with an
 * optional caption per page. instantiateItem builds each page and records its image and caption
 * views by position in zoomViews and descriptionViews. destroyItem removes those entries again, so
 * the maps hold only live pages. When the last page is built and the source has more, a
 * GalleryLoadListener is registered so the pager refreshes when the next batch arrives.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.beacon.Photo;
import app.mint.AppUtils;
import app.ui.screens.GalleryPagerFragment;

import com.calmetra.R;
import com.calmetra.views.TopiViewPager;
import com.calmetra.views.ZoomImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GalleryPagerAdapter extends PagerAdapter {
    public TopiViewPager viewPager;
    public TreeMap<Integer,ZoomImageView> zoomViews = new TreeMap<Integer,ZoomImageView>();
    public TreeMap<Integer,TextView> descriptionViews = new TreeMap<Integer,TextView>();
    /**
     * Must be set before the pager asks for pages; getCount and instantiateItem read it directly.
     */
    public GalleryDataSource dataSource;
    /**
     * When set, a page whose thumbnail is cached but whose full image is not shows the thumbnail
     * first.
     */
    public boolean autoplay;
    public boolean showDescription = true;
    public GalleryCallback listener;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Photo photo = dataSource.getItems().get(position);

        // Set up image view
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        layout.setBackgroundColor(photo.isPrimary ? 0xFFFFFFFF : 0xFF000000);
        final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.progressBar);
        final ZoomImageView zoomView = (ZoomImageView) layout.findViewById(R.id.img);
        zoomView.setViewPager(viewPager);
        // The click handler casts listener to GalleryPagerFragment.GalleryPagerFragmentCallback,
        // so any other GalleryCallback implementation would throw on the first tap.
        if (listener != null) {
            zoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logErrorTagged("GalleryPagerAdapter", "CLICK");
                    // Toggle the fragment's chrome depending on the status bar state
                    GalleryPagerFragment fragment = ((GalleryPagerFragment.GalleryPagerFragmentCallback) listener).fragment;
                    boolean statusBarVisible = fragment.activity.isStatusBarVisible();
                    if (statusBarVisible) {
                        fragment.hideStatus();
                    }
                    else {
                        fragment.showStatus();
                    }
                }
            });
        }

        // Thumbnail-first path: the spinner is hidden because the cached thumbnail is loaded, and
        // the handler passed to loadUrl starts the full-size load when it receives a message.
        if (autoplay && AppUtils.isCached(photo.thumbUrl) && !AppUtils.isCached(photo.fullUrl)) {
            spinner.setVisibility(View.GONE);
            zoomView.loadUrl(photo.thumbUrl, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // Fall through and download the full-res version
                    zoomView.loadUrl(photo.fullUrl, null, null, false);
                }
            });
        }
        else {
            // Otherwise the full image is requested straight away, with the spinner passed along.
            zoomView.loadUrl(photo.fullUrl, null, spinner);
        }

        container.addView(layout, 0);
        String caption = photo.caption;
        TextView txtCaption = (TextView) layout.findViewById(R.id.description);
        if (caption != null && caption.length() > 0) {
            txtCaption.setVisibility(View.VISIBLE);
            // Alpha rather than visibility follows showDescription, so a hidden caption keeps its
            // place in the layout.
            txtCaption.setAlpha(showDescription ? 1f : 0f);
            txtCaption.setText(caption);
        }

        zoomViews.put(position, zoomView);
        descriptionViews.put(position, txtCaption);

        // Example: with 20 items, building page 19 while hasMore() is true registers the reload
        // callback.
        if (position == dataSource.getItems().size()-1 && dataSource.hasMore()) {
            dataSource.setCallback(new GalleryLoadListener(this, null));
        }

        return layout;
    }

    @Override
    public int getCount() {
        return dataSource.getItems().size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same layout that instantiateItem returned, since that layout is the page's
        // key object (see isViewFromObject).
        container.removeView((View) object);
        zoomViews.remove(position);
        descriptionViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Photo getItemAt(int pos) {
        return dataSource.getItems().get(pos);
    }


    public static interface GalleryCallback {
        /* Used by gallery pager fragment to handle click events on the gallery item */
    }

    public static interface GalleryResultCallback {
        void onResult(boolean success);
    }

    public static interface GalleryDataSource {
        void setCallback(GalleryResultCallback callback);
        boolean hasMore();
        int getSize();
        List<Photo> getItems();
    }

    /**
     * A fixed source: hasMore is always false and setCallback ignores its callback, so the pager
     * never asks it for more.
     */
    public static class ListGalleryDataSource implements GalleryDataSource {
        public List<Photo> items;
        public ListGalleryDataSource(List<Photo> items) {
            this.items = items;
        }
        public ListGalleryDataSource(Photo photo) {
            this.items = new ArrayList<Photo>();
            items.add(photo);
        }
        @Override public void setCallback(GalleryResultCallback callback) {}
        @Override public List<Photo> getItems() { return items; }
        @Override public boolean hasMore() { return false; }
        @Override public int getSize() { return items.size(); }
    }
}
