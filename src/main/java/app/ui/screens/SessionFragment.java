/*
 * Shows the detail page of one schedule session and lets the user bookmark it, register for it,
 * keep private notes and rate it. onViewCreated2 looks the session up by the session_id argument
 * and subscribes to its callbacks until onDestroy2. populateViews rebuilds every card from the
 * session's current fields. It runs on each visit, after details load, and on the UI thread
 * whenever the session reports a change or a refresh. Registration replies redraw only the
 * register card. Bookmark toggles and successful registration changes are passed on to the
 * optional OnChangeListener.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calmetra.R;
import com.calmetra.views.ActionsCard;
import com.calmetra.views.Banner;
import com.calmetra.views.CollapsingWebView;
import com.calmetra.views.PrivateNotesCard;
import com.calmetra.views.RateCard;
import com.calmetra.views.RegisterCard;
import com.calmetra.views.SpeakersCard;
import com.calmetra.views.TopiTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

import app.beacon.AppState;
import app.beacon.NoteStore;
import app.media.Utils;
import app.net.ApiClient;
import app.schedule.ScheduleManager;
import app.schedule.Session;

public class SessionFragment extends BaseFragment implements Session.SessionCallback {

    /**
     * Called after the user toggles the bookmark or a registration request succeeds.
     */
    public interface OnChangeListener {
        void onSessionChanged();
    }

    public Session session;
    public Menu menu;
    /**
     * Stays null until a host assigns it; every use checks for null first.
     */
    public OnChangeListener listener = null;

    /**
     * These formatters are shared and static. populateViews sets the session's time zone on each
     * one before formatting, so the last session shown decides their zone.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    public static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_session;
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        Runnable load = new Runnable() {
            @Override
            public void run() {
                // Details are fetched only when session.loaded is set. The handler then hides the
                // loader and repopulates, while the populateViews call below shows the current
                // data right away.
                if (session.loaded) {
                    activity.showLoadingDelayed();
                    session.loadDetails(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            activity.hideLoading();
                            populateViews();
                        }
                    });
                }
            }
        };

        activity.runOnUiThread(load);

        populateViews();
    }

    /**
     * Reads agenda.polls_title from the app settings JSON. Any exception, such as a missing key or
     * settings that fail to parse, falls back to the TITLE_POLLS string.
     */
    public final String getPollsTitle() {
        String title;
        try {
            JSONObject settings = new JSONObject(AppState.instance.settingsJson);
            title = settings.getJSONObject("agenda").getString("polls_title");
        } catch (Exception e) {
            title = activity.getString(R.string.TITLE_POLLS);
        }
        return title;
    }

    public final void populateViews() {
        View rootView = getView();
        // The view may not exist yet, or may already be destroyed, when a callback arrives, so
        // nothing is drawn in that case.
        if (rootView == null) {
            return;
        }

        TextView dateTextView = (TextView) rootView.findViewById(R.id.date);
        DATE_FORMAT.setTimeZone(session.timeZone);
        dateTextView.setText(DATE_FORMAT.format(session.start));
        dateTextView.setVisibility(View.VISIBLE);

        TextView timesTextView = (TextView) rootView.findViewById(R.id.times);
        TIME_FORMAT.setTimeZone(session.timeZone);
        timesTextView.setText(TIME_FORMAT.format(session.start) + " - " + TIME_FORMAT.format(session.end));

        FlowLayout tracksLayout = (FlowLayout) rootView.findViewById(R.id.tracks_layout);

        // Track tags are shown only when categories exist; otherwise GONE removes the layout from
        // the flow.
        if (session.categories != null) {
            session.addTags(activity, tracksLayout);
            tracksLayout.setVisibility(View.VISIBLE);
        } else {
            tracksLayout.setVisibility(View.GONE);
        }

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(session.title);

        if (session.hasLocation()) {
            TopiTextView location = (TopiTextView) rootView.findViewById(R.id.session_location);
            location.setText(session.location);

            // Only a location with a map becomes tappable, and tapping opens that map; otherwise
            // the location is plain text.
            if (session.map != null) {
                location.setBackground(Utils.getSelectableBackground(activity));
                location.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.openRoom(session.map);
                    }
                });
            }

            location.setVisibility(View.VISIBLE);
        }

        ((CollapsingWebView) rootView.findViewById(R.id.webview)).setBody(session.description);

        SpeakersCard speakersCard = (SpeakersCard) rootView.findViewById(R.id.speakers);

        // Speakers are sorted in place by their natural order, so the session's own list is
        // reordered.
        Collections.sort(session.speakers);

        speakersCard.showSpeakers(activity, session.speakers);
        speakersCard.setVisibility(session.speakers != null && !session.speakers.isEmpty() ? View.VISIBLE : View.GONE);

        ActionsCard actionsCard = (ActionsCard) rootView.findViewById(R.id.actions);
        // Clearing first keeps repeated populateViews calls from stacking duplicate action items.
        actionsCard.clearItems();

        boolean showInteresteds = false;

        // The interest count is considered only for sessions without a registration cap; capped
        // sessions show the register card instead.
        if (!session.hasMaxRegistrations) {
            int minInterested = 0;

            try {
                JSONObject settings = new JSONObject(AppState.instance.settingsJson);
                JSONObject as = settings.getJSONObject("agenda");
                minInterested = as.getInt("interested_min");
            } catch (Exception e) {
                // ignore
            }

            // A missing interested_min leaves the threshold at 0. With interested_min 5, 5
            // attendees hide the item and 6 show it.
            showInteresteds = session.attendees > minInterested;
        }

        if (showInteresteds) {
            actionsCard.addItem(R.drawable.ic_group_grey600_24dp, R.string.TITLE_INTERESTED, session.attendees, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("session_id", session.id);
                    activity.openFragment(FollowersFragment.class, activity.getString(R.string.TITLE_INTERESTED), args);
                }
            });
        }

        if (session.questionsAllowed) {
            // The badge shows the number of questions, and anonymous sessions pass an anonymous
            // flag to the question screen.
            actionsCard.addItem(R.drawable.ic_hand_grey600_24dp, R.string.TITLE_QUESTIONS, session.getSortedQuestions().size(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("session_id", session.id);

                    if (session.questionsAnonymous) {
                        args.putBoolean("anonymous", true);
                    }

                    activity.openFragment(QuestionsFragment.class, activity.getString(R.string.TITLE_QUESTIONS), args);
                }
            });
        }

        if (!session.links.isEmpty()) {
            actionsCard.addItem(R.drawable.ic_document_grey600_24dp, R.string.TITLE_FILES, session.links.size(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("session_id", session.id);
                    activity.openFragment(SessionsFragment.class, activity.getString(R.string.TITLE_FILES), b);
                }
            });
        }

        if (!session.polls.isEmpty()) {
            // The polls item and the survey screens both use the configurable polls title, read
            // from settings on each call.
            actionsCard.addItem(R.drawable.ic_poll_grey600_24dp, getPollsTitle(), session.polls.size(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("session_id", session.id);
                    activity.openFragment(PollListFragment.class, getPollsTitle(), args);
                }
            });
        }

        // Each survey gets its own item with no count, and opens by survey id.
        for (final Session.Survey survey: session.surveys) {
            actionsCard.addItem(R.drawable.ic_survey_grey600_24dp, survey.surveyTitle, 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("survey_id", survey.surveyId);
                    activity.openFragment(SurveyFragment.class, getPollsTitle(), args);
                }
            });
        }

        // The external registration, video and hashtag items appear only for non-empty values.
        if (session.rtaUrl != null && session.rtaUrl.length() > 0) {
            actionsCard.addItem(R.drawable.ic_event_join_grey600_24dp, getString(R.string.TITLE_REGISTER_TO_ATTEND), 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.launchExternalBrowser(session.rtaUrl);
                }
            });
        }

        if (session.videoUrl != null && session.videoUrl.length() > 0) {
            actionsCard.addItem(R.drawable.ic_videocam_grey600_24dp, getString(R.string.TITLE_VIDEO), 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.launchExternalBrowser(session.videoUrl);
                }
            });
        }

        if (session.twitterHashtag != null && session.twitterHashtag.length() > 0) {
            actionsCard.addItem(R.drawable.ic_twitter_grey600_24dp, session.twitterHashtag, 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hashtag is URL-encoded, so #devconf becomes %23devconf. If UTF-8
                    // encoding threw, the raw text would be used.
                    String query = session.twitterHashtag;
                    try {
                        query = URLEncoder.encode(query, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String url = "https://mobile.twitter.com/search?q=" + query;

                    activity.launchExternalBrowser(url);
                }
            });
        }

        updateRegisterCard();

        PrivateNotesCard notesCard = (PrivateNotesCard) rootView.findViewById(R.id.notes);

        // Each edit updates the session in memory and saves to NoteStore under the key session-
        // followed by the id, with the title stored alongside.
        notesCard.bind(activity, session.notes, new PrivateNotesCard.NotesChangedListener() {
            @Override
            public void onNotesChanged(String notes) {
                session.notes = notes;
                NoteStore.instance.updateNote("session-" + session.id, notes, session.title);
            }
        });

        // The rating card appears only when agenda rating is on and the session has no surveys. A
        // change is kept on the session and sent to the server.
        if (AppState.instance.isRated("agenda") && session.surveys.size() <= 0) {
            RateCard rateCard = (RateCard) rootView.findViewById(R.id.rate);
            rateCard.setVisibility(View.VISIBLE);
            rateCard.setRating(session.userRating);
            rateCard.setListener(new RateCard.RatingListener() {
                @Override
                public void onRatingChanged(int rating) {
                    session.userRating = rating;
                    ApiClient.INSTANCE.rateSession(session, rating);
                }
            });
        }

        if (session.banner != null) {
            Banner banner = (Banner) rootView.findViewById(R.id.banner);

           // A missing src or href is logged, and the banner layout is still made visible.
           try {
               banner.setBanner(activity, session.banner.getString("src"), session.banner.getString("href"));
            } catch (JSONException e) {
               e.printStackTrace();
            }

            rootView.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sessions with a registration cap show this card. The click listener is chosen from the
     * current registered state, and each successful reply flips that state and calls this method
     * again to swap the listener.
     */
    public final void updateRegisterCard() {
        if (!session.hasMaxRegistrations) {
            return;
        }

        View rootView = getView();
        if (rootView == null) {
            return;
        }

        RegisterCard registerCard = (RegisterCard) rootView.findViewById(R.id.register);
        registerCard.setVisibility(View.VISIBLE);
        final boolean checked = session.registered;
        OnClickListener listener;
        if (checked) {
            listener =  new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showLoadingDelayed();
                    ApiClient.INSTANCE.unregisterFromSession(session, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            activity.hideLoading();
                            session.registered = false;
                            updateRegisterCard();
                            // The listener field is read when the reply arrives, so a listener set
                            // after the click still gets notified.
                            OnChangeListener changeListener = SessionFragment.this.listener;
                            if (changeListener != null) {
                                changeListener.onSessionChanged();
                            }
                            return true;
                        }
                    }));
                }
            };
        } else {
            listener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showLoadingDelayed();
                    ApiClient.INSTANCE.registerForSession(session, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            activity.hideLoading();
                            // Only a reply starting with ACK counts as success; anything else
                            // leaves the state unchanged and shows an alert. The unregister
                            // handler above treats any reply as success.
                            String reply = (String) msg.obj;

                            if (reply.startsWith("ACK")) {
                                session.registered = true;
                                updateRegisterCard();
                                OnChangeListener changeListener = SessionFragment.this.listener;
                                if (changeListener != null) {
                                    changeListener.onSessionChanged();
                                }
                            } else {
                                activity.showAlert(R.string.NOTIF_CANNOT_REGISTER);
                            }

                            return true;
                        }
                    }));
                }
            };
        }

        // The card receives the state read before any click, matching the action its listener will
        // perform.
        registerCard.setRegistered(checked, listener);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Unsubscribes from the session callbacks added in onViewCreated2, so later changes no
        // longer reach this fragment.
        session.callbacks.remove(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem bookmarkRemove = menu.findItem(R.id.action_bookmark_remove);
        // Exactly one of the two bookmark items is visible, matching session.favorite.
        bookmarkRemove.setVisible(session.favorite);
        MenuItem bookmarkAdd = menu.findItem(R.id.action_bookmark_add);
        bookmarkAdd.setVisible(!session.favorite);

        // Kept so that onOptionsItemSelected can swap the two bookmark items.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Both items toggle the same flag: it is flipped locally, sent to the server, and the
            // visible item is swapped to match.
            case R.id.action_bookmark_add:
            case R.id.action_bookmark_remove:
                session.favorite = !session.favorite;
                ApiClient.INSTANCE.setBookmarked(session, session.favorite);
                menu.findItem(R.id.action_bookmark_add).setVisible(!session.favorite);
                menu.findItem(R.id.action_bookmark_remove).setVisible(session.favorite);
                if (listener != null) {
                    listener.onSessionChanged();
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments must carry a session_id that ScheduleManager knows, because the session is
        // used directly.
        String sessionId = args.getString("session_id");
        session = ScheduleManager.getInstance().getSessionById(sessionId);
        session.callbacks.add(this);
        // Reports the view to the server with no handler, so the reply is not processed.
        ApiClient.INSTANCE.sendRequest(ApiClient.INSTANCE.buildUrl(new Object[]{"session_click?id=", sessionId}), null);

        setMenuResId(R.menu.ab_bookmark);
    }

    /**
     * Both session callbacks redraw through runOnUiThread, which runs at once when already on the
     * UI thread.
     */
    @Override
    public void onChanged() {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                populateViews();
            }
        };

        activity.runOnUiThread(update);
    }

    @Override
    public void onRefresh() {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                populateViews();
            }
        };

        activity.runOnUiThread(update);
    }

}
