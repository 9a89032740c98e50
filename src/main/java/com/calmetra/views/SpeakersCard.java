/*
 * Lists speakers in a card as tappable rows showing the name, the title and company, and a
 * circular avatar. initLayout, which every constructor runs, places a vertical container in the
 * card body. showSpeakers replaces that container's rows with one row per speaker. Tapping a row
 * passes that speaker to the activity.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beacon.Speaker;
import app.media.Utils;
import app.core.widgets.CardWithIconAndTitle;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.List;

public class SpeakersCard extends CardWithIconAndTitle {
    public LinearLayout speakerList;

    public SpeakersCard(Context context) {
        super(context);
        initLayout(context);
    }

    public SpeakersCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SpeakersCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public SpeakersCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        setIconAndTitle(R.drawable.ic_speaker_grey600_24dp, R.string.TITLE_SPEAKERS);

        speakerList = new LinearLayout(context);
        // Full width, with the height wrapping its rows, so the card grows with the list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        speakerList.setLayoutParams(layoutParams);
        speakerList.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.body)).addView(speakerList);
    }

    /**
     * Removes the previous rows first, so each call shows exactly the given list. An empty list
     * leaves the card body empty.
     */
    public void showSpeakers(final TopiFragmentActivity activity, List<Speaker> speakers) {
        speakerList.removeAllViews();
        for (final Speaker speaker : speakers) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.speakers_card_item, speakerList, false);

            TextView line1 = (TextView) view.findViewById(R.id.line_1);
            // First and last name are joined with one space, for example "Jane Doe".
            line1.setText(speaker.firstName + " " + speaker.lastName);
            TextView line2 = (TextView) view.findViewById(R.id.line_2);
            line2.setText(speaker.getTitleAndCompany());
            CircleAvatarView avatar = (CircleAvatarView) view.findViewById(R.id.avatar);
            avatar.setAvatar(speaker.getPhotoUrl(), speaker.getInitials());

            // The selectable background gives the row touch feedback. setBackground exists only
            // from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(Utils.getSelectableBackground(activity));
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(Utils.getSelectableBackground(activity));
            }

            // Because speaker is final per iteration, each row's listener opens the speaker of its
            // own iteration.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openSpeaker(speaker);
                }
            });
            speakerList.addView(view);
        }
    }
}
