/*
 * Represents one scheduled session: the schedule response supplies its basic fields, and
 * loadDetails fetches the get_session response, which parseDetails uses to refill description,
 * speakers, files, questions, polls and surveys. Registered SessionCallback objects receive
 * onRefresh or onChanged, and notifyCallbacks can refetch details before calling onChanged.
 * Speakers are shared through SpeakerStore and question owners come from ProfileRegistry, so one
 * object can appear in several sessions. Sessions order by start time.
 */
package app.schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import app.adapters.DisplayableItem;
import app.beacon.FileType;
import app.beacon.Loadable;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.Question;
import app.beacon.Speaker;
import app.beacon.SpeakerStore;
import app.media.DisplayUtils;
import app.net.ApiClient;
import app.net.RequestHandler;
import app.poll.Poll;
import app.poll.PollList;

import com.calmetra.activities.AgendaFilterActivity.FilterCriteria;
import com.calmetra.views.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session extends Loadable implements DisplayableItem, Comparable {
    public String id;
    public String title;
    public Date start;
    public Date end;

    /**
     * Starts as UTC until setTimeZone replaces it; ScheduleManager keys the session's day in this
     * zone.
     */
    public TimeZone timeZone;
    public String description = "";
    public String location = "";
    public boolean favorite = false;

    public boolean hasMaxRegistrations;
    public boolean registered;

    public String twitterHashtag;
    public String videoUrl;
    public int attendees;
    public String rtaUrl;
    public String notes;
    public int userRating = 0;

    /**
     * Stays null unless the schedule entry has a "categories" key, and entries can be null for
     * unknown ids; addTags iterates it without a null check.
     */
    public List<Category> categories;
    public List<Speaker> speakers = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<FileType> links = new ArrayList<>();
    public PollList polls = new PollList();
    public List<Survey> surveys = new ArrayList<>();
    public JSONObject map;

    public boolean questionsAllowed;
    public boolean questionsAnonymous;

    public Set<SessionCallback> callbacks = new HashSet<>();
    public JSONObject banner;

    /**
     * The session counts as loaded from construction; loadDetails clears the flag after parsing.
     */
    public Session(String id, String title, Date start, Date end) {
        this.timeZone = TimeZone.getTimeZone("UTC");
        this.id = id;
        this.title = title;
        this.start = start;
        this.end = end;
        this.loaded = true;
    }

    /**
     * Sorts a copy by Question's natural order and installs it as a new list, so references to the
     * previous list keep the old order.
     */
    public List<Question> getSortedQuestions() {
        Question[] array = this.questions.toArray(new Question[this.questions.size()]);
        Arrays.sort(array);
        this.questions = new ArrayList<>(Arrays.asList(array));
        return this.questions;
    }

    @Override
    public String getDisplayName(Context context) {
        return "A";
    }

    @Override
    public boolean matches(String query) {
        return false;
    }

    public interface SessionCallback {
        void onRefresh();

        void onChanged();
    }

    public static class Survey {
        public final String surveyId;
        public final String surveyTitle;

        public Survey(String id, String title) {
            this.surveyId = id;
            this.surveyTitle = title;
        }
    }

    /**
     * The flag is cleared and what 0 posted even when parsing fails, since parseDetails catches
     * its own errors.
     */
    public void loadDetails(final Handler handler) {
        ApiClient apiClient = ApiClient.instance;
        // Parsed on the main thread, where the screens read these lists.
        apiClient.sendRequest(apiClient.buildUrl(new Object[]{"get_session?id=", this.id}), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Session.parseDetailsInto(Session.this, (String) msg.obj);
                Session.this.loaded = false;
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        });
    }

    public static void parseDetailsInto(Session session, String details) {
        session.parseDetails(details);
    }

    public void setTimeZone(String timeZoneId) {
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
    }

    public void notifyRefresh() {
        for (SessionCallback callback : this.callbacks) {
            callback.onRefresh();
        }
    }

    /**
     * With false, each callback's onChanged runs at once; with true, details are refetched first
     * and onChanged runs after the reply, and no request is made when no callbacks are registered.
     */
    public void notifyCallbacks(boolean refetch) {
        if (!refetch) {
            for (SessionCallback callback : this.callbacks) {
                callback.onChanged();
            }
            return;
        }
        if (!this.callbacks.isEmpty()) {
            loadDetails(new RequestHandler() {
                @Override
                public void handleMessage(Message msg) {
                    for (SessionCallback callback : Session.this.callbacks) {
                        callback.onChanged();
                    }
                }
            });
        }
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Matches by id and returns the first hit or null.
     */
    public Question findQuestion(String id) {
        for (Question question : this.questions) {
            if (question.id.equals(id)) {
                return question;
            }
        }
        return null;
    }

    /**
     * Keys are read in order and most are required; the first missing one aborts the rest, leaving
     * fields assigned before it updated. "lat_long" and "format" are read and discarded, yet their
     * absence still aborts the parse.
     */
    public final void parseDetails(String details) {
        try {
            JSONObject detailsJSON = new JSONObject(details);
            description = detailsJSON.getString("descr");
            twitterHashtag = detailsJSON.getString("twitter_hashtag");
            detailsJSON.getString("lat_long");
            videoUrl = detailsJSON.getString("video_url");
            rtaUrl = detailsJSON.getString("rta_url");
            detailsJSON.getString("format");
            notes = detailsJSON.getString("notes");
            userRating = detailsJSON.getInt("userRating");

            // A missing flag means questions are allowed but not anonymous.
            if (detailsJSON.has("questions_allowed")) {
                questionsAllowed = detailsJSON.getBoolean("questions_allowed");
            } else {
                questionsAllowed = true;
            }

            if (detailsJSON.has("questions_anonymous")) {
                questionsAnonymous = detailsJSON.getBoolean("questions_anonymous");
            } else {
                questionsAnonymous = false;
            }
            if (detailsJSON.has("map")) {
                map = detailsJSON.getJSONObject("map");
            }
            if (detailsJSON.has("banner")) {
                banner = detailsJSON.getJSONObject("banner");
            }

            // hasMaxRegistrations is only ever set to true here, and registered is refreshed only
            // when "max_regs" is present.
            if (detailsJSON.has("max_regs")) {
                hasMaxRegistrations = true;
                registered = detailsJSON.getBoolean("registered");
            }

            attendees = detailsJSON.getInt("attendees");
            parseSpeakers(detailsJSON.getJSONArray("speakers"));
            parseLinks(detailsJSON.getJSONArray("files"));
            parseQuestions(detailsJSON.getJSONArray("questions"));

            // The copy starts with every current poll, each poll updatePoll returns is struck from
            // it, and whatever remains is removed. If an entry fails mid-loop, polls not yet
            // reached stay in the copy and are removed too.
            JSONArray pollsArray = detailsJSON.getJSONArray("polls");
            List<Poll> allPolls = new LinkedList<>(this.polls);
            try {
                for (int i = 0; i < pollsArray.length(); ++i) {
                    Poll poll = this.polls.updatePoll(pollsArray.getJSONObject(i));
                    if (poll != null) {
                        allPolls.remove(poll);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.polls.removeAll(allPolls);

            // Surveys are rebuilt from scratch; a malformed entry keeps those before it and drops
            // the rest.
            JSONArray surveysArray = detailsJSON.getJSONArray("surveys");
            this.surveys.clear();
            try {
                for (int i = 0; i < surveysArray.length(); ++i) {
                    JSONObject surveyJSON = surveysArray.getJSONObject(i);
                    this.surveys.add(new Survey(surveyJSON.getString("id"), surveyJSON.getString("title")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ascending by start instant; equal starts compare as 0 regardless of title or id.
     */
    public int compareTo(Object obj) {
        return Long.compare(this.start.getTime(), ((Session) obj).start.getTime());
    }

    /**
     * The list is cleared first, so a malformed question leaves only the questions parsed before
     * it.
     */
    public final void parseQuestions(JSONArray questionsArray) {
        this.questions.clear();
        try {
            for (int i = 0; i < questionsArray.length(); ++i) {
                JSONObject questionJSON = questionsArray.getJSONObject(i);

                String id = questionJSON.getString("id");
                String text = questionJSON.getString("text");
                int votes = questionJSON.getInt("pos_count");
                String myVote = questionJSON.getString("user_vote");
                JSONObject ownerJSON = questionJSON.getJSONObject("owner");

                Profile owner = ProfileRegistry.getOrCreateProfile(String.valueOf(ownerJSON.getInt("id")),
                        ownerJSON.getString("nickname"), ownerJSON.getString("avatar"));

                // "+" means an up vote, "-" a down vote, and any other string no vote.
                Question.VoteState myVoteValue = Question.VoteState.NONE;
                if (myVote.equals("+")) {
                    myVoteValue = Question.VoteState.UP;
                } else if (myVote.equals("-")) {
                    myVoteValue = Question.VoteState.DOWN;
                }

                Question question = new Question(id, text, owner, votes, myVoteValue);
                // Questions without an "approved" key count as pinned.
                question.pinned = !questionJSON.has("approved") || questionJSON.getBoolean("approved");
                this.questions.add(question);
            }
        } catch (JSONException e) {
            // Ignore
        }
    }

    /**
     * Criteria combine with OR: a null filter matches everything, each set criterion that holds
     * returns true, and a filter with nothing set matches nothing. The room must equal the
     * location exactly.
     */
    public boolean matchesFilter(FilterCriteria filter) {
        if (filter == null) {
            return true;
        }
        if (filter.starred && this.favorite) {
            return true;
        }
        if (filter.registered && this.registered) {
            return true;
        }


        // Prefix match, so track "Dev" matches a category named "Dev - Android".
        if (filter.track != null && this.categories != null) {
            for (Category category : this.categories) {
                if (category.name.startsWith(filter.track)) {
                    return true;
                }
            }
        }

        return (filter.room != null && filter.room.equals(this.location));
    }

    /**
     * Speakers are looked up by id in the shared store and added there on first sight, so one
     * Speaker object is reused across sessions; the first malformed entry stops the loop after the
     * list was cleared.
     */
    public void parseSpeakers(JSONArray speakerArray) {
        this.speakers.clear();
        try {
            for (int i = 0; i < speakerArray.length(); ++i) {
                JSONObject json = speakerArray.getJSONObject(i);

                String id = "" + json.getInt("id");
                Speaker speaker = SpeakerStore.getInstance().findById(id);
                if (speaker == null) {
                    speaker = new Speaker(id, json.getString("first_name"), json.getString("last_name"));
                    SpeakerStore.getInstance().speakers.add(speaker);
                }
                // Overwritten on every parse: a missing field becomes an empty string, or false
                // for favorite.
                speaker.jobTitle = json.optString("job_title");
                speaker.setCompany(json.optString("company"));
                speaker.photoUrl = json.optString("photo_url");
                speaker.favorite = json.optBoolean("favorite");
                this.speakers.add(speaker);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Null and empty locations both count as none.
     */
    public boolean hasLocation() {
        return this.location != null && this.location.length() > 0;
    }

    /**
     * Clears the layout, then adds one wrap-content TagView per category, colored from the
     * category, with 4 dp right and bottom margins; categories must be non-null.
     */
    public void addTags(Context context, FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (Category category : this.categories) {
            TagView textView = new TagView(context);
            ViewGroup.MarginLayoutParams layoutParams = new FlowLayout.LayoutParams(-2, -2);
            int dim = DisplayUtils.dpToPx(context, 4.0f);

            layoutParams.setMargins(0, 0, dim, dim);
            textView.setLayoutParams(layoutParams);
            textView.setText(category.name);
            textView.setBackgroundColor(category.backgroundColor);
            textView.setTextColor(category.textColor);

            flowLayout.addView(textView);
        }
    }

    /**
     * id, title, descr, url and tags are required and a missing "website" means false; the first
     * malformed entry stops the loop after the list was cleared.
     */
    public final void parseLinks(JSONArray filesArray) {
        this.links.clear();
        try {
            for (int i = 0; i < filesArray.length(); ++i) {
                JSONObject json = filesArray.getJSONObject(i);

                FileType file = new FileType(json.getInt("id"), json.getString("title"), json.getString("descr"),
                        json.getString("url"), json.optBoolean("website"), json.getString("tags"));
                this.links.add(file);
            }
        } catch (JSONException ignored) {
        }
    }
}
