/*
 * Lists the user's upcoming Facebook events so one can be picked and imported. onCreate shows a
 * loading indicator and sends a get_imported_fb_events request whose reply goes to
 * FacebookEventsHandler. requestUserEventsPermission obtains the user_events permission, and
 * loadEvents then pages through /me/events with the Graph API. parseEvent adds each event to the
 * shared events list, skipping ids in importedEventIds and events already over. When paging stops,
 * the list is shown in an EventLinesAdapter, and tapping a row calls importEvent, which fetches
 * the event's full details for ImportEventsCallback.
 */
package com.calmetra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DisplayableItem;
import app.adapters.EventLinesAdapter;
import app.net.ApiClient;
import app.ui.FacebookEventsHandler;
import app.ui.ImportEventsCallback;
import app.ui.ToolbarActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.calmetra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.mint.AppUtils.logDebugTagged;

public class ImportFacebookEventActivity extends ToolbarActivity {
    private static final String TAG = "ImportFacebookEventActivity";
    /**
     * Parses Graph API timestamps ending in a numeric zone offset such as +0000; this one static
     * instance is shared by every parse in the class.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public RecyclerView eventList;
    public CallbackManager callbackManager;
    /**
     * Event ids that parseEvent skips, so these events never appear in the list.
     */
    public Set<Long> importedEventIds = new HashSet<>();
    /**
     * Accumulates over every page loaded by loadEvents and is the list handed to the adapter.
     */
    public List<EventItem> events = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recycler_view);
        eventList = (RecyclerView) findViewById(R.id.recycler_view);
        eventList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        setTitle(R.string.ACTION_IMPORT_FB_EVENT);
        showLoadingIndicator();
        // Must exist before requestUserEventsPermission registers its login callback on it.
        callbackManager = new CallbackManagerImpl();
        ApiClient.ApiClient.sendRequest(ApiClient.ApiClient.buildRequest(new Object[]{"get_imported_fb_events"}),
                new FacebookEventsHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets the Facebook SDK deliver onSuccess, onCancel or
        // onError to the callback registered in requestUserEventsPermission.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void importEvent(ImportFacebookEventActivity activity, EventItem event) {
        // The progress dialog is handed to ImportEventsCallback together with the Graph response
        // for this event.
        ProgressDialog progress = activity.showProgress(R.string.NOTIF_IMPORTING_EVENT);

        Bundle parameters = new Bundle();
        // Asks for the event's full detail fields, unlike the short set loadEvents fetches for the
        // list.
        parameters.putString("fields", "attending_count,category,cover,description," +
                "end_time,is_viewer_admin,name,owner,place,start_time,ticket_uri,timezone,type");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + event.eventId,
                parameters,
                HttpMethod.GET,
                new ImportEventsCallback(activity, progress));
        request.executeAsync();
    }

    /**
     * Returns true only when the event was added to events. A duplicate id, a past event or an
     * unparseable date yields false, while a missing id, name or start_time throws JSONException
     * to the caller.
     */
    public final boolean parseEvent(JSONObject eventJson) throws JSONException {
        try {
            long eventId = eventJson.getLong("id");
            if (importedEventIds.contains(eventId)) {
                return false;
            }
            // An event counts as over when its end time has passed or, if it has no end time, when
            // its start time has passed. For example, an event that started an hour ago with
            // end_time two hours ahead is still listed.
            if (eventJson.has("end_time")) {
                if (dateFormat.parse(eventJson.getString("end_time")).getTime()
                        < System.currentTimeMillis()) {
                    return false;
                }
            } else if (dateFormat.parse(eventJson.getString("start_time")).getTime()
                    < System.currentTimeMillis()) {
                return false;
            }

            EventItem event = new EventItem();
            event.eventId = eventId;
            event.name = eventJson.getString("name");
            event.startTime = dateFormat.parse(eventJson.getString("start_time"));
            try {
                // An event with no place, or a place without a name, gets an empty place name
                // instead of being dropped.
                event.placeName = eventJson.getJSONObject("place").getString("name");
            } catch (Exception e) {
                event.placeName = "";
            }
            events.add(event);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches one page of the user's events, starting after the given cursor, or at the first page
     * when after is null. It calls itself with the next cursor from inside the callback.
     */
    public final void loadEvents(String after) {
        Bundle parameters = new Bundle();
        // Requests only the fields parseEvent reads, with the place narrowed to its name.
        parameters.putString("fields", "place.fields(name),start_time,end_time,name");
        if (after != null) {
            parameters.putString("after", after);
        }
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/events",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        logDebugTagged(TAG, response);
                        boolean eventsAdded = false;
                        JSONObject responseObject = response.getJSONObject();
                        // When the response has no body, an alert is shown and parsing goes on
                        // with an empty array, so nothing is added and paging stops.
                        if (responseObject == null) showAlert(R.string.NOTIF_ERROR_OCCURED);
                        try {
                            JSONArray eventArray = responseObject != null
                                    ? responseObject.getJSONArray("data") : new JSONArray();
                            for (int i = 0 ; i < eventArray.length() ; i++) {
                                if (parseEvent(eventArray.getJSONObject(i))){
                                    eventsAdded = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Paging continues only while a page contributes at least one new event. A
                        // page whose events are all imported or past ends loading, and so does a
                        // missing paging cursor, because its JSONException falls through to
                        // building the list.
                        if (eventsAdded) {
                            try {
                                loadEvents(responseObject.getJSONObject("paging")
                                        .getJSONObject("cursors")
                                        .getString("after"));
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is built once, after the last page, from the whole
                        // accumulated events list.
                        EventLinesAdapter eventAdapter = new EventLinesAdapter(
                                ImportFacebookEventActivity.this, eventList);
                        eventAdapter.setItems(events);
                        eventAdapter.listener = new EventLinesAdapter.ClickListener() {
                            @Override
                            public void onClick(final long eventId) {
                                // Finds the tapped row by event id; an id that is not in events
                                // does nothing.
                                for (EventItem event : events) {
                                    if (event.eventId == eventId) {
                                        importEvent(ImportFacebookEventActivity.this, event);
                                        return;
                                    }
                                }
                            }

                            @Override
                            public void onSelfieTap(long eventId) {

                            }
                        };
                        eventList.setAdapter(eventAdapter);
                        hideLoadingIndicator();
                    }
                });
        request.executeAsync();
    }

    public final void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Registers the callback before starting the login, so a grant of user_events starts
     * loadEvents from the first page. Cancel and error are only logged.
     */
    public final void requestUserEventsPermission() {
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    logDebugTagged(TAG, "onSuccess");
                    loadEvents(null);
                }

                @Override
                public void onCancel() {
                    logDebugTagged(TAG, "onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    logDebugTagged(TAG, "onError");
                }
            });
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("user_events"));
    }

    public static class EventItem implements DisplayableItem {
        /**
         * Formats a full stand-alone month name followed by the year.
         */
        public static SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL y");
        public long eventId;
        public String name;
        public String placeName;
        public Date startTime;

        @Override
        public String getDisplayName(Context context) {
            // The row label is the month and year of the start time, not the event name.
            return monthFormat.format(startTime);
        }

        @Override
        public boolean matches(String query) {
            // Returns false for every query, so no event matches a search.
            return false;
        }
    }
}
