/*
 * When clicked, opens RequestMeetingFragment for the card's user and attaches a callback. Once a
 * request is sent, the callback shows a confirmation, marks the card's meeting data as requested
 * by this user with the new request id, and refreshes the card.
 */
package app.ui.widgets;

import android.os.Bundle;
import android.view.View;

import app.ui.screens.RequestMeetingFragment;

import com.calmetra.R;
import com.calmetra.views.MeetingCard;

import org.json.JSONException;

public class MeetingRequestClickListener implements View.OnClickListener {
    public final MeetingCard card;

    public MeetingRequestClickListener(MeetingCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        final Bundle argBundle = new Bundle();
        argBundle.putString("user_id", card.meeting.userId);
        final RequestMeetingFragment requestMeetingFragment = card.activity.openFragment(RequestMeetingFragment.class, "", argBundle);
        // The callback is attached after openFragment returns, on the fragment instance it
        // returned.
        requestMeetingFragment.callback = new RequestMeetingFragment.MeetingCallback() {
            public void onRequestSent(int requestId) {
                card.activity.showMessagePopup(card.activity.getString(R.string.NOTIF_MEETING_REQUEST_SENT, card.meeting.getFullName()));
                try {
                    card.meetingData.put("requester", true);
                    card.meetingData.put("id", requestId);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                card.refresh();
            }
        };
    }
}
