/*
 * Shows a photo grid from PhotoFeed and opens a subclass's detail pager at the tapped index. Each
 * cell loads its thumbnail. Drawing the last cell while the feed has more registers a callback,
 * which reloads the list and redraws when new remote items arrive. The title shows the photo count
 * once there is more than one.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.adapters.GalleryPagerAdapter;
import app.beacon.Photo;
import app.beacon.PhotoFeed;

import com.calmetra.R;
import com.calmetra.views.HttpCachedImageView;

import java.util.List;

public abstract class GalleryGridFragment extends BaseFragment {

    /**
     * Snapshot of the feed's items, replaced when more are loaded.
     */
    public List<Photo> photos;
    public GalleryPagerAdapter.GalleryDataSource photoSource;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gallery_grid;
    }

    /**
     * Pager fragment opened on tap; it receives the cell's position as "index".
     */
    public abstract Class<? extends GalleryPagerFragment> getDetailClass();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The source is fixed to PhotoFeed regardless of subclass.
        photoSource = PhotoFeed.instance;
        photos = photoSource.getItems();
        final GridView grid = view.findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new cell is inflated for every call.
                RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_gallery_thumb, parent, false);
                HttpCachedImageView imageView = view.findViewById(R.id.img);
                ProgressBar progressBar = view.findViewById(R.id.progressBar);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", position);
                        activity.pushFragment(getDetailClass(), "", bundle);
                    }
                });
                imageView.load(photos.get(position).thumbUrl, null, progressBar);
                // Triggered by the last cell, e.g. position 29 of 30 photos, and only while the
                // source reports more items.
                if (position == photos.size() - 1 && photoSource.hasMore()) {
                    photoSource.setCallback(new GalleryPagerAdapter.GalleryResultCallback() {
                        @Override
                        public void onResult(boolean remote) {
                            if (remote) {
                                photos = photoSource.getItems();  // refresh list with the newly loaded items
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                return view;
            }
        });
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        // The title shows the count only for two or more photos; with 0 or 1 the existing title
        // stays.
        int size = photoSource.getSize();
        if (size > 1) {
            setTitle(getString(R.string.TITLE_NB_PHOTOS, size));
        }
    }
}
