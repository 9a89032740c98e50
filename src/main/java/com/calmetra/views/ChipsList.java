/*
 * Lays out a queue of chips into horizontal rows that wrap at this view's measured width, stacking
 * the rows vertically. Callers queue chips with addChip and then call layoutChips, which rebuilds
 * every row from scratch and empties the queue.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmetra.R;

import java.util.LinkedList;

public class ChipsList extends LinearLayout {
    public final Context context;

    public ChipsList(Context context) {
        super(context);
        this.context = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ChipsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }

    public ChipsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChipsList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Pending chips for the next layoutChips call; emptied after each layout, so chips must be
     * added again before the next one.
     */
    public LinkedList<Chip> chips = new LinkedList<>();

    public void layoutChips() {
        // Read from the last measure pass, so the call must come after measuring; at width 0 every
        // chip lands on its own row.
        int width = this.getMeasuredWidth();

        this.removeAllViews();

        LinearLayout currentLayout = null;
        int currentLayoutRemainingWidth = 0;
        boolean first = true;
        for (Chip chip : this.chips) {
            // A view can have only one parent, so a chip left in an old row is detached before
            // being added to a new one.
            if (chip.getParent() instanceof ViewGroup) {
                ((ViewGroup) chip.getParent()).removeView(chip);
            }
            // A spec of 0 is UNSPECIFIED mode, which gives the chip its natural width.
            chip.measure(0, 0);
            int width1 = chip.getMeasuredWidth();
            // The running total counts used width, each chip plus one chip_x_padding. With width
            // 300, padding 8 and chips 100, 120 and 90: 100 opens row one (108), 120 fits (236),
            // and 90 would reach 326, so it opens row two.
            if ((currentLayout == null) || (currentLayoutRemainingWidth + width1) > width) {
                currentLayout = new LinearLayout(this.context);
                LayoutParams lp = new LayoutParams
                        (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Rows after the first get a top margin of chip_x_padding.
                if (!first) {
                    lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.chip_x_padding), 0, 0);
                }
                else {
                    first = false;
                }

                currentLayout.setLayoutParams(lp);
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                this.addView(currentLayout);

                currentLayoutRemainingWidth = 0;
            }

            // Only chips after the first in a row get a left margin.
            if (currentLayoutRemainingWidth > 0) {
                LayoutParams lp = (LayoutParams)chip.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                lp.setMargins((int)this.context.getResources().getDimension(R.dimen.chip_x_padding), 0, 0, 0);
                chip.setLayoutParams(lp);
            }

            currentLayoutRemainingWidth += width1 + context.getResources().getDimension(R.dimen.chip_x_padding);
            currentLayout.addView(chip);
        }

        this.chips.clear();
    }

    public void addChip(Chip chip) {
        this.chips.add(chip);
    }
}
