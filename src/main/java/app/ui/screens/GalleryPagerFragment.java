/*
 * Base for a full-screen image pager: subclasses supply the data source and start position, and
 * onViewCreated wires them into a GalleryPagerAdapter on the pager. currentPosition, moved by the
 * page-change listener, drives the "n / total" title, the share intent for that photo's cached
 * file, and which zoom view's bitmap the save action writes. Saving runs ImageSaver on a new
 * thread, with MediaScanHandler passing the outcome to SaveResultHandler for a toast. Gallery mode
 * is switched on in onViewCreated and off in onHidden2.
 */
package app.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;
import androidx.viewpager.widget.ViewPager;

import com.calmetra.R;
import com.calmetra.views.TopiViewPager;

import java.io.File;

import app.common.text.format.MessageBuilder;
import app.mint.AppUtils;
import app.adapters.GalleryPagerAdapter;
import app.ui.util.FileSaver;
import app.media.ImageSaver;
import app.media.MediaScanHandler;
import app.cache.bitmap.DefaultImageCache;
import app.beacon.Photo;

public abstract class GalleryPagerFragment extends BaseFragment {
    public GalleryPagerAdapter.GalleryDataSource dataSource;
    public GalleryPagerAdapter pagerAdapter;
    /**
     * Index of the shown page; set from getInitialPosition and then kept up to date by
     * onPageSelected.
     */
    public int currentPosition = 0;

    /**
     * A reference to the action provider used to share the image
     */
    public ShareActionProvider shareProvider;

    public abstract GalleryPagerAdapter.GalleryDataSource createDataSource();

    public abstract int getInitialPosition();

    @Override
    public void onHidden2() {
        logScreen("onHidden()");
        activity.setGalleryMode(false);
    }

    public final void updateShareIntent() {
        // Null until onCreateOptionsMenu finds a provider, so calls from updateTitle before the
        // menu exists do nothing.
        if (shareProvider == null) return;

        Intent cam_share = new Intent(Intent.ACTION_SEND);
        cam_share.setType("image/*");

        // The photo on the shown page; its fullUrl is mapped to the cache file path that is
        // shared.
        Photo entry = pagerAdapter.getItemAt(currentPosition);

        String file_name = DefaultImageCache.getFilePath(entry.fullUrl);

        // From Android 7 a file URI handed to another app throws FileUriExposedException, so the
        // cached file goes out as a content URI of the app's FileProvider, readable by the receiver.
        cam_share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(file_name)));
        cam_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareProvider.setShareIntent(cam_share);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // set up the share provider
        MenuItem share_item = menu.findItem(R.id.action_share);
        ActionProvider provider;
        // Only a SupportMenuItem exposes the support ActionProvider; any other item leaves the
        // provider null, and updateShareIntent then does nothing.
        if (share_item instanceof SupportMenuItem) {
            provider = ((SupportMenuItem) share_item).getSupportActionProvider();
        } else {
            Log.w("MenuItemCompat", "getActionProvider: item does not implement SupportMenuItem; returning null");
            provider = null;
        }
        // The cast expects action_share to declare a ShareActionProvider.
        shareProvider = (ShareActionProvider) provider;
        // Builds the intent for the current page at once, since pages may have changed before the
        // menu existed.
        updateShareIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled here; false passes every other item on.
        if (item.getItemId() != R.id.action_save) return false;

        // The bitmap comes from the zoom view at currentPosition, the page being shown.
        Bitmap bitmap = pagerAdapter.zoomViews.get(currentPosition).getBitmap();
        Context context = getContext();
        SaveResultHandler handler = new SaveResultHandler(this);
        File directory = FileSaver.imageDirectory;
        MediaScanHandler notifier = new MediaScanHandler(context, handler);
        // the bitmap is written on a background thread
        new Thread(new ImageSaver(directory, bitmap, notifier)).start();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity.setGalleryMode(true);

        // Data source and start position must exist before the adapter and pager use them below.
        dataSource = createDataSource();
        currentPosition = getInitialPosition();

        pagerAdapter = new GalleryPagerAdapter();
        pagerAdapter.dataSource = dataSource;
        pagerAdapter.listener = new GalleryPagerFragmentCallback(this);

        TopiViewPager galleryPager = (TopiViewPager) view.findViewById(R.id.pager);
        // The adapter keeps its own reference to the pager.
        pagerAdapter.viewPager = galleryPager;
        galleryPager.setAdapter(pagerAdapter);
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppUtils.logDebugTagged("GalleryPagerFragment", new Object[]{"onPageSelected"});
                // Page changes move currentPosition, which feeds the title, the share intent and
                // the save action.
                currentPosition = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // false switches to the start page without scroll animation.
        galleryPager.setCurrentItem(currentPosition, false);
        setMenuResId(R.menu.ab_gallery);
    }


    @Override
    public void onVisible2() {
        super.onVisible2();
        updateTitle();
    }

    public void hideStatus() {
        activity.hideStatusBar();
    }

    public void updateTitle() {
        // A single photo gets no title; e.g. the third of five shows "3 / 5", since
        // currentPosition is zero-based.
        if (dataSource.getSize() > 1)
            setTitle(MessageBuilder.create("").append(currentPosition + 1).append(" / ").append(dataSource.getSize()).toString());

        // Runs for any count, so the share intent follows the page even when no title is set.
        updateShareIntent();
    }

    public void showStatus() {
        activity.showStatusBar();
    }

    /** Lets the pager adapter reach this fragment to toggle the status bar on a tap. */
    public static class GalleryPagerFragmentCallback implements GalleryPagerAdapter.GalleryCallback {
        public final GalleryPagerFragment fragment;

        public GalleryPagerFragmentCallback(GalleryPagerFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gallery_pager;
    }
}
