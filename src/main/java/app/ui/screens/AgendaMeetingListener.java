/*
 * Turns a meeting picked on an agenda page into navigation: its id goes into a Bundle under
 * "meeting_id" and the owning fragment's activity shows MeetingFragment with it.
 */
package app.ui.screens;

import android.os.Bundle;

import app.adapters.AgendaPagerAdapter;
import app.meetings.Meeting;

public class AgendaMeetingListener implements AgendaPagerAdapter.PageListener {
    public final AgendaFragment owner;

    public AgendaMeetingListener(AgendaFragment agendaFragment) {
        owner = agendaFragment;
    }

    @Override
    public void onMeetingSelected(Meeting meting) {
        Bundle args = new Bundle();
        args.putInt("meeting_id", meting.meetingId);
        owner.activity.showFragment(MeetingFragment.class, "", args);
    }
}
