/*
 * Meeting detail screen. When its view is created it fetches the meeting by the "meeting_id"
 * argument and binds the other party, the message, and either choosable time slots or the slot
 * already selected. Which case applies decides the menu: a confirm action for open slots, a cancel
 * action for a fixed slot. Confirming or cancelling calls the API, tells changeListener if one is
 * set, and pops back.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.net.ApiClient;

import com.calmetra.R;
import com.calmetra.views.MeetingWhenCard;
import com.calmetra.views.MeetingWithCard;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingFragment extends NestedScrollFragment {

    /**
     * Applied to the confirm item every time the menu is built; the item stays disabled while this
     * is false.
     */
    public boolean confirmEnabled;

    public interface MeetingChangeListener {
        void onMeetingConfirmed(String start, String end);

        void onMeetingCancelled();
    }

    /**
     * Optional; when it is null, confirm and cancel only talk to the server and pop back.
     */
    public MeetingChangeListener changeListener;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm_meeting) {
            final MeetingWhenCard whenCard = (MeetingWhenCard)getView().findViewById(R.id.when_card);
            Bundle args = getArguments();
            // The date and times are read from the when card at send time; the reply handler reads
            // them again to build the listener strings.
            ApiClient.instance.confirmMeeting(args.getInt("meeting_id"),
                    whenCard.getDate(), whenCard.getStart(), whenCard.getEnd(),
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (changeListener != null) {
                                // Joined with a space, so date D and start S give "D S".
                                String startDate = whenCard.getDate() + " " + whenCard.getStart();
                                String endDate = whenCard.getDate() + " " + whenCard.getEnd();
                                changeListener.onMeetingConfirmed(startDate, endDate);
                            }
                            activity.popBackStack();
                        }
                    });
            return true;
        } else if (item.getItemId() == R.id.action_cancel_meeting) {
            activity.showAlert(getString(R.string.TITLE_ARE_YOU_SURE),
                    null,
                    getString(R.string.ACTION_YES),
                    getString(R.string.ACTION_CANCEL), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Bundle args = getArguments();
                            // Sent without waiting for a reply; once the user agrees, the listener
                            // is told and the screen is popped right away.
                            ApiClient.instance.cancelMeeting(args.getInt("meeting_id"));
                            if (changeListener != null) {
                                changeListener.onMeetingCancelled();
                            }
                            activity.popBackStack();
                        }
                    });

            return true;
        }
        // Returning false lets other handlers process any other item.
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        activity.showLoadingDelayed();

        ApiClient.instance.fetchMeeting(args.getInt("meeting_id"), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                activity.hideLoading();
                // The reply body arrives as a String in msg.obj; a JSONException from parsing or
                // binding is only logged, so the screen stays without meeting data or a menu.
                String resp = (String)msg.obj;
                try {
                    JSONObject obj = new JSONObject(resp);
                    bindMeeting(MeetingFragment.this, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The fragment's view must still exist because the cards are found through getView.
     * "otherParty" and "message" are required, and a missing key throws JSONException to the
     * caller.
     */
    public static void bindMeeting(MeetingFragment fragment, JSONObject obj) throws JSONException {
        MeetingWithCard withCard = (MeetingWithCard) fragment.getView().findViewById(R.id.with_card);
        withCard.bindContact(obj.getJSONObject("otherParty"), obj.getString("message"));
        MeetingWhenCard whenCard = (MeetingWhenCard) fragment.getView().findViewById(R.id.when_card);
        int menuId = 0;
        if (obj.has("slots")) {
            whenCard.setSlots(fragment.activity, obj.getJSONObject("slots"), new WhenCardListener(fragment));
            menuId = R.menu.ab_confirm_meeting;
        } else {
            JSONObject slot = obj.getJSONObject("selectedSlot");
            whenCard.setTimes(fragment.activity, slot.getString("date"), slot.getString("start"), slot.getString("end"));
            menuId = R.menu.ab_cancel_meeting;
        }
        // Triggers a menu rebuild through setMenuResId, which makes onCreateOptionsMenu inflate
        // the chosen menu and apply confirmEnabled.
        fragment.setMenuResId(menuId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem confirmItem = menu.findItem(R.id.action_confirm_meeting);
        if (confirmItem != null) {
            confirmItem.setEnabled(confirmEnabled);
        }
    }

}
