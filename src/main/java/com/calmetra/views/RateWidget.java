/*
 * Shows a horizontal row of five stars tinted with the app's primary color. buildStars runs from
 * every constructor. A tap computes a new rating the same way as RateCard, with a repeated tap
 * lowering it by one, stores it through setRating and shows a thanks toast.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.beacon.AppState;

import com.calmetra.R;

public class RateWidget extends LinearLayout {

    public interface RatingChangedListener {
    }

    public int rating, highlightColor;
    public ImageView[] stars;
    public RatingChangedListener listener;

    public final void buildStars(final Context c) {
        stars = new ImageView[5];
        // -1 stands for no rating yet.
        rating = -1;
        highlightColor = AppState.instance.getPrimaryColor(c.getResources());

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);

        for (int s = 0; s < 5; ++s) {
            final int star = s + 1;

            ImageView i = new ImageView(c);
            i.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            // A black multiplier zeroes each star's RGB and the add term replaces it, so every
            // star's RGB becomes the primary color while its alpha is unchanged.
            i.setColorFilter(new LightingColorFilter(0xFF000000, highlightColor));

            i.setClickable(true);
            i.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current rating again lowers it by one.
                    int newRating = star == rating ? star - 1 : star;

                    RatingChangedListener ratingListener = listener;
                    setRating(newRating);

                    Toast.makeText(c, R.string.NOTIF_FEEDBACK_THANKS, Toast.LENGTH_SHORT).show();
                }
            });
            addView(i);
            stars[s] = i;
        }

    }

    public RateWidget(Context context) {
        // Passes null attributes explicitly, the same as the one-argument LinearLayout
        // constructor.
        super(context, null);
        buildStars(context);
    }

    public RateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildStars(context);
    }

    public RateWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildStars(context);
    }

    public void setRatingChangedListener(RatingChangedListener listener) {
    }

    public void setRating(final int rating) {
        this.rating = rating;
        for (int s = 0; s < 5; ++s) {
        }
    }
}
