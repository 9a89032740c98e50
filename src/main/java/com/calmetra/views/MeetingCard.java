/*
 * Meeting card on a profile that shows one of three states read from the profile's extras JSON:
 * confirmed, pending or not yet requested. bind stores the activity and the JSON, then calls
 * refresh, which clears the card and rebuilds the text and one action for the current state. The
 * meeting-screen listener edits that same JSON object in place and refreshes, and so does
 * withdrawing a request. The card therefore re-renders without reloading the profile.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.beacon.Profile;
import app.meetings.Meeting;
import app.net.ApiClient;
import app.ui.screens.MeetingFragment;
import app.core.widgets.InfoCard;
import app.ui.widgets.MeetingRequestClickListener;
import app.mint.AppUtils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingCard extends InfoCard {

    public JSONObject meetingData;
    public Profile meeting;
    public TopiFragmentActivity activity;

    public MeetingCard (Context context) {
        super(context);
    }

    public MeetingCard (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingCard (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeetingCard (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The header is set even when extras is null; in that case refresh is skipped and visibility
     * is left unchanged.
     */
    public void bind (TopiFragmentActivity activity, Profile data) {
        setHeader(R.drawable.ic_handshake_grey600_24dp, R.string.TITLE_MEETING);
        this.activity = activity;
        meeting = data;
        meetingData = data.extras;
        final JSONObject extras = meetingData;
        if (extras == null)
            return;
        setVisibility(View.VISIBLE);
        refresh();
    }

    /**
     * Precedence: a start key means confirmed. Otherwise, no requester key means the request
     * action, requester true means sent by this user, and false means sent by the other person.
     * Needs a non-null meetingData, so this must only run after bind found extras.
     */
    public final void refresh () {
        clearContent();
        AppUtils.logDebugTagged("MeetingCard", meetingData.toString());
        if (meetingData.has("start")) {
            try {
                showConfirmed(meetingData.getInt("id"), meetingData.getString("start"), meetingData.getString("end"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!meetingData.has("requester"))
            addAction(new MeetingRequestClickListener(this), R.string.ACTION_REQUEST_MEETING);
        else {
            try {
                // If the flag cannot be read, control falls through and the card is shown as
                // requested by the other person.
                if (meetingData.getBoolean("requester")) {
                    setRequestedByMe(meetingData.getInt("id"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                setRequestedByOther(meetingData.getInt("id"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Pushes the meeting screen for this id and listens there for confirmation or cancellation to
     * update this card's JSON.
     */
    public final void openMeeting (int id) {
        final Bundle args = new Bundle();
        args.putInt("meeting_id", id);
        final MeetingFragment fragment = activity.pushFragment(MeetingFragment.class, "", args);
        fragment.changeListener = new MeetingFragment.MeetingChangeListener() {
            @Override
            public void onMeetingConfirmed (String start, String end) {
                try {
                    // Storing start makes the next refresh take the confirmed branch.
                    meetingData.put("start", start);
                    meetingData.put("end", end);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refresh();
            }

            @Override
            public void onMeetingCancelled () {
                // Dropping all three keys returns the card to the not-requested state with the
                // request action.
                meetingData.remove("start");
                meetingData.remove("end");
                meetingData.remove("requester");
                refresh();
            }
        };
    }

    private void setRequestedByMe (final int id) {
        final TextView text = (TextView) inflateLayout(R.layout.meeting_requested);
        text.setText(R.string.NOTIF_MEETING_REQUEST_TX);
        addAction(new View.OnClickListener() {
            @Override
            public void onClick (final View v) {
                activity.showAlert(activity.getString(R.string.TITLE_ARE_YOU_SURE), null, activity.getString
                        (R.string.ACTION_YES), activity.getString(R.string.ACTION_CANCEL), new Handler() {
                    @Override
                    public void handleMessage (Message msg) {
                        // handleMessage ignores msg. The request is cancelled and the requester
                        // key removed right after the call returns, which turns the card into the
                        // not-requested state.
                        ApiClient.instance.cancelRequest(id);
                        meetingData.remove("requester");
                        refresh();
                    }
                });
            }
        }, R.string.ACTION_WITHDRAW_INVITE);
    }

    private void setRequestedByOther (final int id) {
        final TextView text = (TextView) inflateLayout(R.layout.meeting_requested);
        text.setText(R.string.NOTIF_MEETING_REQUEST_RX);
        addAction(new View.OnClickListener() {
            @Override
            public void onClick (final View v) {
                openMeeting(id);
            }
        }, R.string.ACTION_CHOOSE_TIME);
    }

    public final void showConfirmed (final int id, final String start, final String end) {
        final TextView text = (TextView) inflateLayout(R.layout.meeting_requested);
        try {
            // Day, start time and end time are formatted from the two strings. If parsing fails,
            // the text keeps its layout default and the View action is still added.
            text.setText(activity.getString(R.string.NOTIF_MEETING_CONFIRMED, Meeting.formatDay(Meeting.parseDate
                            (start)),
                    Meeting.formatTime(Meeting.parseDate(start)), Meeting.formatTime(Meeting.parseDate(end))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addAction(new View.OnClickListener() {
            @Override
            public void onClick (final View v) {
                openMeeting(id);
            }
        }, R.string.ACTION_VIEW);
    }

}
