/*
 * Caches bitmaps by string key and evicts the least recently used ones once their total kilobytes
 * exceed maxSize.
 */
package app.cache.bitmap;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapSizer extends LruCache<String, Bitmap> {
  public BitmapSizer(int maxSize) {
    super(maxSize);
  }

  @Override
  public int sizeOf(String key, Bitmap value) {
    return value.getByteCount() / 1024;
  }
}
