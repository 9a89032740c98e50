/*
 * Builds a meeting request to the user named by the "user_id" argument. It loads that invitee's
 * meeting config and binds the availability, duration and about cards from it. The menu's request
 * action stays enabled only while there is availability and non-empty about text. Choosing the
 * action sends the user id, duration and text, passes the returned meetingId to callback, and
 * leaves the screen.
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
import app.notify.AppManager;

import com.calmetra.R;
import com.calmetra.views.AvailabilityCard;
import com.calmetra.views.DurationCard;
import com.calmetra.views.MeetingAboutCard;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMeetingFragment extends NestedScrollFragment {

	/**
	 * Must be set before the request action is chosen, because the reply handler calls it without
	 * a null check.
	 */
	public MeetingCallback callback;

	public interface MeetingCallback {
		void onRequestSent(int requestId);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_request_meeting;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the menu resource that holds the action_request_meeting item.
		setMenuResId(R.menu.ab_request_meeting);

		Bundle args = getArguments();
		final String userId = args.getString("user_id");
		activity.showLoading();
		// Asks the server for the meeting config of the invitee given by userId.
		ApiClient.INSTANCE.get(ApiClient.INSTANCE.buildUrl(new Object[] {"get_meetings_config?invitee=", userId}), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				activity.hideLoading();
				// Any failure, bad JSON or a missing key, leaves the cards unbound and is
				// reported to the user.
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					bindMeetingConfig(result);
				} catch (Exception e) {
					e.printStackTrace();
					AppManager.showErrorToast();
				}
			}
		});
	}

	/**
	 * Throws if any of "availability", "event", "defaultDuration" or "durations" is missing. Cards
	 * bound before the failing key keep their data.
	 */
	public void bindMeetingConfig(JSONObject result) throws JSONException {
		final AvailabilityCard availabilityCard = (AvailabilityCard) rootView.findViewById(R.id.availability_card);
		availabilityCard.bind(activity, result.getJSONArray("availability"), result.getJSONObject("event"));
		// The availability card reports changes through a new AvailabilityListener wrapping this
		// fragment.
		availabilityCard.setListener(new AvailabilityListener(this));

		DurationCard durationCard = (DurationCard) rootView.findViewById(R.id.duration_card);
		durationCard.setup(activity, result.getInt("defaultDuration"), result.getJSONArray("durations"));

		MeetingAboutCard aboutCard = (MeetingAboutCard) rootView.findViewById(R.id.about_card);
		aboutCard.setListener(new AboutCardListener(this));

		// Recomputes the menu state now that the cards hold data, since the menu may have been
		// built earlier.
		updateSubmitState();
	}

	/**
	 * Submit is enabled only with some availability and non-empty about text. Needs both cards in
	 * place.
	 */
	public final void updateSubmitState() {
		boolean hasAvailability = ((AvailabilityCard) rootView.findViewById(R.id.availability_card)).hasAvailability();
		boolean enabled = hasAvailability &&
				((MeetingAboutCard) rootView.findViewById(R.id.about_card)).getText().length() != 0;
		// The menu may not be built yet, or still be the one of the screen shown before; it applies this when built.
		MenuItem item = optionsMenu == null ? null : optionsMenu.findItem(R.id.action_request_meeting);
		if (item != null) item.setEnabled(enabled);
	}

	/** Called by the cards when the availability or the about text changes. */
	public static void refresh(RequestMeetingFragment fragment) {
		fragment.updateSubmitState();
	}

	public static void updateAvailability(RequestMeetingFragment fragment) {
		fragment.updateSubmitState();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		updateSubmitState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_request_meeting) {
			// The duration and text are read from the cards when the action is chosen, not when
			// they were bound.
			ApiClient.INSTANCE.requestMeeting(
					getArguments().getString("user_id"),
					((DurationCard) rootView.findViewById(R.id.duration_card)).getDuration(),
					((MeetingAboutCard) rootView.findViewById(R.id.about_card)).getText(),
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {
								JSONObject result = new JSONObject((String) msg.obj);
								callback.onRequestSent(result.getInt("meetingId"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Leaves the screen even when the reply could not be parsed and
							// callback was not called.
							activity.popBackStack();
						}
					});
			return true;
		}
		return false;
	}
}
