/*
 * ImageView that loads a bitmap from a URL. It checks a memory cache first. Otherwise a background
 * task checks a disk cache, then downloads the file and decodes it; any bitmap found this way is
 * added to both caches. Each task takes a new id from a static counter, and its result is applied
 * only while that id is still current, so an older slow load cannot replace a newer one. An
 * optional placeholder is shown while loading, and an optional Handler receives an empty message
 * once the image is set. A zoom spec can crop each bitmap before it is shown.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.Utils;
import app.cache.bitmap.DefaultImageCache;
import app.ui.widgets.HideLoadingRunnable;
import app.mint.AppUtils;

public class HttpCachedImageView extends AppCompatImageView{

    /**
     * Inner, non-static class, so it reads and writes the enclosing view's url, cacheHit and
     * currentRequestId.
     */
    public class ImageLoadTask extends AsyncTask {

        public final int requestId;
        public final Handler handler;
        public final View placeholder;

        public String requestUrl;

        /**
         * Runs on the caller's thread. It increments the counter shared by all instances and marks
         * this task as current, which makes the results of any earlier task of this view stale.
         */
        public ImageLoadTask(Handler handler, View placeholder) {
            requestId = ++loadCounter;
            currentRequestId = requestId;
            this.handler = handler;
            this.placeholder = placeholder;
        }

        @Override
        public Object doInBackground(Object[] args) {
            requestUrl = ((String[]) args)[0];

            // isDiskCacheEnabled always returns true, so the disk cache is skipped only when
            // AppUtils.diskCache is null.
            Bitmap bitmap = HttpCachedImageView.isDiskCacheEnabled() && AppUtils.diskCache != null ? AppUtils.diskCache.getBitmap(requestUrl) : null;

            if (bitmap != null) {
                cacheHit = true;
                AppUtils.logDebugTagged("HttpCachedImageView", "Found " + requestUrl + " in disk cache");
            } else {
                // With doNotLoadIfNotCached set, a disk miss returns null without any network
                // access.
                if (doNotLoadIfNotCached) return null;
                String fileName = DefaultImageCache.getFilePath(requestUrl);
                // The file is downloaded to the cache path for the URL. A null return from
                // downloadFile is treated as failure, and the result is null.
                if (Utils.downloadFile(requestUrl, fileName) == null) return null;
                bitmap = BitmapFactory.decodeFile(fileName, new BitmapFactory.Options() {{
                    inInputShareable = true;
                    inPurgeable = true;
                }});
            }

            if (bitmap != null) {
                // The bitmap is stored in memory only if no entry exists there yet, and the URL is
                // registered with the disk cache only if it is not already listed.
                if (AppUtils.memoryCache != null && AppUtils.memoryCache.get(requestUrl) == null) {
                    AppUtils.memoryCache.put(requestUrl, bitmap);
                    AppUtils.logDebugTagged("ImageCache", "Memory cache current size: " + AppUtils.memoryCache.size() + " kB");
                }
                if (AppUtils.diskCache != null && !AppUtils.diskCache.hasEntry(requestUrl)) {
                    AppUtils.diskCache.addEntry(requestUrl);
                }
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            // Results from a task that is no longer current, or from any task after reset, are
            // dropped.
            if (requestId != currentRequestId) return;
            Bitmap bitmap = (Bitmap) result;

            // The fade-in happens whether or not a bitmap arrived, but only when a placeholder was
            // given and no handler was.
            if (placeholder != null && handler == null) {
                setAlpha(0);
                setVisibility(View.VISIBLE);
                animate().alpha(1.f).setDuration(250).withEndAction(new HideLoadingRunnable(this)).start();
            }

            if (bitmap != null) {
                // url is set only on success, so loading the same URL again after a failure starts
                // a new attempt.
                url = requestUrl;
                setImageBitmap(bitmap);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground. The placeholder stays up and the image
            // is GONE until onPostExecute.
            if (placeholder != null) {
                placeholder.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so ids increase across every instance. Because it starts at 0, the first id is 1,
     * and a currentRequestId of 0 matches no task.
     */
    public static int loadCounter = 0;

    public boolean doNotLoadIfNotCached;
    public boolean cacheHit = false;
    /**
     * The id of the latest task started by this view. Only that task's result is applied.
     */
    public int currentRequestId;
    /**
     * The URL of the bitmap currently shown. It is null while nothing is loaded, while a load is
     * pending, or after the zoom spec changes.
     */
    public String url;

    public String zoomSpec;

    /**
     * Uses a reference comparison, so an equal string held in another object still counts as a
     * change. Clearing url forces the next load of the same URL to fetch again and crop again.
     */
    public void setZoomSpec(String spec) {
        if (spec == zoomSpec) return;
        url = null;
        zoomSpec = spec;
    }

    public HttpCachedImageView(Context context) {
        this(context, null);
    }

    public HttpCachedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HttpCachedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static boolean isDiskCacheEnabled() {
        return true;
    }

    /**
     * Drops the results of any pending task and makes the next load fetch again. The bitmap
     * already shown is kept.
     */
    public void reset() {
        currentRequestId = 0;
        url = null;
    }

    public void load(String url) {
        load(url, null);
    }

    public void load(String url, Handler handler) {
        load(url, handler, null);
    }

    public void load(String url, Handler handler, View placeholder) {
        load(url, handler, placeholder, true);
    }

    public void load(String url, Handler handler, View placeholder, boolean resetPreviousDrawable) {
        // Null or empty URL: if a placeholder is given, it is shown and the image is hidden;
        // otherwise the image is optionally cleared. Nothing is fetched.
        if (url == null || url.length() == 0) {
            if (placeholder != null) {
                placeholder.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else if (resetPreviousDrawable) {
                setImageBitmap(null);
            }
            return;
        }

        // Same URL as the bitmap already shown: nothing is fetched, the call counts as a cache
        // hit, and the handler, if any, is notified at once.
        if (url.equals(this.url)) {
            cacheHit = true;
            if (placeholder != null && handler == null) {
                placeholder.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage());
            }
            return;
        }

        // Cleared before the lookup, so url and cacheHit describe the load now under way rather
        // than the previous image.
        this.url = null;
        cacheHit = false;
        if (resetPreviousDrawable) {
            setImageBitmap(null);
        }
        // A memory hit is applied synchronously on the calling thread, with no task and no new
        // request id.
        Bitmap bitmap = AppUtils.memoryCache != null ? AppUtils.memoryCache.get(url) : null;
        if (bitmap != null) {
            AppUtils.logDebugTagged("HttpCachedImageView", "Found " + url + " in memory cache");
            cacheHit = true;
            this.url = url;
            setImageBitmap(bitmap);
            if (placeholder != null && handler == null) {
                placeholder.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage());
            }
        } else {
            // The constructor has already advanced the request id here, so even if starting the
            // task fails, results from earlier tasks are dropped. THREAD_POOL_EXECUTOR runs tasks
            // in parallel rather than one after another.
            AsyncTask task = new ImageLoadTask(handler, placeholder);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            } catch (Exception e) {
                // the task could not be started; the image is left unloaded
            }
        }
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    public String getUrl() {
        return url;
    }

    public void setDoNotLoadIfNotCached(boolean value) {
        doNotLoadIfNotCached = value;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // zoomSpec holds six comma-separated integers: x, y, width and height of a region, then
        // the screen width and height that region was measured against. For example, with
        // "100,50,200,100,400,200" on an 800x400 bitmap, the crop starts at x 800*100/400=200 and
        // y 400*50/200=100, and is 400 wide and 200 high.
        if (bitmap != null && zoomSpec != null && zoomSpec.length() != 0) {
            AppUtils.logDebugTagged("HttpCachedImageView", "Zoom spec: " + zoomSpec);
            String[] toks = zoomSpec.split(",", -1);
            int screenW = Integer.parseInt(toks[4]);
            int screenH = Integer.parseInt(toks[5]);
            // A zero screen width or height would divide by zero, so the bitmap is shown uncropped
            // instead.
            if (screenW == 0 || screenH == 0) {
                super.setImageBitmap(bitmap);
            } else {
                int x1 = Integer.parseInt(toks[0]);
                int y1 = Integer.parseInt(toks[1]);
                int x2 = Integer.parseInt(toks[2]);
                int y2 = Integer.parseInt(toks[3]);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                AppUtils.logDebugTagged("HttpCachedImageView", "Image size: " + w + " x " + h);
                x1 = w * x1 / screenW;
                y1 = h * y1 / screenH;
                x2 = w * x2 / screenW;
                y2 = h * y2 / screenH;
                // The start point is kept inside the bitmap, and the width and height are trimmed
                // so the region ends at the bitmap edge. For example, x 700 with width 300 on a
                // bitmap 800 wide becomes width 100.
                if (x1 >= w)
                    x1 = w - 1;
                if (y1 >= h)
                    y1 = h - 1;
                if (x1 + x2 > w)
                    x2 = w - x1;
                if (y1 + y2 > h)
                    y2 = h - y1;
                AppUtils.logDebugTagged("HttpCachedImageView", "Extracting " + x2 + "x" + y2 + "+" + x1 + "+" + y1);
                bitmap = Bitmap.createBitmap(bitmap, x1, y1, x2, y2);
                super.setImageBitmap(bitmap);
            }
        } else {
            super.setImageBitmap(bitmap);
        }
    }

}
