/*
 * Slideshow whose items come from the sorted slots of SlotRegistry.INSTANCE. The list is read
 * again on every call, so count, delay, image URL and click handling all index the same list as it
 * stands at that moment.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.beacon.Slot;
import app.beacon.SlotRegistry;
import app.net.ApiClient;
import app.ui.widgets.SlideshowView;

import com.calmetra.activities.TopiFragmentActivity;

public class BannersCycleView extends SlideshowView {
  public BannersCycleView(Context context) {
    super(context);
  }

  public BannersCycleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BannersCycleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BannersCycleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  @Override
  public int getDelay(int idx) {
    // The slot's startHour is scaled by 1000; for example, a startHour of 5 gives a delay of 5000.
    return SlotRegistry.INSTANCE.getSortedSlots().get(idx).startHour * 1000;
  }

  @Override
  public String getUrl(int idx) {
    return SlotRegistry.INSTANCE.getSortedSlots().get(idx).room;
  }

  @Override
  public void onItemClick(int idx) {
    Slot slot = SlotRegistry.INSTANCE.getSortedSlots().get(idx);
    // A slot with an empty title has no link, so the click is neither reported nor opened.
    // Otherwise the click is reported by slot id before the title is opened as a URL.
    if (slot.title.length() == 0)
      return; // no action
    ApiClient.instance.reportBannerClick(slot.id);
    TopiFragmentActivity.instance.launchExternalBrowser(slot.title);
  }

  @Override
  public int getCount() {
    return SlotRegistry.INSTANCE.getSortedSlots().size();
  }
}
