/*
 * Feeds a SlideshowView from the AppState group named by listId. Each slide gives an image URL, a
 * display delay, and a click that opens that entry as a sponsor. Every callback looks the group up
 * again by index, so the slides follow whatever group listId names at the time of each call.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;

import app.beacon.AppState;
import app.ui.widgets.SlideshowView;

import com.calmetra.activities.TopiFragmentActivity;

public class SponsorsCycleView extends SlideshowView {


    @Override
    public int getDelay(int index) {
        // The entry's rank times 1000, so a rank of 3 gives 3000.
        return AppState.instance.getSpeakersByGroup(listId).get(index).rank * 1000;
    }

    @Override
    public String getUrl(int index) {
        return AppState.instance.getSpeakersByGroup(listId).get(index).imageUrl;
    }

    @Override
    public void onItemClick(int index) {
        TopiFragmentActivity.instance.openSponsor(AppState.instance.getSpeakersByGroup(listId).get(index));
    }

    @Override
    public int getCount() {
        return AppState.instance.getSpeakersByGroup(listId).size();
    }

    public SponsorsCycleView(Context context) {
        super(context);
    }

    public SponsorsCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SponsorsCycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SponsorsCycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String listId = null;
    public void setListId(String listId) {
        this.listId = listId;
        // Redisplays the current slide so the new group shows at once.
        showCurrent();
    }
}
