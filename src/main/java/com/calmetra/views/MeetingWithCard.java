/*
 * Card showing the other meeting party's avatar, nickname, job title and a message, under a fixed
 * header set by every constructor.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.beacon.Profile;
import app.core.widgets.InfoCard;

import com.calmetra.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingWithCard extends InfoCard {

    public MeetingWithCard (Context context) {
        super(context);
        initLayout();
    }

    public MeetingWithCard (Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MeetingWithCard (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public MeetingWithCard (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Each field is read in its own try block, so a missing key skips only that field while the
     * others still fill in.
     */
    public void bindContact (final JSONObject data, final String message) {
        inflateLayout(R.layout.card_meeting_with);
        final CircleAvatarView avatar = (CircleAvatarView) findViewById(R.id.avatar);
        try {
            // The avatar URL is built with size argument 0, the same value MembersView passes.
            avatar.setAvatar(Profile.buildAvatarUrl(data.getString("avatar"), 0), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final TextView name = (TextView) findViewById(R.id.name);
        try {
            name.setText(data.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final TextView title = (TextView) findViewById(R.id.job_title);
        try {
            title.setText(data.getString("jobTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final TextView text = (TextView) findViewById(R.id.message);
        // The message is shown exactly as given, without being read from the JSON.
        text.setText(message);
    }

    public final void initLayout(){
        setHeader(R.drawable.ic_person_grey600_24dp, R.string.TITLE_WITH);
    }
}
