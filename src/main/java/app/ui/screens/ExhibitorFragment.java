/*
 * Exhibitor detail screen built on the partner detail layout. It looks up the exhibitor by the
 * "exhibitor_id" argument and feeds its fields to the base class through the getter overrides.
 * Each time it is shown, it either fetches data through an ExhibitorHandler and populates the
 * views on the reply, or populates them at once. Bookmark, rating and note changes update the
 * local exhibitor first and are then passed on to the API client or the note store.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.beacon.AppState;
import app.beacon.Exhibitor;
import app.beacon.ExhibitorHandler;
import app.beacon.ExhibitorList;
import app.beacon.NoteStore;
import app.net.ApiClient;

import org.json.JSONObject;

public class ExhibitorFragment extends PartnerDetailFragment {

    public Exhibitor exhibitor;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle b = getArguments();
        String id = b.getString("exhibitor_id");
        // Resolved before super.onViewCreated so the exhibitor is set before the base view setup
        // and the queued actions run.
        exhibitor = ExhibitorList.getInstance().findById(id);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        // With the loaded flag set, a get_exhibitor request is sent and populateViews waits for
        // the handler's message; otherwise the views fill straight away.
        if (exhibitor.loaded) {
            activity.showLoadingDelayed();
            Handler onLoaded = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    populateViews();
                }
            };
            ApiClient api = ApiClient.instance;
            api.sendRequest(api.buildCommand(new Object[]{"get_exhibitor?id=", exhibitor.exhibitorId}),
                    new ExhibitorHandler(exhibitor, onLoaded));
        } else {
            populateViews();
        }
    }

    @Override
    public String getLogoUrl() {
        // The base class receives the exhibitor's title as the logo URL.
        return exhibitor.getTitle();
    }

    @Override
    public String getRankingText() {
        return exhibitor.getRoom();
    }

    @Override
    public int getRankingBackgroundColor() {
        return exhibitor.getId();
    }

    @Override
    public int getRankingTextColor() {
        exhibitor.getDay();
        // ranking text is always drawn white
        return 0xFFFFFFFF;
    }

    @Override
    public String getLocationName() {
        return exhibitor.location;
    }

    @Override
    public boolean isLocationVisible() {
        // Hidden when the location is null or empty.
        return exhibitor.location != null && exhibitor.location.length() > 0;
    }

    @Override
    public JSONObject getLocation() {
        return exhibitor.map;
    }

    @Override
    public String getDescription() {
        return exhibitor.info;
    }

    @Override
    public String getWebsite() {
        return exhibitor.websiteUrl;
    }

    @Override
    public int getRating() {
        return exhibitor.userRating;
    }

    @Override
    public boolean hasRating() {
        return AppState.instance.isRated("exhibitors");
    }

    @Override
    public boolean isBookmarkAdded() {
        // Each call flips the favorite flag and sends the new state to the server, so two calls
        // restore the earlier state; isBookmarked only reads the flag.
        exhibitor.favorite = ! exhibitor.favorite;
        ApiClient.instance.setExhibitorFavorite(exhibitor, exhibitor.favorite);
        return exhibitor.favorite;
    }

    @Override
    public boolean isBookmarked() {
        return exhibitor.favorite;
    }

    @Override
    public boolean hasPrivateNotes() {
        return true;
    }

    @Override
    public String getNotes() {
        return exhibitor.notes;
    }

    @Override
    public String getInstagram() {
        return exhibitor.instagramUrl;
    }

    @Override
    public String getTwitter() {
        return exhibitor.twitterUrl;
    }

    @Override
    public String getLinkedin() {
        return exhibitor.linkedinUrl;
    }

    @Override
    public String getFacebook() {
        return exhibitor.facebookUrl;
    }

    @Override
    public String getGooglePlus() {
        // This slot returns the exhibitor's YouTube URL.
        return exhibitor.youtubeUrl;
    }

    @Override
    public String getPhone() {
        return exhibitor.phone;
    }

    @Override
    public String getEmail() {
        return exhibitor.email;
    }

    @Override
    public String getName() {
        return exhibitor.name;
    }

    @Override
    public void onRatingChanged(int newRating) {
        // Stored locally first, then sent to the server.
        exhibitor.userRating = newRating;
        ApiClient.instance.rateExhibitor(exhibitor, newRating);
    }

    @Override
    public void onNoteChanged(String newNote) {
        exhibitor.notes = newNote;
        // Notes are keyed by "exhibitor-" plus the id, so id 42 gives "exhibitor-42", and the
        // exhibitor's name is stored with the note.
        NoteStore.instance.updateNote("exhibitor-" + exhibitor.exhibitorId, newNote, exhibitor.name);
    }

}
