/*
 * Info card that lists interests as chips. init sets the header and inflates the chip container.
 * setInterests rebuilds every chip from a list, marks each by whether the user's own profile
 * already has that interest, and then lays the chips out on a later turn of the UI loop.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.beacon.Interest;
import app.beacon.ProfileRegistry;
import app.core.widgets.InfoCard;

import com.calmetra.R;

import java.util.List;

public final class InterestsCard extends InfoCard {

    public ChipsList chipsList;

    public InterestsCard(Context context) {
        super(context);
        init();
    }

    public InterestsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterestsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InterestsCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        setHeader(R.drawable.ic_favorite_grey600_24dp, R.string.TITLE_INTERESTS);
        // The root of the profile_interests layout must be a ChipsList, or this cast throws.
        chipsList = (ChipsList) inflateLayout(R.layout.profile_interests);
    }

    public void setInterests(List<Interest> interests) {
        // Removes the previous chips, so repeated calls replace the list rather than adding to it.
        chipsList.removeAllViews();
        for (Interest interest : interests) {
            Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(R.layout.chip, chipsList, false);
            chip.setText(interest.interestName);
            // A chip is active only when the user's own profile lacks the interest, so a shared
            // interest shows as inactive. ProfileRegistry.selfProfile must be non-null here.
            chip.setActive(!ProfileRegistry.selfProfile.hasInterest(interest));
            chipsList.addChip(chip);
        }
        // Layout is posted so that it runs after the current call has added every chip.
        chipsList.post(new Runnable() {
            @Override
            public void run() {
                chipsList.layoutChips();
            }
        });
    }

}
