/*
 * Shows one speaker's avatar, name, job, company, description, external links, sessions, an
 * optional rating and private notes, along with a bookmark menu. onViewCreated looks up the
 * speaker from the "speaker_id" argument. onVisible2 either fetches the speaker from the server
 * before binding or binds at once, and bindSpeaker fills every card from the speaker object.
 * Rating, notes and bookmark changes are written to the same speaker object and saved through
 * ApiClient or NoteStore.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calmetra.R;
import com.calmetra.views.CircleAvatarView;
import com.calmetra.views.CollapsingWebView;
import com.calmetra.views.PrivateNotesCard;
import com.calmetra.views.RateCard;
import com.calmetra.views.SessionsCard;
import com.calmetra.views.SocialNetworksCard;

import app.beacon.AppState;
import app.beacon.NoteLoadHandler;
import app.beacon.NoteStore;
import app.beacon.Speaker;
import app.beacon.SpeakerStore;
import app.net.ApiClient;
import app.schedule.Session;

public class SpeakerFragment extends NestedScrollFragment {

	public Speaker speaker;
	public Menu optionsMenu;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_speaker;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Bundle arguments = getArguments();

		String speakerId = arguments.getString("speaker_id");
		// Later methods use this speaker without a null check, so speaker_id must match a stored
		// speaker.
		speaker = SpeakerStore.getInstance().findById(speakerId);

		// The bookmark menu holds an add item and a remove item. onCreateOptionsMenu shows one of
		// them.
		setMenuResId(R.menu.ab_bookmark);
	}

	@Override
	public void onVisible2() {
		super.onVisible2();

		// Speakers marked loaded (still to fetch) are loaded from the server first and bound when the reply
		// arrives. Others are bound at once. This runs on every onVisible2.
		if (speaker.loaded) {

			// This Handler has no looper argument, so it is bound to the calling thread's looper.
			// bindSpeaker then runs on that thread when a message reaches it.
			Handler messageHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					bindSpeaker();
				}
			};

			ApiClient.ApiClient.sendRequest(ApiClient.ApiClient.buildPath(new Object[] { "get_speaker?id=", speaker.id }),
					new NoteLoadHandler(speaker, messageHandler));

		} else {
			bindSpeaker();
		}
	}

	public final void bindSpeaker() {

		// The reply can arrive after the view is gone, so binding stops when getView() is null.
		if (getView() == null) {
			return;
		}

		CircleAvatarView ivAvatar = (CircleAvatarView) getView().findViewById(R.id.avatar);
		ivAvatar.setAvatar(speaker.getPhotoUrl(), speaker.getInitials());

		((TextView) getView().findViewById(R.id.name)).setText(speaker.getFullName());
		((TextView) getView().findViewById(R.id.job_title)).setText(speaker.jobTitle != null ? speaker.jobTitle : "");
		((TextView) getView().findViewById(R.id.company)).setText(speaker.company != null ? speaker.company : "");

		CollapsingWebView tvDescr = (CollapsingWebView) getView().findViewById(R.id.descr);
		if (speaker.info != null && speaker.info.length() > 0) {
			tvDescr.setBody(speaker.info);
		} else {
			// The description is hidden when it is null or empty.
			tvDescr.setVisibility(View.GONE);
		}

		SocialNetworksCard networksCard = (SocialNetworksCard) getView().findViewById(R.id.networks);
		// Cleared first because bindSpeaker runs again on later onVisible2 calls, and would
		// otherwise add the links again.
		networksCard.clearNetworks();

		networksCard.addExternalLink(activity, 1, speaker.facebook);

		String twitterUrl = null;
		if (speaker.twitter != null && speaker.twitter.length() != 0) {
			twitterUrl = "https://twitter.com/" + speaker.twitter;
		}

		networksCard.addExternalLink(activity, 4, twitterUrl);
		networksCard.addExternalLink(activity, 2, speaker.linkedin);
		networksCard.addExternalLink(activity, 1024, speaker.youtube);
		networksCard.addExternalLink(activity, 16, speaker.instagram);

		// The card is hidden when none of the links was added.
		networksCard.setVisibility(networksCard.isNetworksEmpty() ? View.GONE : View.VISIBLE);

		SessionsCard sessionsCard = (SessionsCard) getView().findViewById(R.id.sessions);
		// Cleared for the same reason as the links, so a rebind does not repeat sessions.
		sessionsCard.clear();
		for (Session session : speaker.sessions) {
			sessionsCard.addSession(activity, session);
		}
		sessionsCard.setVisibility(sessionsCard.isEmpty() ? View.GONE : View.VISIBLE);

		AppState appState = AppState.instance;
		// The rating card is shown only when AppState rates speakers. Otherwise its visibility
		// stays as the layout set it.
		if (appState.isRated("speakers")) {
			RateCard rateCard = (RateCard) getView().findViewById(R.id.rate);
			rateCard.setVisibility(View.VISIBLE);
			rateCard.setRating(speaker.userRating);
			rateCard.setListener(new RateCard.RatingListener() {

				@Override
				public void onRatingChanged(int rating) {
					// The speaker object is updated before saving, so a later rebind shows the new
					// rating.
					speaker.userRating = rating;
					ApiClient.ApiClient.saveSpeakerRating(speaker, rating);
				}
			});
		}

		PrivateNotesCard notesCard = (PrivateNotesCard) getView().findViewById(R.id.notes);
		notesCard.showNotes(activity, speaker.notes, new PrivateNotesCard.NotesChangedListener() {

			@Override
			public void onNotesChanged(String notes) {
				speaker.notes = notes;
				// Notes are keyed as "speaker-" plus the id, so id 42 gives "speaker-42". The
				// speaker's full name is stored alongside.
				String id = "speaker-" + speaker.id;
				NoteStore.instance.updateNote(id, notes, speaker.getFullName());
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Exactly one of the two items is visible, chosen by speaker.favorite.
		menu.findItem(R.id.action_bookmark_add).setVisible(!speaker.favorite);
		menu.findItem(R.id.action_bookmark_remove).setVisible(speaker.favorite);

		optionsMenu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_bookmark_add:
		case R.id.action_bookmark_remove: {
			// Both items flip the same flag. The save passes null as its last argument, and the
			// menu updates locally right away. optionsMenu is set in onCreateOptionsMenu, which
			// must have run first.
			speaker.favorite = !speaker.favorite;
			ApiClient.ApiClient.saveSpeakerFavorite(speaker, speaker.favorite, null);
			optionsMenu.findItem(R.id.action_bookmark_add).setVisible(!speaker.favorite);
			optionsMenu.findItem(R.id.action_bookmark_remove).setVisible(speaker.favorite);
			break;
		}
		}

		return false;
	}

}
