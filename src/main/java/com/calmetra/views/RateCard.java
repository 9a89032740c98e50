/*
 * Shows a five-star rating card. buildStars runs from every constructor and adds the stars to the
 * card body. Tapping star n sets the rating to n, or to n - 1 if n is already the rating. The
 * listener is told before setRating redraws the stars, and every tap shows a thanks toast.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.core.widgets.CardLayout;

import com.calmetra.R;

public class RateCard extends CardLayout {

    public interface RatingListener {
        void onRatingChanged(int stars);
    }

    public int rating;
    public ImageView[] stars;
    public RatingListener listener;

    public final void buildStars(final Context c) {
        stars = new ImageView[5];
        // -1 means no rating yet; setRating leaves all stars grey for any value of 0 or below.
        rating = -1;

        setHeader(R.drawable.ic_star_border_grey600_24dp, R.string.HINT_RATE);
        LinearLayout layout = new LinearLayout(c);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The card layout must contain a ViewGroup with the ID body, or the cast or addView fails.
        ViewGroup starsLayout = (ViewGroup) findViewById(R.id.body);
        starsLayout.addView(layout);

        for (int s = 0; s < 5; ++s) {
            final int star = s + 1;

            ImageView i = new ImageView(c);
            i.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            i.setImageResource(R.drawable.ic_star_grey300_36dp);

            i.setClickable(true);
            i.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current rating again lowers it by one.
                    int newRating = star == rating ? star - 1 : star;

                    // Update the ratings.
                    if (listener != null) {
                        listener.onRatingChanged(newRating);
                    }
                    setRating(newRating);

                    Toast.makeText(c, R.string.NOTIF_FEEDBACK_THANKS, Toast.LENGTH_SHORT).show();
                }
            });
            layout.addView(i);
            stars[s] = i;
        }

    }

    public RateCard(Context context) {
        super(context);
        buildStars(context);
    }

    public RateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildStars(context);
    }

    public RateCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildStars(context);
    }

    public RateCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildStars(context);
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public void setRating(final int rating) {
        this.rating = rating;
        for (int s = 0; s < 5; ++s) {
            // Stars with an index below the rating turn yellow: a rating of 3 lights indices 0 to
            // 2.
            stars[s].setImageResource(s < rating ? R.drawable.ic_star_yellow500_36dp : R.drawable
                    .ic_star_grey300_36dp);
        }
    }
}
