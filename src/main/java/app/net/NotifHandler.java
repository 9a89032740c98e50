/*
 * Applies server notifications to the app's in-memory state. handleNotifications splits each
 * notification string into positional fields and picks a handler by the command in field 0. It
 * calls most handlers at once on the calling thread. Chat messages, encrypted messages, history,
 * matches, beacons, bans and ghosting are instead wrapped in a Runnable and posted through
 * AppManager.runOnMainThread. Handlers write shared singletons such as ScheduleManager,
 * SpeakerStore, ExhibitorList, ProfileRegistry, ChatRooms and AppState, then notify that store's
 * listeners or EventHub. An exception thrown by one handler is logged, and the rest of the batch
 * still runs.
 */
package app.net;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Toast;

import app.notify.AppManager;
import app.cache.crypto.SecureMessenger;
import app.database.realm.AddGroupMemberTask;
import app.database.realm.ChatDatabase;
import app.database.realm.CreateGroupTask;
import app.database.realm.RemoveGroupMemberTask;
import app.database.realm.UserStatusTask;
import app.beacon.Affiliation;
import app.beacon.AppState;
import app.beacon.BeaconManager;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.EventInfo;
import app.beacon.Exhibitor;
import app.beacon.ExhibitorList;
import app.beacon.FileType;
import app.beacon.Floorplan;
import app.beacon.FloorplanStore;
import app.beacon.Location2;
import app.beacon.Interest;
import app.beacon.NoteStore;
import app.beacon.PhotoFeed;
import app.beacon.PhotoStore;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.beacon.Question;
import app.beacon.Slot;
import app.beacon.SlotRegistry;
import app.beacon.Speaker;
import app.beacon.SpeakerStore;
import app.beacon.StateHolder;
import app.beacon.Speaker2;
import app.beacon.Tweet;
import app.beacon.TweetFeed;
import app.beacon.UpdateNotifier;
import app.chat.events.EventHub;
import app.meetings.MeetingStore;
import app.chat.messages.Message2;
import app.chat.messages.InfoMessage;
import app.chat.messages.MessageList;
import app.chat.messages.InvitationMessage;
import app.poll.Poll;
import app.poll.Polls;
import app.schedule.Category;
import app.schedule.ScheduleManager;
import app.schedule.Session;
import app.adapters.SessionState;
import app.proto.Comment;
import app.proto.CommentPreview;
import app.proto.Story.EventItem;
import app.proto.EventDetail;
import app.ui.RecolorRunnable;
import app.ui.screens.AgendaFragment;
import app.ui.screens.ChatFragment;
import app.ui.screens.EventInfosFragment;
import app.media.Preferences;
import app.media.SocialNetworks;
import app.media.Utils;
import app.mint.AppUtils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to perform actions based on notifications
 */
public final class NotifHandler {
    /**
     * Handles a poll deletion: an id of "0" empties Polls.polls, and any other id removes the
     * matching poll. An unknown id removes nothing, but listeners are still notified.
     */
    public final void pollDeleted(String[] parts) {
        String pollId = parts[1];
        if (pollId.equals("0")) {
            Polls.polls.clear();
        } else {
            Poll poll = Polls.getPoll(pollId);
            if (poll != null) {
                Polls.polls.remove(poll);
            }
        }
        Polls.notifyListeners();
    }

    /**
     * Handles a floorplan deletion: id 0 clears every floorplan, and any other id removes the
     * first floorplan with that id. A non-numeric id throws NumberFormatException before anything
     * changes, and handleNotifications logs it.
     */
    public final void mapDeleted(String[] parts) {
        int mapId = Integer.valueOf(parts[1]);
        if (mapId != 0) {
            for (Floorplan floorplan : FloorplanStore.floorplans) {
                if (floorplan.id == mapId) {
                    FloorplanStore.floorplans.remove(floorplan);
                    // The loop must end right after the removal. Advancing a for-each iterator
                    // over a standard list after a direct remove throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        } else {
            FloorplanStore.floorplans.clear();
        }
        EventHub.notifyUiChanged();
        FloorplanStore.notifyListeners();
    }

    /**
     * Handles a file type deletion. It matches entries by getIconRes() against the numeric id. Id
     * 0 clears the list and refreshes the tabs. An id that matches nothing returns without
     * refreshing.
     */
    public final void fileDeleted(String[] parts) {
        int fileId = Integer.valueOf(parts[1]);
        if (fileId != 0) {
            AppState state = AppState.instance;
            for (FileType fileType : state.fileTypes) {
                if (fileType.getIconRes() == fileId) {
                    state.fileTypes.remove(fileType);
                    // The tabs are refreshed and the method returns at once, so the iteration
                    // never continues over the changed list.
                    EventHub.refreshTabs();
                    return;
                }
            }
            return;
        }
        AppState.instance.fileTypes.clear();
        EventHub.refreshTabs();
    }

    /**
     * Handles an exhibitor deletion, which works in one of two modes. When ExhibitorList is
     * loaded, only the per-list count is lowered: a count of 12 for list parts[2] becomes 11, and
     * no Exhibitor object is touched. Otherwise parts[1] names the exhibitor: "0" clears all of
     * them, any other id removes the one findById returns, and list listeners are notified.
     * EventHub is notified in both modes.
     */
    public final void exhibitorDeleted(String[] parts) {
        ExhibitorList exhibList = ExhibitorList.getInstance();
        if (exhibList.loaded) {
            String listId = parts[2];
            int totalExhibitors = exhibList.countInCategory(listId) - 1;
            exhibList.setCount(totalExhibitors, listId);
        }
        else {
            String id = parts[1];
            if (id.equals("0")) {
                exhibList.exhibitors.clear();
            }
            else {
                Exhibitor exhibitor = exhibList.findById(id);
                exhibList.exhibitors.remove(exhibitor);
            }
            exhibList.notifyListeners();
        }

        EventHub.notifyUiChanged();
    }

    /**
     * Handles an added or updated exhibitor and mirrors exhibitorDeleted. In loaded mode it only
     * adds one to the count of list parts[4]. Otherwise it creates or updates the Exhibitor from
     * id parts[1], name parts[2] and category parts[3]. It then notifies that exhibitor's own
     * listeners before the list's listeners.
     */
    public final void exhibitor(String[] parts) {
        String listingId = parts[4];

        // optimization: check if cached data is availble
        ExhibitorList exhibList = ExhibitorList.getInstance();
        if (exhibList.loaded) {
            // Loaded mode does not check whether this id is already counted, so every EXHIBITOR
            // notification adds one to the list's total.
            int totalExhibitors = exhibList.countInCategory(listingId) + 1;
            exhibList.setCount(totalExhibitors, listingId);
        }
        else {
            String id = parts[1];
            String companyName = parts[2];
            String categoryId = parts[3];

            Exhibitor exhibitor = exhibList.findById(id);
            if (exhibitor == null) {
                // A new exhibitor is appended before its fields are set below. Those assignments
                // cover both new and existing entries, so name, category and list id always come
                // from this notification.
                exhibitor = new Exhibitor(id, companyName, false);
                exhibList.exhibitors.add(exhibitor);
            }

            exhibitor.name = companyName;
            exhibitor.category = categoryId;
            exhibitor.listId = listingId;

            exhibitor.loaded = true;

            // notify all exhibitor listeners this exhibitor has changed
            for (Exhibitor.Listener listener : exhibitor.listeners) {
                listener.onChanged();
            }

            // notify all exhibitor list listeners there are now more exhibitors
            exhibList.notifyListeners();
        }

        EventHub.notifyUiChanged();
    }

    /**
     * Handles a banner deletion: id 0 clears every slot, and any other id removes the first slot
     * with that id. Leaving the loop after the removal keeps the for-each iterator from seeing the
     * changed list.
     */
    public final void bannerDeleted(String[] parts) {
        SlotRegistry items = SlotRegistry.INSTANCE;
        int bannerId = Integer.parseInt(parts[1]);

        if (bannerId != 0) {
            for (Slot item : items.slots) {
                if (item.id == bannerId) {
                    items.slots.remove(item);
                    break;
                }
            }
        }
        else {
            items.slots.clear();
        }

        EventHub.notifyUiChanged();
    }

    /**
     * Handles a session deletion. It is ignored while the schedule is not loaded. The session is
     * removed from sessionsById and from its day's list in sessionsByDate. Listeners are notified
     * even when the id is unknown.
     */
    public final void sessionDeleted(String[] parts) {
        ScheduleManager manager = ScheduleManager.getInstance();

        if (!manager.loaded) {
            return;
        }

        String id = parts[1];
        Session session = manager.sessionsById.get(id);
        if (session != null) {
            // The day key is formatted in the session's own time zone. This changes the zone of
            // the shared static dateFormat, and the change stays in place for later users of
            // ScheduleManager.dateFormat.
            ScheduleManager.dateFormat.setTimeZone(session.timeZone);
            String day = ScheduleManager.dateFormat.format(session.start);

            // A missing day entry is skipped, but the session is still dropped from sessionsById.
            if (manager.sessionsByDate.containsKey(day)) {
                List<Session> sessions = manager.sessionsByDate.get(day);
                sessions.remove(session);
            }

            manager.sessionsById.remove(id);
        }

        manager.notifyListeners();
    }

    /**
     * Removes question parts[2] from session parts[1]. An unknown session is ignored. An unknown
     * question leaves the list unchanged, but the session is still refreshed.
     */
    public final void deleteQuestion(String[] parts) {
        String eventId = parts[1];
        String questionId = parts[2];

        ScheduleManager manager = ScheduleManager.getInstance();
        Session session = manager.getSessionById(eventId);
        if (session == null) {
            return;
        }

        // The loop breaks right after the removal so the iterator does not continue over the
        // changed list.
        for (Question question : session.questions) {
            if (question.id.equals(questionId)) {
                session.questions.remove(question);
                break;
            }
        }

        session.notifyRefresh();
    }

    /**
     * Applies a DECAY notification: parts[1] is a numeric user id, and parts[2] and parts[3] are
     * two integers passed to addBoost.
     */
    public final void decay(String[] parts) {
        long userId = Long.parseLong(parts[1]);

        Profile profile = ProfileRegistry.getProfileById(userId);
        // Unknown users return before the two values are parsed, so malformed values only throw
        // for known profiles.
        if (profile == null) {
            return;
        }

        int decay1 = Integer.parseInt(parts[2]);
        int decay2 = Integer.parseInt(parts[3]);

        profile.addBoost(decay1, decay2);
    }

    /**
     * Rebuilds the beacon tables from the JSON object in parts[1] and restarts scanning.
     * handleNotifications posts this to the main thread. The old entries, region ids and the
     * Eddystone flag are cleared before parsing. If parsing fails partway, start() still runs with
     * whatever beacons were registered before the error.
     */
    public final void beacons(String[] parts) {
        BeaconManager beaconManager = BeaconManager.instance;

        String jsonObject = parts[1];
        beaconManager.beaconsById.clear();
        beaconManager.beaconsInRange.clear();
        beaconManager.regionIds.clear();
        beaconManager.scanEddystone = false;

        JSONObject beaconSet = null;
        try {
            beaconSet = new JSONObject(jsonObject);

            JSONArray beacons = beaconSet.getJSONArray("beacons");

            for (int i=0; i<beacons.length() ; ++i) {
                JSONObject beacon = beacons.getJSONObject(i);

                // Each beacon's tracking object is shared under up to three keys. For example, a
                // beacon with a uuid but no namespace gets two entries: its iBeacon key and its
                // ext_id.
                BeaconManager.TrackedBeacon trackedBeacon = beaconManager.new TrackedBeacon(
                        beacon.getString("id"),
                        beacon.getInt("radius"),
                        beacon.getJSONObject("action")
                );

                // uuid entries also need major and minor; if either is missing, getInt throws
                // JSONException and the remaining beacons are not parsed.
                if (beacon.has("uuid")) {
                    beaconManager.beaconsById.put(
                            BeaconManager.buildIBeaconKey(
                                    beacon.getString("uuid"),
                                    beacon.getInt("major"),
                                    beacon.getInt("minor")
                            ), trackedBeacon);

                    beaconManager.regionIds.add(beacon.getString("uuid"));
                }

                // One beacon with a namespace is enough to turn on Eddystone scanning for the
                // whole set.
                if (beacon.has("namespace")) {
                    beaconManager.beaconsById.put(
                            BeaconManager.buildEddystoneKey(
                                    beacon.getString("namespace"),
                                    beacon.getString("instance")
                            ), trackedBeacon);

                    beaconManager.scanEddystone = true;
                }

                // Every beacon needs an ext_id. A missing one throws and stops the loop, and
                // beacons already added are kept.
                beaconManager.beaconsById.put(beacon.getString("ext_id"), trackedBeacon);
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        beaconManager.start();
    }

    /**
     * Moves one vote inside a poll. parts[2] is the previous answer index and parts[3] the new
     * one, both 1-based, and 0 means there was no previous vote. For example, old 2 and new 3
     * lower answers[1].votes by one and raise answers[2].votes by one.
     */
    public final void answeredPoll(String[] parts) {
        String pollId = parts[1];
        int oldIndex = Integer.parseInt(parts[2]);
        int newIndex = Integer.parseInt(parts[3]);

        // Global polls are searched first. When none matches, every loaded session's polls are
        // scanned, and the scan stops at the first match.
        Poll poll = Polls.getPoll(pollId);
        if (poll == null) {
            ScheduleManager manager = ScheduleManager.getInstance();
            for(Session session : manager.sessionsById.values()) {
                boolean found = false;
                for(Poll sessionPoll : session.polls) {
                    if(sessionPoll.pollId.equals(pollId)) {
                        poll = sessionPoll;
                        found = true;
                        break;
                    }
                }

                if(found)
                    break;
            }
        }

        if(poll == null) {
            return;
        }

        if(oldIndex > 0) {
            poll.answers.get(oldIndex - 1).votes--;
        }

        // An index beyond the answer list throws IndexOutOfBoundsException, and
        // handleNotifications logs it. If oldIndex was valid, its decrement has already been
        // applied by then.
        poll.answers.get(newIndex - 1).votes++;
        poll.notifyListeners();
    }

    /**
     * Removes an affiliation from profile parts[1]. The badge is looked up by id parts[2] in
     * AppState.badges, and that object is handed to removeAffiliation. Event code 7 is then sent
     * for the profile.
     */
    public final void notifyRemovedAffiliation(String[] parts) {
        Profile profile    = ProfileRegistry.getProfile(parts[1]);
        String affilId     = parts[2];
        profile.removeAffiliation(AppState.instance.badges.get(affilId));
        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Adds an affiliation to profile parts[1]. The badge comes from getBadge with id parts[2] and
     * title parts[3]. The new Affiliation has 0, an empty string and null for its other fields.
     */
    public final void notifyAddedAffiliation(String[] parts) {
        String userId     = parts[1];
        String badgeId    = parts[2];
        String affilTitle = parts[3];

        Profile profile = ProfileRegistry.getProfile(userId);
        app.beacon.Category badge = AppState.instance.getBadge(badgeId, affilTitle);
        Affiliation userAffil = new Affiliation(badge, 0, "", null);
        profile.addAffiliation(userAffil);
        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Updates sponsor parts[1] with title, logo, website, score and favorite flag, then category,
     * colors, group, rank, featured flag and info. UpdateNotifier is notified before the sponsor's
     * own listeners and EventHub.
     */
    public final void sponsor(String[] parts) {
        String sponsorId  = parts[1];
        String title      = parts[2];
        String logoUrl    = parts[3];
        String websiteUrl = parts[4];
        int score         = Integer.valueOf(parts[5]);
        boolean favorite  = parts[6].equals("Y");

        Speaker2 sponsor = AppState.instance.getSpeaker(sponsorId);
        sponsor.name = title;
        sponsor.imageUrl = logoUrl;
        sponsor.website = websiteUrl;
        sponsor.order = score;
        sponsor.favorite = favorite;

        sponsor.category = parts[7];

        // Colors are hex strings without '#'. Any failure here skips the rest of the block, and
        // the catch ignores it. For example, an empty parts[8] makes parseColor("#") throw, which
        // leaves priority, type and group unchanged.
        try {
            sponsor.priority = Color.parseColor("#" +parts[8]);
            sponsor.type = Color.parseColor("#" +parts[9]);

            // Converting through parseInt turns "07" into "7". sponsorCategory selects sponsors by
            // comparing group with String.valueOf of an int id, so the stored group must use this
            // plain decimal form.
            sponsor.group = String.valueOf(Integer.parseInt(parts[11]));
        } catch (Exception ignored) {
            // field is empty
        }

        // These fields are parsed outside the try block, so a bad rank throws, and no listeners
        // are notified for this update.
        sponsor.rank = Integer.valueOf(parts[10]);
        sponsor.featured = parts[12].equals("Y");
        sponsor.info = parts[13];

        UpdateNotifier.getInstance().notifyListeners();
        sponsor.notifyListeners();

        EventHub.notifyUiChanged();
    }

    /**
     * Handles an added or updated speaker in one of two modes. When SpeakerStore is loaded, only
     * the count of list parts[8] goes up by one. Otherwise the Speaker is created or updated from
     * parts[1] to parts[5], parts[7] and parts[8], marked loaded, and its listeners are notified
     * before the store's listeners.
     */
    public final void speaker(String[] parts) {
        SpeakerStore store = SpeakerStore.getInstance();

        if (store.loaded) {
            String listId = parts[8];

            // only incrementing the speaker count for the list id.
            int count = store.countByList(listId);
            store.putPosition(count + 1, listId);
        }

        // if no cached countValue of speakers is available, process speakers one by one.
        else {
            String uid          = parts[1];
            String firstName    = parts[2];
            String lastName     = parts[3];
            String photoUrl     = parts[4];
            String title        = parts[5];
            String company      = parts[7];

            // A new speaker is built with its names. An existing one has its names overwritten
            // here, and both kinds then get photo, title, company and list id below.
            Speaker speaker = SpeakerStore.getInstance().findById(uid);
            if (speaker == null) {
                speaker = new Speaker(uid, firstName, lastName);
                SpeakerStore.getInstance().speakers.add(speaker);
            }
            else {
                speaker.firstName = firstName;
                speaker.lastName = lastName;
            }

            speaker.photoUrl = photoUrl;
            speaker.jobTitle = title;
            speaker.setCompany(company);
            speaker.listId = parts[8];

            speaker.loaded = true;

            // notify all speaker listeners this speaker has changed
            for (Speaker.Listener listener : speaker.listeners) {
                listener.notifyChanged();
            }

            // notify all speaker list listeners there are now more speakers
            SpeakerStore.getInstance().notifyListeners();
        }

        EventHub.notifyUiChanged();
    }

    public final void session(String[] parts) {
        ScheduleManager manager = ScheduleManager.getInstance();

        // A SESSION notification that arrives while the schedule is not loaded ignores its
        // payload. It marks the schedule loaded, sets loaded2, and empties dates, ids and
        // categories.
        if (!manager.loaded) {
            // clearing everything
            manager.loaded = true;
            manager.loaded2 = true;

            manager.sessionsByDate.clear();
            manager.sessionsById.clear();
            manager.categories.clear();

            EventHub.notifyUiChanged();
            return;
        }

        // While loaded2 is set, every SESSION payload is dropped. A payload is applied only when
        // loaded is true and loaded2 is false.
        if (manager.loaded2) {
            return;
        }

        String jsonObject =  parts[1];

        try {
            JSONObject session = new JSONObject(jsonObject);
            // The numeric JSON id becomes the String key used by getSessionById and addSession.
            String id = "" + session.getInt("id");

            Session oldSession = manager.getSessionById(id);
            if (oldSession == null) {
                // adding the session to schedule
                oldSession = new Session(id, session.getString("title"),
                        new Date(session.getInt("start") * 1000L), new Date(session.getInt("end") * 1000L));
                manager.addSession(oldSession);
            }
            else {
                // updating existing session.
                oldSession.title = session.getString("title");
                // Times arrive as seconds. The long literal 1000L makes the multiplication run in
                // long: 1,700,000,000 seconds times 1000 is far larger than the int maximum of
                // about 2.1 billion.
                oldSession.start = new Date(session.getInt("start") * 1000L);
                oldSession.end = new Date(session.getInt("end") * 1000L);
            }

            Session newSession = oldSession;
            // Every applied session takes the schedule-wide time zone, whatever zone it had
            // before.
            newSession.setTimeZone(manager.timeZoneId);

            String location = session.getString("location");
            newSession.location = location;

            // The categories are parsed into a new list that replaces the old one, so categories
            // missing from the payload are dropped.
            JSONArray array = session.getJSONArray("categories");
            List<Category> categories = new LinkedList<>();
            for (int i = 0; i < array.length(); i ++) {
                JSONObject category = array.getJSONObject(i);
                Category newCategory = manager.parseCategory(category);
                categories.add(newCategory);
            }

            newSession.categories = categories;

            newSession.notifyCallbacks(true);

        } catch (JSONException ignored) {
        }

        // A JSON error aborts the update silently, but listeners are still notified. Fields set
        // before the failing key remain changed.
        manager.notifyListeners();
    }

    /**
     * Registers session category parts[1] with two color strings and a label. Every
     * ScheduleManager listener is then asked to refresh its agenda for that id.
     */
    public final void sessionCategory(String[] parts) {
        int separatorId = Integer.parseInt(parts[1]);
        String firstColor = parts[2];
        String secondColor = parts[3];
        String label = parts[4];

        ScheduleManager.getInstance().addCategory(separatorId, firstColor, secondColor, label);
        for(ScheduleManager.Listener frag : ScheduleManager.getInstance().listeners) {
            frag.refreshAgenda(separatorId);
        }
    }

    /**
     * Adds a signed change to a session's attendee count. For example, 40 attendees and a delta of
     * -3 leave 37. Unknown sessions are ignored.
     */
    public final void sessionAttendeesDelta(String[] parts) {
        ScheduleManager sman = ScheduleManager.getInstance();

        Session session = sman.getSessionById(parts[1]);
        if (session == null) {
            return;
        }

        int delta = Integer.parseInt(parts[2]);
        session.attendees += delta;
        // The callbacks get false here, while a full update in session() passes true.
        session.notifyCallbacks(false);
    }

    /**
     * Sets the absolute vote total of question parts[3] in session parts[2] to parts[4]; it is not
     * added to the old total. The session and question are not null-checked before use.
     */
    public final void questionCounts(String[] parts) {
        String eventUid  = parts[2];
        String questUid  = parts[3];
        int totalVotes = Integer.valueOf(parts[4]);

        ScheduleManager sman = ScheduleManager.getInstance();
        Session session = sman.getSessionById(eventUid);

        Question question = session.findQuestion(questUid);
        question.votes = totalVotes;

        session.notifyRefresh();
    }

    /**
     * Builds a Tweet from parts[2] to parts[6] and parts[8] and hands it to AppState.applyFilter.
     * It then refreshes the UI and the activity badges.
     */
    public final void buzzItem(String[] parts) {
        String type       = parts[1];
        String obId       = parts[2];
        String createdBy  = parts[3];
        String title      = parts[4];
        String imageUrl   = parts[5];
        String createdAt  = parts[6];
        String likesCount = parts[8];

        // Type "TW" maps to code 4, and every other type maps to 0.
        int code = type.equals("TW") ? 4 : 0;

        Tweet tweet = new Tweet(code, obId, createdBy, title, imageUrl, createdAt, likesCount);
        AppState.instance.applyFilter(tweet);

        EventHub.notifyUiChanged();
        TopiFragmentActivity.refreshBadges();
    }

    /**
     * Asks SecureMessenger to upload as many pre-keys as parts[1] states. handleNotifications
     * posts this to the main thread.
     */
    public final void morePreKeysRequired(String[] parts) {
        int preKeyCount = Integer.valueOf(parts[1]).intValue();
        SecureMessenger.getInstance().uploadPreKeys(preKeyCount);
    }

    /**
     * Decrypts one direct message. parts[1] is the sender, parts[2] the device, parts[3] a
     * response id, parts[4] the payload, parts[5] a time in seconds and parts[6] an extra string
     * passed to decryptMessage. The EventForwarder subclass runs when a message is produced.
     */
    public final void encryptedMessage(String[] parts) {
        final long workgroupId    = Long.parseLong(parts[1]);
        int senderDeviceId  = Integer.parseInt(parts[2]);
        long responseId     = Long.parseLong(parts[3]);
        long timestamp      = Long.parseLong(parts[5]) * 1000L;
        String recipeHead   = parts[6];

        SecureMessenger.getInstance().decryptMessage(workgroupId,
                senderDeviceId,
                parts[4],
                recipeHead,
                new EventForwarder(workgroupId, responseId, timestamp) {
            @Override
            public void onMessage(long createdAt, String text, String kindValue, JSONObject payload)
            {
                // Unlike encryptedChats, the sender's profile is requested again for every
                // message. This happens before the forwarder handles it.
                ApiClient.apiClient.requestProfile(workgroupId);
                super.onMessage(createdAt, text, kindValue, payload);
            }
        });
    }

    /**
     * Decrypts one group message. parts[1] is the sender, parts[2] the device, parts[4] the
     * payload, parts[5] the group and parts[6] a time in seconds. A RequestSender receives the
     * result.
     */
    public final void encryptedGroupMessage(String[] parts) {
        long senderId       = Long.parseLong(parts[1]);
        int senderDeviceId  = Integer.parseInt(parts[2]);
        // The value of parts[3] is dropped, but the parse still runs, so a non-numeric field
        // throws before decryption starts.
        Long.parseLong(parts[3]);
        String payload      = parts[4];
        String groupId      = parts[5];
        long timestamp      = Long.parseLong(parts[6]) * 1000L;

        SecureMessenger.getInstance().decryptGroupMessage(senderId,
                senderDeviceId,
                payload,
                groupId,
                new RequestSender(groupId, senderId, timestamp));
    }

    /**
     * Clears visited on known profile parts[1]. Unknown ids are ignored, and no event is sent.
     */
    public final void notifyUnlikedBy(String[] parts) {
        String userId = parts[1];
        Profile profile = ProfileRegistry.getProfile(userId);
        if (profile == null) {
            return;
        }
        profile.visited = false;
    }

    /**
     * Stores rank parts[2] on profile parts[1], with no event.
     */
    public final void notifyScore(String[] parts) {
        String connectionId = parts[1];
        int rank = Integer.valueOf(parts[2]);
        ProfileRegistry.getProfile(connectionId).rank = rank;
    }

    /**
     * Handles a match notification; handleNotifications posts it to the main thread. parts[1] is
     * "Y" for a match, parts[2] the profile, parts[3] a time in seconds and parts[6] the token
     * passed to showMatch.
     */
    public final void notifyMatch(String[] parts) {
        Profile profile = ProfileRegistry.getProfile(parts[2]);
        if (profile == null) {
            return;
        }

        boolean matched        = parts[1].equals("Y");
        // This parse runs before the matched check, so a malformed time throws even for
        // non-matches.
        Date matchedDate       = new Date(Long.valueOf(parts[3]).longValue() * 1000L);
        String profileTitle    = parts[4];
        String userHexColor    = parts[5];
        String tokenString     = parts[6];

        if (!matched) {
            return;
        }
        // No screen in front (the app is in the background): no overlay.
        if (TopiFragmentActivity.resumedInstance != null)
            TopiFragmentActivity.resumedInstance.showMatch(profile,tokenString);
        // Profile listeners are notified for every match, whether or not an overlay was shown.
        ProfileRegistry.notifyProfileUpdated(profile);
    }


    public final void notifyLikedBy(String[] parts) {
        String connectionId = parts[1];
        Profile profile = ProfileRegistry.getProfile(connectionId);
        if (profile == null) {
            return;
        }
        profile.visited = true;
    }

    /**
     * Handles an added friend profile. It creates or updates profile parts[1] with parts[2] and
     * parts[4], then sets headline, the notify flag parts[6] and the hidden flag parts[8]. Event
     * code 1 is sent before the chat room and database are updated.
     */
    public final void addFriend(String[] parts) {
        String registrarId    = parts[1];
        String profileRank    = parts[2];
        String overlayRank    = parts[4];
        String jobTitle       = parts[5];
        boolean inSession     = parts[6].equals("Y");
        boolean hidden        = parts[8].equals("Y");

        Profile profile = ProfileRegistry.getOrCreateProfile(registrarId, profileRank, overlayRank);
        profile.headline = jobTitle;
        profile.notifyEnabled = inSession;
        profile.setHidden(hidden);

        EventHub.handleEvent(this, profile, 1);

        // parts[7] is the last message time in seconds. Only values above 1 are stored, in
        // milliseconds, on the profile's chat room.
        long lastMessageTime  = Long.valueOf(parts[7]);
        if(lastMessageTime > 1)
            ChatRooms.getRoomFor(profile).lastMessageTime = lastMessageTime * 1000;

        // The profile is saved only when it has notifications on or a known last message, so other
        // friends stay in memory only.
        if(profile.notifyEnabled || lastMessageTime > 1)
            ChatDatabase.instance.saveProfile(profile, false);

        // blocked is set to true last, for every ADD_FRIEND, after the event has gone out.
        profile.blocked = true;
    }

    /**
     * Sets the hometown of profile parts[1] to parts[2], with no event.
     */
    public final void notifyHometown(String[] parts) {
        String profileId = parts[1];
        String hometown = parts[2];
        ProfileRegistry.getProfile(profileId).setHometown(hometown);
    }

    /**
     * Stores parts[2] through setAvatarUrl on profile parts[1] and notifies profile listeners.
     */
    public final void notifyAvatarZoomSpec(String[] parts) {
        String profileId = parts[1];
        String zoomSpec = parts[2];
        Profile profile = ProfileRegistry.getProfile(profileId);
        profile.setAvatarUrl(zoomSpec);
        ProfileRegistry.notifyProfileUpdated(profile);
    }

    /**
     * Adds or refreshes an audience question on session parts[2]. parts[3] is the question id,
     * parts[4] the text, parts[5] to parts[7] describe the author and parts[8] the pinned flag.
     * Unknown sessions are ignored.
     */
    public final void newQuestion(String[] parts) {
        String sessionId  = parts[2];

        ScheduleManager manager = ScheduleManager.getInstance();
        Session session = manager.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        Question question;

        String questionId = parts[3];
        String title      = parts[4];
        String authorName= parts[5];
        String authorKey  = parts[6];
        String name       = parts[7];
        boolean pinned    = parts[8].equals("Y");

        // The author's profile is created or updated even when the question already exists, so
        // authors are registered on every NEW_QUESTION.
        Profile owner = ProfileRegistry.getOrCreateProfile(authorName, authorKey, name);

        // An existing question keeps its text, owner and votes, and only pinned is refreshed. A
        // new one starts with 0 votes and VoteState.NONE.
        question = session.findQuestion(questionId);
        if (question == null) {
            question = new Question(questionId, title, owner, 0, Question.VoteState.NONE);
            session.questions.add(question);
        }

        question.pinned = pinned;

        session.notifyRefresh();
    }

    /**
     * Adds a floorplan from the JSON in parts[1]. Listeners are notified even when parsing fails,
     * and the failure is only printed.
     */
    public final void map(String[] parts) {
        try {
            JSONObject data = new JSONObject(parts[1]);
            FloorplanStore.addFloorplan(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventHub.notifyUiChanged();
        FloorplanStore.notifyListeners();
    }

    /**
     * Adds member parts[2] to room parts[1], creating or updating the profile from parts[3] and
     * parts[5]. The status text parts[6] goes into aboutMe.
     */
    public final void notifyJoined(String[] parts) {
        String registrarId    = parts[2];
        ChatRoom chatRoom     = ChatRooms.findRoom(parts[1]);
        String profileRank    = parts[3];
        String overlayRank    = parts[5];
        String status         = parts[6];

        Profile groupMember = ProfileRegistry.getOrCreateProfile(registrarId, profileRank, overlayRank);
        groupMember.aboutMe = status;

        // The room is not null-checked, so an unknown alias throws here, after the profile has
        // already been updated.
        chatRoom.fetchMembersByName(groupMember.userId);
        EventHub.notifyRoomUpdated(chatRoom);
        EventHub.handleEvent(this, groupMember, 2);

        // Only group chats are persisted. The profile is saved directly, and the membership row is
        // written by a task posted to the database handler.
        if(chatRoom.isGroupChat()) {
            ChatDatabase db = ChatDatabase.instance;
            db.saveProfile(groupMember, false);
            db.handler.post(new AddGroupMemberTask(db, chatRoom, groupMember));
        }
    }

    /**
     * Removes member parts[2] from room parts[1] and sends event code 4 with the room, not this
     * handler, as source. Group chats also save the profile and post a RemoveGroupMemberTask to
     * the database handler.
     */
    public final void notifyLeft(String[] parts) {
        String alias = parts[1];
        String memberId = parts[2];
        ChatRoom chatRoom = ChatRooms.findRoom(alias);
        Profile member = ProfileRegistry.getProfile(memberId);
        chatRoom.members.remove(member);
        EventHub.handleEvent(chatRoom, member, 4);
        ChatRooms.notifyRoomUpdated(chatRoom);

        if (chatRoom.isGroupChat()) {
            ChatDatabase db = ChatDatabase.instance;
            db.saveProfile(member, false);
            db.handler.post(new RemoveGroupMemberTask(db, chatRoom, member));
        }
    }

    /**
     * Adds interest parts[2], named parts[3], to profile parts[1]. getAttribute receives both id
     * and name, and event code 7 follows.
     */
    public final void notifyAddedInterest(String[] parts) {
        Profile profile   = ProfileRegistry.getProfile(parts[1]);
        String interestId    = parts[2];
        String name = parts[3];

        AppState state = AppState.instance;
        Interest interest = state.getAttribute(interestId, name);
        profile.addInterest(interest);

        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Removes an interest by the object found under id parts[2] in AppState.attributes. Unlike
     * notifyAddedInterest, it does not call getAttribute.
     */
    public final void notifyRemovedInterest(String[] parts) {
        String profileId = parts[1];
        String interestId   = parts[2];

        Profile profile = ProfileRegistry.getProfile(profileId);
        Interest interest = AppState.instance.attributes.get(interestId);
        profile.interests.remove(interest);
        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Hands photo URL parts[1] and caption parts[2] to PhotoStore.
     */
    public final void galleryItem(String[] parts) {
        String url = parts[1];
        String text = parts[2];

        PhotoStore.instance.addPhoto(url, text);
    }

    /**
     * Makes sure profile parts[1] exists, using parts[2] and parts[3], then appends the registered
     * profile to ProfileRegistry.profileList. followupReset empties the same list.
     */
    public final void followupUser(String[] parts) {
        String registrarId    = parts[1];
        String profileRank     = parts[2];
        String overlayRank     = parts[3];
        ProfileRegistry.getOrCreateProfile(registrarId, profileRank, overlayRank);
        Profile entry = ProfileRegistry.getProfile(registrarId);

        ProfileRegistry.profileList.add(entry);
    }

    /**
     * Hands three favorite counts to their stores: parts[1] to the schedule, parts[2] to speakers
     * and parts[3] to exhibitors. A bad count throws before later stores are updated.
     */
    public final void favoriteCounts(String[] parts) {
        ScheduleManager.getInstance().onUpdate(Integer.parseInt(parts[1]));
        SpeakerStore.getInstance().onCountChanged(Integer.parseInt(parts[2]));
        ExhibitorList.getInstance().onCountLoaded(Integer.parseInt(parts[3]));

        EventHub.notifyUiChanged();
    }

    /**
     * Sets the absolute exhibitor count parts[1] for list parts[2]. EXHIBITOR and EXHIBITOR_DEL in
     * loaded mode then adjust this value by one.
     */
    public final void exhibitorsCount(String[] parts) {
        ExhibitorList.getInstance().setCount(Integer.parseInt(parts[1]), parts[2]);
        EventHub.notifyUiChanged();
    }

    /**
     * Sets the absolute speaker count parts[1] for list parts[2], the base that speaker() and
     * speakerDeleted adjust by one in loaded mode.
     */
    public final void speakersCount(String[] parts) {
        SpeakerStore.getInstance().putPosition(Integer.parseInt(parts[1]), parts[2]);
        EventHub.notifyUiChanged();
    }

    /**
     * Turns the event info section on only when parts[1] is "1". Any other value leaves
     * AppState.eventInfo null. A new EventInfo replaces any previous one.
     */
    public final void eventInfo(String[] parts) {
        AppState state = AppState.instance;
        boolean eventEnabled = "1".equals(parts[1]);

        state.eventInfo = null;

        if (eventEnabled) {
            state.eventInfo = new EventInfo();
        }

        // notify agendas
        for(EventInfosFragment eventInfos : (Set<EventInfosFragment>) (Set) EventHub.activityListeners) {
            eventInfos.loadEvents();
        }
    }

    /**
     * Decrypts a batch of stored group messages from the "messages" array in parts[1]. Each one
     * takes the same path as encryptedGroupMessage. A JSON error stops the batch, and messages
     * before it have already been handed to the messenger.
     */
    public final void encryptedGroupChats(String[] parts) {
        SecureMessenger messenger = SecureMessenger.getInstance();

        try {
            JSONObject jRoot = new JSONObject(parts[1]);

            JSONArray jStoredMessages = jRoot.getJSONArray("messages");

            for (int i = 0; i < jStoredMessages.length(); ++i) {
                JSONObject jStoredMessage = jStoredMessages.getJSONObject(i);

                long serverUid       = jStoredMessage.getLong("fromUserId");
                int senderDeviceId   = jStoredMessage.getInt("fromUserDevice");
                jStoredMessage.getLong("id");
                String payload       = jStoredMessage.getString("payload");
                // getInt reads the seconds, and the 1000L factor then turns the product into a
                // long millisecond value.
                long createdAt       = jStoredMessage.getInt("timestamp") * 1000L;
                String groupId       = jStoredMessage.getString("groupId");

                messenger.decryptGroupMessage(serverUid,
                        senderDeviceId,
                        payload,
                        groupId,
                        new RequestSender(groupId, serverUid, createdAt));
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Decrypts a batch of stored direct messages from parts[1]. Each message gets its own
     * EventForwarder, and all of them share one set of sender ids.
     */
    public final void encryptedChats(String[] parts) {
        SecureMessenger messenger = SecureMessenger.getInstance();
        // The set lives for one batch, so a sender's profile is requested at most once per batch.
        // Five messages from user 42 cause a single requestProfile(42).
        final Set<Long> profRetrievalRequestIds = new HashSet<>();

        try {
            JSONObject jRoot = new JSONObject(parts[1]);

            JSONArray jStoredMessages = jRoot.getJSONArray("messages");

            for (int i = 0; i < jStoredMessages.length(); ++i) {
                JSONObject jStoredMessage = jStoredMessages.getJSONObject(i);

                final long serverUid = jStoredMessage.getLong("fromUserId");
                int senderDeviceId   = jStoredMessage.getInt("fromUserDevice");
                long messageId       = jStoredMessage.getLong("id");
                String payload       = jStoredMessage.getString("payload");
                long createdAt       = 1000L * jStoredMessage.getInt("timestamp");

                // The "identity" string fills the parameter that encryptedMessage fills from
                // parts[6].
                messenger.decryptMessage(serverUid,
                        senderDeviceId,
                        payload,
                        jStoredMessage.getString("identity"),
                        new EventForwarder(serverUid, messageId, createdAt) {
                            @Override
                            public void onMessage(long time, String text, String kindValue, JSONObject data) {

                                if (!profRetrievalRequestIds.contains(serverUid)) {
                                    ApiClient.apiClient.requestProfile(serverUid);
                                    profRetrievalRequestIds.add(serverUid);
                                }

                                super.onMessage(time, text, kindValue, data);
                            }
                        }
                );
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Marks the newest undelivered messages of room parts[1] as status 1. It then updates the
     * database and any attached chat screen, and for direct chats stores the room's last status.
     */
    public final void delivered(String[] parts) {
        ChatRoom chatRoom = ChatRooms.findRoom(parts[1]);

        if(chatRoom == null)
            return;

        MessageList messages = chatRoom.messages;

        // The walk goes from newest to oldest. It skips messages that are not own or not
        // persistable, and it stops at the first own message that is already delivered or failed.
        // If the own messages are A and B pending, then C delivered, A and B get status 1 and C
        // ends the walk.
        for (int i=messages.messages.size()-1 ; i>=0 ; --i) {
            Message2 msg = messages.messages.get(i);

            if (msg.isSelfOwned() && msg.isPersistable()) {
                if (msg.isDelivered() || msg.isFailed()) {
                    break;
                }
                msg.status = 1;
            }
        }

        // The database update receives the room and status 1, and it runs even when no message
        // changed in memory.
        ChatDatabase.instance.updateMessageStatus(chatRoom, 1);
        ChatFragment listener = chatRoom.ui;
        if (listener != null) {
            listener.refreshAdapter();
        }

        // The last-message status is only stored when the newest message in the direct chat is
        // one's own. The write runs as a task on the database handler.
        if(chatRoom.isDirectChat() && chatRoom.messages.isLastSelfOwned()) {
            chatRoom.setLastType(Integer.valueOf(1));
            ChatDatabase db = ChatDatabase.instance;
            db.handler.post(new UserStatusTask(db, chatRoom));
        }

        ChatRooms.notifyRoomUpdated(chatRoom);
    }

    /**
     * Tells each PhotoFeed observer that post parts[1] was removed. PhotoFeed.items itself is left
     * unchanged here.
     */
    public final void deletedWallItem(String[] parts) {
        PhotoFeed photoFeed = PhotoFeed.instance;
        long postId = Long.parseLong(parts[1]);
        for (PhotoFeed.PhotoFeedListener listener : photoFeed.observers) {
            listener.onPhotoRemoved(postId);
        }
    }

    /**
     * Removes comment parts[2] from post parts[1] in PhotoFeed.items. The post's comment count
     * drops by one and the preview builder loses the matching comment. Observers are notified even
     * when the post is not found.
     */
    public final void deletedWallComment(String[] parts) {
        long postId = Long.parseLong(parts[1]);
        long commentId = Long.parseLong(parts[2]);
        for (EventDetail.Builder post : PhotoFeed.instance.items) {
            if (post.getId() != postId) {
                continue;
            }
            CommentPreview.Builder commentList = post.getCommentsBuilder();
            // The count goes down before the preview is searched, so it drops by one even if the
            // preview does not hold that comment.
            post.setCommentCount(post.getCommentCount() - 1);
            for (int i = 0; i < commentList.getCommentCount(); i++) {
                Comment comment = commentList.getComment(i);
                if (comment.getId() == commentId) {
                    commentList.removeComment(i);
                    break;
                }
            }
            // The edited preview builder is written back to the post.
            post.setComments(commentList);
            break;
        }
        for (PhotoFeed.PhotoFeedListener listener : PhotoFeed.instance.observers) {
            listener.onPhotoTimeUpdated(postId, commentId);
        }
    }

    /**
     * Removes message parts[1] from room parts[2] on the main thread. parts[3] is a server time in
     * seconds, converted to milliseconds. Unknown rooms are ignored. The final locals are captured
     * by the Runnable.
     */
    public final void deletedQuestion(String[] parts) {
        final long questionId = Long.parseLong(parts[1]);
        String roomId = parts[2];
        final long serverTime = 1000L * Long.parseLong(parts[3]);

        final ChatRoom room = ChatRooms.findRoom(roomId);
        if(room == null)
            return;

        AppManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                room.removeMessages(questionId, serverTime);
            }
        });
    }

    /**
     * Follows the same steps as deletedQuestion: both call room.removeMessages on the main thread
     * with a message id and a server time in milliseconds.
     */
    public final void deleteMessages(String[] parts) {
        final long messageId = Long.parseLong(parts[1]);
        String roomId = parts[2];
        final long serverTime = 1000L * Long.parseLong(parts[3]);

        final ChatRoom room = ChatRooms.findRoom(roomId);
        if(room == null)
            return;

        AppManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                room.removeMessages(messageId, serverTime);
            }
        });
    }

    /**
     * Handles a sponsor deletion: "0" clears AppState.speakers, and any other id removes the
     * object getSpeaker returns for it. Both cases notify UpdateNotifier and EventHub.
     */
    public final void sponsorDeleted(String[] parts) {
        String sponsorId = parts[1];

        if (sponsorId.equals("0")) {
            AppState.instance.speakers.clear();
        }
        else {
            AppState state = AppState.instance;
            Speaker2 sponsor = state.getSpeaker(sponsorId);
            state.speakers.remove(sponsor);
        }

        UpdateNotifier.getInstance().notifyListeners();
        EventHub.notifyUiChanged();
    }

    /**
     * Handles a speaker deletion. "0" is checked first, so it clears every speaker even when
     * counts are loaded. In loaded mode only the count for list parts[2] drops by one. Otherwise
     * the speaker object is removed. The store's listeners are notified in every case.
     */
    public final void speakerDeleted(String[] parts) {
        SpeakerStore store = SpeakerStore.getInstance();
        String id = parts[1];

        // special case: delete all companies
        if (id.equals("0")) {
            store.speakers.clear();
        }
        else if (store.loaded) {
            String listId = parts[2];
            int totalSpeakers = store.countByList(listId) - 1;
            store.putPosition(totalSpeakers, listId);
        }
        else {
            // fast removal
            Speaker speaker = store.findById(id);
            store.speakers.remove(speaker);
        }

        SpeakerStore.getInstance().notifyListeners();
        EventHub.notifyUiChanged();
    }

    public final void twitterKeyword(String[] parts) {
        AppState state = AppState.instance;
        String keywords = parts[1];

        state.message = "";

        for(String token : keywords.split(" ")) {
            if(token.length() == 0)
                continue;

            if(!token.startsWith("#") && !token.startsWith("@"))
                token = "#" + token;

            // A separator is added only after the first kept token, so the result has no leading
            // or doubled spaces.
            if(state.message.length() > 0)
                state.message = state.message + " ";

            state.message = state.message + token;
        }

        EventHub.notifyUiChanged();
    }

    /**
     * Marks own messages up to acknowledged sequence id parts[2] as status 2 in room parts[1]. It
     * then updates the database and the screen, and for direct chats stores the last status.
     */
    public final void messageAck(String[] parts) {
        ChatRoom chatRoom = ChatRooms.findRoom(parts[1]);

        if(chatRoom == null)
            return;

        long ackedId = Long.parseLong(parts[2]);
        MessageList messages = chatRoom.messages;

        // The walk goes from newest to oldest and stops only at a failed own message. Messages
        // already at status 2 do not stop it. With an acknowledged id of 15 and own sequence ids
        // 17, 16, 15 and 14, only 15 and 14 get status 2.
        for (int i=messages.messages.size()-1 ; i>=0 ; --i) {
            Message2 msg = messages.messages.get(i);

            if (!msg.isSelfOwned() || !msg.isPersistable()) {
                continue;
            }
            if (msg.isFailed()) {
                break;
            }
            if (msg.sequenceId <= ackedId) {
                msg.status = 2;
            }
        }

        ChatDatabase.instance.updateMessageStatus(chatRoom, 2);
        ChatFragment listener = chatRoom.ui;
        if (listener != null) {
            listener.refreshAdapter();
        }

        if(chatRoom.isDirectChat() && chatRoom.messages.isLastSelfOwned()) {
            chatRoom.setLastType(Integer.valueOf(2));
            ChatDatabase db = ChatDatabase.instance;
            db.handler.post(new UserStatusTask(db, chatRoom));
        }

        ChatRooms.notifyRoomUpdated(chatRoom);
    }

    /**
     * Stores the numeric type in AppState.selectedIndex and commits it to preferences under
     * "polygonType".
     */
    public final void polygonType(String[] parts) {
        int configId = Integer.valueOf(parts[1]);
        AppState.instance.selectedIndex = configId;
        Preferences.prefsEditor.putInt("polygonType", configId).commit();
    }

    /**
     * The same string from parts[1] goes into AppState.sessionToken and into the "polygonName"
     * preference.
     */
    public final void polygonName(String[] parts) {
        AppState.instance.sessionToken = parts[1];
        String label = parts[1];
        Preferences.prefsEditor.putString("polygonName", label).commit();
    }

    /**
     * Sets the logo URL. Values shorter than 3 characters clear AppState.query and leave the saved
     * preference unchanged.
     */
    public final void polygonLogo(String[] parts) {
        String url = parts[1];
        if(url.length() < 3) {
            AppState.instance.query = "";
            return;
        }

        if(!url.contains("http")) {
            url = "http://" + Preferences.getCdn() + '/' + url;
        }

        AppUtils.logDebugTagged("NotifHandler", new Object[]{url});

        AppState.instance.query = url;
        Preferences.prefsEditor.putString("polygonLogoUrl", url).commit();
    }

    /**
     * Stores the numeric id parts[1] and the token parts[2] on AppState.
     */
    public final void polygonId(String[] parts) {
        AppState.instance.eventId = Integer.parseInt(parts[1]);
        AppState.instance.token = parts[2];
    }

    public final void polygonFlags(String[] parts) {
        AppState.instance.flags = Integer.parseInt(parts[1]);
    }

    /**
     * Applies a new configuration JSON. It keeps the raw string, sets the primary color from
     * colors.main, resets the notes store, stops and clears the beacons, and recolors the UI.
     */
    public final void polygonConfig(String[] parts) {
        AppState state = AppState.instance;
        String config = parts[1];
        state.config = config;
        // The color is reset first, so a missing or invalid colors.main leaves it at 0.
        state.primaryColor = 0;

        if (config != null && config.length() > 0) {
            try {
                JSONObject data = new JSONObject(config);
                data = data.getJSONObject("colors");
                state.primaryColor = Color.parseColor("#" + data.getString("main"));
            }
            catch (JSONException ignored) {
            }
        }

        // Notes start over as an empty map that counts as loaded.
        NoteStore noteStore  = NoteStore.instance;
        noteStore.loaded = true;
        noteStore.notesById = new HashMap<>();

        // Beacons stay stopped and empty until a later BEACONS notification rebuilds them and
        // calls start().
        BeaconManager beaconManager = BeaconManager.instance;
        beaconManager.stop();
        beaconManager.beaconsById.clear();

        EventHub.notifyUiChanged();

        // The recolor is posted to the UI thread only while an activity instance exists. Without
        // one, only the stored state changes.
        Activity activity = TopiFragmentActivity.instance;

        if (activity != null) {
            activity.runOnUiThread(new RecolorRunnable());
        }
    }

    /**
     * Keeps the raw string parts[1] in AppState.settingsJson.
     */
    public final void polygonCode(String[] parts) {
        AppState.instance.settingsJson = parts[1];
    }

    public final void polygonCapabilities(String[] parts) {
        AppState.instance.optionFlags = Integer.parseInt(parts[1]);
    }

    /**
     * Sets the own profile's headline, with no event or listener call.
     */
    public final void jobTitle(String[] parts) {
        ProfileRegistry.selfProfile.headline = parts[1];
    }

    /**
     * Stores the own hometown as a Location2 whose middle field is parts[1] and whose outer fields
     * are empty.
     */
    public final void hometown(String[] parts) {
        ProfileRegistry.selfProfile.hometown = new Location2("", parts[1], "");
    }

    /**
     * Sets extraMe on profile parts[1] and sends event code 7.
     */
    public final void notifyExtraMe(String[] parts) {
        final Profile profile = ProfileRegistry.getProfile(parts[1]);

        String status = parts[2];
        // Newlines become " - ", so "a\nb" is stored as "a - b".
        status = status.replaceAll("\n", " - ");
        profile.extraMe = status;

        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Applies the own avatar from parts[1]. An empty value only shows a toast. A non-empty one is
     * stored as avatarPath, the previous URL is cleared, and listeners and EventHub are notified.
     */
    public final void avatar(String[] parts) {
        String photoUrl = parts[1];
        if(photoUrl.length() == 0)
            Toast.makeText(AppManager.instance.context, R.string.NOTIF_NO_AVATAR_IMPORTED, Toast.LENGTH_LONG).show();
        else {
            Profile profile = ProfileRegistry.selfProfile;
            profile.avatarPath = photoUrl;
            profile.setAvatarUrl((String) null);
            // my profile's screen shows the new picture
            profile.notifyListeners();

            EventHub.handleEvent(this, ProfileRegistry.selfProfile, 7);
        }
    }

    /**
     * Applies another user's avatar path, clears that profile's URL and sends event code 7. Unlike
     * avatar(), the profile's own listeners are not called.
     */
    public final void notifyAvatar(String[] parts) {
        String topiId     = parts[1];
        String photoUrl   = parts[2];
        final Profile profile = ProfileRegistry.getProfile(topiId);
        profile.avatarPath = photoUrl;
        profile.setAvatarUrl((String) null);

        EventHub.handleEvent(this, profile, 7);
    }

    public final void notifyAboutMe(String[] parts) {
        final Profile profile = ProfileRegistry.getProfile(parts[1]);
        // Escaped newlines in the text are turned back into real ones before storing.
        profile.aboutMe = Utils.unescapeNewlines(parts[2]);

        EventHub.handleEvent(this, profile, 7);
    }

    /**
     * Sets the own aboutMe as received, with no unescaping and no event.
     */
    public final void aboutMe(String[] parts) {
        String aboutMe = parts[1];
        ProfileRegistry.selfProfile.aboutMe = aboutMe;
    }

    /**
     * Adds one stored direct message to history; handleNotifications posts this to the main
     * thread. parts[1] is both the room id and the sender id, parts[2] is "N" for one's own
     * message, and parts[3] is the kind.
     */
    public final void history(String[] parts) {
        String sessionId = parts[1];

        if (parts[3].equals("TYPING"))
            return;

        // History is only applied to rooms that already exist. It never creates one.
        if (!ChatRooms.rooms.containsKey(sessionId)) {
            return;
        }

        ChatRoom chatRoom = ChatRooms.findRoom(sessionId);

        String ownSender = parts[1];

        Profile profile;
        if (parts[2].equals("N")) {
            profile = ProfileRegistry.selfProfile;
        }
        else {
            profile = ProfileRegistry.getOrCreateProfile(ownSender, "", "");
        }

        Message2 notificationObject = null;

        // Any parse failure is swallowed and leaves null, so malformed history entries are dropped
        // without a log.
        try {
            notificationObject = AppUtils.parseMessage(chatRoom, profile, parts);
        }catch (Exception e) {}

        if (notificationObject == null) {
            return;
        }

        // The message goes into the room's history and into the database, and no listener is
        // notified here.
        chatRoom.addMessageHistory(notificationObject);
        ChatDatabase.instance.addHistory(chatRoom, notificationObject);
    }

    /**
     * Adds one stored group message. parts[1] is the room, parts[2] the sender, where "0" means
     * one's own message, parts[3] and parts[4] complete the sender profile, and parts[5] is the
     * kind. Typing entries and unknown rooms are ignored.
     */
    public final void groupHistory(String[] parts) {
        String id = parts[1];

        if (parts[5].equals("TYPING")) {
            return;
        }

        ChatRoom chatRoom = ChatRooms.findRoom(id);
        if(chatRoom == null) {
            return;
        }

        String senderId = parts[2];
        String deviceId = parts[3];
        String sessionId = parts[4];
        Profile profile;

        if (senderId.equals("0")) {
            profile = ProfileRegistry.selfProfile;
        } else {
            profile = ProfileRegistry.getOrCreateProfile(senderId, deviceId, sessionId);
        }

        Message2 notificationObject = null;
        try {
            // This uses the legacy parser, and like history() it drops entries that fail to parse
            // without logging.
            notificationObject = AppUtils.parseLegacyMessage(chatRoom, profile, parts);
        }catch (Exception e) {}

        if (notificationObject == null) {
            return;
        }

        chatRoom.addMessageHistory(notificationObject);
        ChatDatabase.instance.addHistory(chatRoom, notificationObject);
    }

    /**
     * Applies a live group message; handleNotifications posts it to the main thread and logs its
     * exceptions. parts[1], parts[7] and parts[8] give the sender, parts[2] the room, parts[3] the
     * kind, parts[4] the text, parts[6] the server time, parts[11] optional JSON and parts[12] the
     * notification flag.
     */
    public final void groupMessage(String[] parts) throws ParseException, JSONException {
        String sessionId = parts[2];
        String senderLabel = parts[3];

        String messageBody = parts[4];

        // The server time has no zone, so " GMT" is appended, and the pattern's z reads it as UTC.
        String serverDateFmt = parts[6] + " GMT";
        final Long createdAt = org.apache.commons.lang3.time.DateUtils.parseDate(serverDateFmt, "yyyy-MM-dd HH:mm:ss z").getTime();

        // The message object is built, and its JSON loaded, before the TYPING and SYS checks, so a
        // typing notification still goes through date parsing.
        Message2 message = AppUtils.createNotificationObject(sessionId, messageBody,
                ProfileRegistry.getOrCreateProfile(parts[1], parts[7], parts[8]), senderLabel);

        message.clearPending();

        message.createdAt = createdAt;

        if(parts.length > 11)
            message.loadJson(parts[11]);

        final String alias = parts[2];
        final String prefix = parts[3];
        final String text = parts[4];

        final ChatRoom chatRoom = ChatRooms.findRoom(alias);
        final Profile profile = ProfileRegistry.getOrCreateProfile(parts[1], parts[7], parts[8]);

        // Typing notifications update the indicator and return, so they never reach the message
        // list.
        if (prefix.equals("TYPING")) {
            handleTyping(profile, chatRoom, text);
            return;
        }

        // System tags add an invitation entry, and processing continues, so the SYS message itself
        // is also added below unless its type is 12.
        if (prefix.equals("SYS")) {
            String sysMessageTag = parts[4];

            if (sysMessageTag.equals("CROKI_JOINED")) {
                notifyCrokiChange(chatRoom, profile, 2);
            }
            else if (sysMessageTag.equals("CROKI_LEFT")) {
                notifyCrokiChange(chatRoom, profile, 3);
            }
            else if (sysMessageTag.equals("CROKI_CLEAR")) {
                notifyCrokiCleared(chatRoom, profile, 4);
            }
        }

        // Messages of type 12 stop here, after any system handling above.
        if (message.type == 12) {
            return;
        }

        final boolean isNotification = parts.length > 12 && parts[12].equals("Y");

        // When the room reports isReady(), the message is stored with status 2, and type 5
        // messages also trigger a member refetch.
        if (chatRoom.isReady()) {
            message.status = 2;

            if(message.type == 5)
                chatRoom.fetchMembers(null);
        }

        chatRoom.addMessage(message);

        EventHub.deliver(profile, chatRoom, message, isNotification);

        // Only rooms that are not ready and whose alias starts with "POLY-" raise the global
        // counter and refresh the badges.
        if(!chatRoom.isReady() && !prefix.equals("TYPING") && alias.startsWith("POLY-")) {
            AppState.instance.counter++;
            TopiFragmentActivity.refreshBadges();
        }
    }

    /**
     * Applies a live direct message; handleNotifications posts it to the main thread. parts[1] is
     * the sender, which is also the room id, parts[2] the kind, parts[3] the body, parts[4] the
     * server time, parts[6] the sequence id, parts[7] the payload and parts[9] optional JSON.
     */
    public final void handleMessage(String[] parts) throws ParseException {
        String senderId = parts[1];
        String kind = parts[2];
        String body = parts[3];
        Profile profile = ProfileRegistry.getProfile(senderId);

        // Typing only updates a room that already exists and returns before any room is created.
        if (kind.equals("TYPING")) {
            ChatRoom chatRoom = ChatRooms.findRoom(senderId);
            if (chatRoom != null) {
                handleTyping(profile, chatRoom, parts[3]);
                ChatRooms.notifyRoomUpdated(chatRoom);
            }
            return;
        }

        // Every other kind creates the room if needed, so a first message from someone opens a
        // conversation.
        ChatRoom chatRoom = ChatRooms.getOrCreateRoom(senderId);

        if (kind.equals("SYS")) {
            if (body.equals("CROKI_JOINED")) {
                notifyCrokiChange(chatRoom, profile, 2);
            }
            else if (body.equals("CROKI_LEFT")) {
                notifyCrokiChange(chatRoom, profile, 3);
            }
            else if (body.equals("CROKI_CLEAR")) {
                notifyCrokiCleared(chatRoom, profile, 4);
            }
        }

        String serverDate = parts[4];
        Long sequenceId = Long.parseLong(parts[6]);
        // Notifications with fewer than ten fields pass null to loadJson.
        String json = parts.length > 9 ? parts[9] : null;

        Message2 message = AppUtils.createMessageObject(senderId, body, ProfileRegistry.getProfile(senderId), kind, sequenceId);

        // Only TEXT and "0" kinds take their payload from parts[7].
        if (kind.equals("TEXT") || kind.equals("0")) {
            message.payload = parts[7];
        }

        // An empty server time keeps the createdAt the factory set.
        if (!serverDate.equals("")) {
            message.createdAt = org.apache.commons.lang3.time.DateUtils.parseDate(serverDate + " GMT", "yyyy-MM-dd HH:mm:ss z").getTime();
        }

        message.setSequenceId(sequenceId.longValue());
        message.clearPending();
        message.loadJson(json);

        // A room that reports isReady() sends a read receipt for this sequence id at once and
        // stores the message with status 2.
        if (chatRoom.isReady()) {
            ApiClient.apiClient.sendReadReceipt(chatRoom, message.sequenceId, null);
            message.status = 2;
        }

        chatRoom.addMessage(message);
        EventHub.deliver(profile, chatRoom, message, false);
        ChatRooms.refreshListeners();
    }

    /**
     * Records member parts[2] of room parts[1]. The profile is built from parts[2], parts[3] and
     * parts[5], with aboutMe parts[6], headline parts[8] and status parts[9]. Group chats also get
     * a database save and an AddGroupMemberTask.
     */
    public final void groupMember(String[] parts) {
        final String alias = parts[1];
        final Profile profile = ProfileRegistry.getOrCreateProfile(parts[2], parts[3], parts[5]);
        profile.aboutMe = parts[6];
        profile.headline = parts[8];
        profile.setStatus(parts[9]);

        final ChatRoom chatRoom = ChatRooms.findRoom(alias);
        // The room is not null-checked, so an unknown alias throws here, after the profile fields
        // have been set.
        chatRoom.fetchMembersByName(profile.userId);

        if(chatRoom.isGroupChat()) {
            ChatDatabase db = ChatDatabase.instance;
            db.saveProfile(profile, false);
            db.handler.post(new AddGroupMemberTask(db, chatRoom, profile));
        }

        EventHub.notifyRoomUpdated(chatRoom);
    }

    /**
     * Appends a FileType built from parts[1], parts[2], parts[4], parts[5], parts[7] and parts[9],
     * then refreshes the tabs. Repeated ids are appended again, and fileDeleted removes the first
     * match.
     */
    public final void file(String[] parts) {
        int id = Integer.valueOf(parts[1]);
        String extensions = parts[2];
        String icon = parts[4];
        String name = parts[5];
        boolean cloudFlag = parts[7].equals("Y");
        String appName = parts[9];

        FileType fileType = new FileType(id, icon, name, extensions, cloudFlag, appName);
        AppState.instance.fileTypes.add(fileType);
        EventHub.refreshTabs();
    }

    /**
     * Applies category name parts[2] and two hex colors to every sponsor whose group equals the
     * decimal form of id parts[1]. The first color goes to type and the second to priority.
     */
    public final void sponsorCategory(String[] parts) {
        int companyListId = Integer.parseInt(parts[1]);
        String companyName = parts[2];
        int firstColor = Color.parseColor("#" + parts[3]);
        int secondColor = Color.parseColor("#" + parts[4]);

        AppState state = AppState.instance;
        // The sponsor list is sorted in place by its natural order before the category is applied.
        Collections.sort(state.speakers);

        for(Speaker2 sponsor : state.speakers) {
            // group must hold the plain decimal string that sponsor() stores. A sponsor whose
            // colors failed to parse kept its earlier group, so it may not match here.
            if(!sponsor.group.equals(String.valueOf(companyListId)))
                continue;

            sponsor.category = companyName;
            sponsor.type = firstColor;
            sponsor.priority = secondColor;
            sponsor.notifyListeners();
        }

        UpdateNotifier.getInstance().notifyListeners();
    }

    /**
     * Stores numeric state parts[1] and image URL parts[2] on StateHolder, with no listener call.
     */
    public final void splash(String[] parts) {
        StateHolder splashInfo = StateHolder.INSTANCE;
        int id = Integer.parseInt(parts[1]);
        String imageUrl = parts[2];

        splashInfo.state = id;
        splashInfo.label = imageUrl;
    }

    /**
     * The server's answer to the version the client logged in with: "Y" when it may no longer be
     * used (the upgrade is forced), "N" when a newer one is available. TopiFragmentActivity shows
     * UpgradeDialog on resume.
     */
    public final void upgrade(String[] parts) {
        AppState.instance.pendingSync = true;
        AppState.instance.offline = parts[1].equals("Y");
    }

    /**
     * Sets the absolute unread count of the buzz feed, then refreshes the UI and the badges.
     */
    public final void unreadBuzz(String[] parts) {
        TweetFeed.INSTANCE.unreadCount = Integer.parseInt(parts[1]);
        EventHub.notifyUiChanged();
        TopiFragmentActivity.refreshBadges();
    }

    /**
     * Sets the headline of profile parts[1] and sends event code 7 for it.
     */
    public final void notifyJobTitle(String[] parts) {
        String profileId = parts[1];
        String jobTitle = parts[2];
        ProfileRegistry.getProfile(profileId).headline = jobTitle;

        EventHub.handleEvent(this, ProfileRegistry.getProfile(profileId), 7);
    }

    /**
     * Creates or fully updates a contact profile from a long positional record, then registers it
     * with ProfileRegistry.addContact. Listeners hear about it only when parts[20] is "Y".
     */
    public final void addContact(String[] parts) {
        Profile profile = ProfileRegistry.getOrCreateProfile(parts[2], parts[3], parts[5]);
        profile.favorite = parts[9].equals("Y");
        profile.setKind(Integer.valueOf(parts[13]).intValue());
        profile.headline = parts[14];

        String affiliationList = parts[15];
        List<Affiliation> affiliations = new ArrayList<>();
        // Affiliations and interests arrive as '|'-separated "id:name" pairs. For example,
        // "3:Speaker|5:Press" yields two affiliations. Each new list replaces the previous one
        // completely.
        for (String entry : AppUtils.splitString(affiliationList, '|')) {
            String[] fields = AppUtils.splitString(entry, ':');
            app.beacon.Category badge = AppState.instance.getBadge(fields[0], fields[1]);
            affiliations.add(new Affiliation(badge, 0, "", null));
        }
        profile.affiliations = affiliations;

        String interestList = parts[16];
        List<Interest> interests = new ArrayList<>();
        for (String entry : AppUtils.splitString(interestList, '|')) {
            String[] fields = AppUtils.splitString(entry, ':');
            interests.add(AppState.instance.getAttribute(fields[0], fields[1]));
        }
        profile.interests = interests;

        // Because parts[23] is written later, it replaces the headline taken from parts[14].
        profile.rank = Integer.valueOf(parts[18]);
        profile.available = parts[19].equals("Y");
        profile.placeholderReplaced = parts[21].equals("Y");
        profile.featured = parts[22].equals("Y");
        profile.headline = parts[23];
        profile.setStatus(parts[24]);
        profile.setAvatarUrl(parts[25]);
        profile.setHometown(parts[26]);
        profile.visited = parts[27].equals("Y");
        profile.addBoost(Integer.parseInt(parts[28]), Integer.parseInt(parts[29]));
        profile.level = Integer.parseInt(parts[30]);
        ProfileRegistry.addContact(profile);

        // Contacts sent without "Y" in parts[20] are stored without notifying the profile
        // listeners.
        if (parts[20].equals("Y")) {
            for (ProfileRegistry.ProfileListener listener : ProfileRegistry.listeners) {
                listener.onProfilesChanged();
            }
        }
    }

    /**
     * Creates a chat room if alias parts[1] is new, or finds the existing one. It then records the
     * inviter, the last message time, and, if requested, a snack on the owner's room screen.
     */
    public final void newGroupChatRoom(String[] parts) {
        String roomId = parts[1];
        // 5 is the room type used when parts[9] is 2, because that case keeps the starting value.
        int roomType = 5;
        boolean openRoom = parts[5].equals("Y");
        parts[6].equals("Y");
        String invitedBy = parts[8];
        Integer.valueOf(parts[9]).intValue();
        String ownerId = parts[13];

        ChatRoom chatRoom;
        if (!ChatRooms.rooms.containsKey(roomId)) {
            String alias = parts[1];
            String title = parts[2];
            parts[7].equals("Y");
            int typeValue = Integer.valueOf(parts[9]);
            boolean readOnly = false;
            // Mapping from parts[9] to room type: 0 becomes 2, 1 becomes 1, 2 stays 5, 4 becomes 1
            // and read-only, 8 stays 8, and any other value becomes 4. Existing rooms keep their
            // type.
            switch (typeValue) {
                case 0:
                    roomType = 2;
                    break;
                case 1:
                    roomType = 1;
                    break;
                case 2:
                    break;
                case 4:
                    roomType = 1;
                    readOnly = true;
                    break;
                case 8:
                    roomType = 8;
                    break;
                default:
                    roomType = 4;
                    break;
            }

            chatRoom = ChatRooms.createRoom(alias, title, roomType);
            if (readOnly) {
                chatRoom.setReadOnly(true);
            }

            // Only newly created group chats get a CreateGroupTask on the database handler.
            if (chatRoom.isGroupChat()) {
                ChatDatabase db = ChatDatabase.instance;
                db.handler.post(new CreateGroupTask(db, chatRoom));
            }

            // The invitation notice is added only for new group chats that name an inviter and
            // whose owner is not the own profile.
            if (chatRoom.isGroupChat() && invitedBy.length() > 0 && !ownerId.equals(ProfileRegistry.selfProfile.userId)) {
                String info = AppManager.instance.context.getString(R.string.INFO_INVITED_BY, invitedBy);
                chatRoom.addMessage(new InfoMessage(info));
            }
        } else {
            chatRoom = ChatRooms.findRoom(roomId);
        }

        // The inviter is stored on new and existing rooms alike.
        chatRoom.setInvitedBy(invitedBy);

        // Older notifications may lack parts[12]. The time there is in seconds, and only positive
        // values are stored, in milliseconds.
        if (parts.length > 12) {
            long lastMessageTime = Long.parseLong(parts[12]);
            if (lastMessageTime > 0L) {
                chatRoom.lastMessageTime = lastMessageTime * 1000L;
            }
        }

        // The snack goes to the screen of the owner's room, which is created if missing. It shows
        // the new room's id.
        if (openRoom) {
            ChatFragment listener = ChatRooms.getOrCreateRoom(ownerId).ui;
            if (listener != null) {
                listener.showSnack(roomId);
            }
        }
    }

    /**
     * Adds parts[1] to AppState.invalidTokens.
     */
    public final void invalidToken(String[] parts) {
        String token = parts[1];
        AppState.instance.invalidTokens.add(token);
    }

    /**
     * Replaces the polls from the JSON in parts[1]. On a JSON error nothing is notified and the
     * error is ignored.
     */
    public final void polls(String[] parts) {
        try {
            Polls.loadPolls(new JSONObject(parts[1]));
            Polls.notifyListeners();
        } catch (JSONException ignored) {
        }
    }

    public final void scheduleAvailable(String[] parts) {
        ScheduleManager manager = ScheduleManager.getInstance();
        // loaded and loaded2 always end up equal here: "Y" makes both true, and anything else
        // makes both false. Dates, ids and categories are emptied in either case.
        manager.loaded2 = manager.loaded = "Y".equals(parts[1]);
        manager.sessionsByDate.clear();
        manager.sessionsById.clear();
        manager.categories.clear();
        ScheduleManager.getInstance().notifyListeners();
    }

    /**
     * Maps CDN name parts[1] to host parts[2], replacing any earlier host for that name.
     */
    public final void cdns(String[] parts) {
        CdnHosts registry = CdnHosts.instance;
        String name = parts[1];
        String host = parts[2];
        registry.hostOverrides.put(name, host);
    }

    public final void banner(String[] parts) {
        Slot slot = new Slot();
        slot.id = Integer.parseInt(parts[1]);
        // image url, link url, sort position, display time in seconds
        slot.room = parts[2];
        slot.title = parts[3];
        slot.day = Integer.parseInt(parts[4]);
        slot.startHour = Integer.parseInt(parts[5]);
        // Banners are appended without looking for an existing slot with the same id, and
        // bannerDeleted removes the first match.
        SlotRegistry.INSTANCE.slots.add(slot);
        EventHub.notifyUiChanged();
    }

    /**
     * Empties the follow-up list that followupUser appends to.
     */
    public final void followupReset() {
        ProfileRegistry.profileList.clear();
    }

    public final void wallReset() {
        PhotoFeed photoFeed = PhotoFeed.instance;
        // Counters are zeroed and hasMore is set, so the feed starts again from nothing.
        photoFeed.unreadCount = 0;
        photoFeed.cursor = 0L;
        photoFeed.loadedCount = 0;
        photoFeed.hasMore = true;
        photoFeed.items.clear();
    }

    /**
     * Clears the buzz feed, then refreshes the UI and the badges.
     */
    public final void buzzReset() {
        TweetFeed.INSTANCE.clear();
        EventHub.notifyUiChanged();
        TopiFragmentActivity.refreshBadges();
    }

    /**
     * Empties the gallery that galleryItem fills.
     */
    public final void galleryReset() {
        PhotoStore.instance.photos.clear();
    }

    /**
     * Resets AppState, clears preferences and refreshes the UI; handleNotifications posts this to
     * the main thread.
     */
    public final void banned() {
        AppState.instance.reset();
        Preferences.clear();
        EventHub.notifyUiChanged();
    }

    public final void ghosted() {}

    /**
     * Updates a room's typing set. "1" adds the profile, and any other state removes it through
     * removeTyping.
     */
    public final void handleTyping(Profile profile, ChatRoom chatRoom, String state) {
        // Adding a profile that is already in the set changes nothing, so the indicator is turned
        // on only when the set goes from empty to one member.
        if (state.equals("1")) {
            if (!chatRoom.typingMembers.contains(profile)) {
                // first typing profile: show the indicator
                if (chatRoom.typingMembers.isEmpty()) {
                    for (ChatRoom.Listener fragment : chatRoom.listeners) {
                        ((ChatFragment) fragment).setTypingIndicator(true);
                    }
                }
                chatRoom.typingMembers.add(profile);
            }
        } else {
            chatRoom.removeTyping(profile);
        }
    }

    /**
     * Adds an invitation entry of the given type to the room and notifies room listeners. Callers
     * pass 2 for CROKI_JOINED and 3 for CROKI_LEFT.
     */
    public final void notifyCrokiChange(ChatRoom chatRoom, Profile profile, int type) {
        chatRoom.addMessage(new InvitationMessage(profile, type));
        if (chatRoom.announceMembers) {
            AppManager.instance.context.getResources()
                    .getString(type == 2 ? R.string.NOTIF_CROKI_JOINED : R.string.NOTIF_CROKI_LEFT, profile.getFullName());
        }
        EventHub.notifyRoomUpdated(chatRoom);
    }

    /**
     * Adds an invitation entry for CROKI_CLEAR, with type 4 from both callers, and notifies room
     * listeners.
     */
    public final void notifyCrokiCleared(ChatRoom chatRoom, Profile profile, int type) {
        chatRoom.addMessage(new InvitationMessage(profile, type));
        AppManager.instance.context.getResources().getString(R.string.NOTIF_CROKI_CLEAR, profile.getFirstName());
        EventHub.notifyRoomUpdated(chatRoom);
    }

    /**
     * Processes each notification in order. Handlers that run directly finish before the next
     * notification starts. Posted Runnables run later on the main thread and outside this try
     * block, so their exceptions are only handled by their own catch blocks, where they have one.
     */
    public void handleNotifications(ArrayList<String> notifications) {
        for (String notification : notifications) {
            // parts is final so the posted Runnables can capture it. Field 0 is the command, and
            // the handlers read the following fields by position.
            final String[] parts = Utils.splitUnescaped(notification, -1);
            String command = parts[0];
            try {
                // A handler that stores a Runnable here is run on the main thread after the
                // dispatch chain; a null Runnable means the work is already done.
                Runnable runnable = null;
                if (command.equals("ADD_CONTACT")) {
                    addContact(parts);
                } else if (command.equals("ADD_FRIEND")) {
                    addFriend(parts);
                } else if (command.equals("REMOVE_CONTACT")) {
                    // REMOVE_CONTACT reads the profile id from parts[2] and ignores unknown
                    // profiles.
                    Profile profile = ProfileRegistry.getProfile(parts[2]);
                    if (profile != null) {
                        ProfileRegistry.removeActiveProfile(profile);
                        EventHub.handleEvent(this, profile, 4);
                    }
                } else if (command.equals("REMOVE_CONTACTS")) {
                    ProfileRegistry.clearActiveProfiles();
                } else if (command.equals("NEW_GROUP_CHAT_ROOM")) {
                    newGroupChatRoom(parts);
                } else if (command.equals("REMOVE_GROUP_CHAT_ROOM")) {
                    ChatRooms.removeRoom(ChatRooms.findRoom(parts[1]));
                } else if (command.equals("LINKED")) {
                    // Links a social network to the own profile. The flag comes from
                    // SocialNetworks.shortNameToId for parts[1]. For "TW" parts[3] is stored as
                    // the name, and for "IG" parts[2] is the name and parts[3] the id.
                    Profile self = ProfileRegistry.selfProfile;
                    self.addFlag(SocialNetworks.shortNameToId.get(parts[1]));
                    if (parts[1].equals("TW")) {
                        ProfileRegistry.selfProfile.twitterName = parts[3];
                    } else if (parts[1].equals("IG")) {
                        self.setInstagramName(parts[2]);
                        self.instagramId = parts[3];
                    }
                } else if (command.equals("CDN")) {
                    // The host is trimmed before saving, so surrounding whitespace from the server
                    // is dropped.
                    CdnHosts.instance.saveHost(parts[1].trim());
                } else if (command.equals("NB_UNREAD_NETWORK_NEWS")) {
                    // The unread network news count is stored as SessionState.revision.
                    SessionState.instance.revision = Integer.parseInt(parts[1]);
                    TopiFragmentActivity.refreshBadges();
                } else if (command.equals("DELETED_NEWS_ITEM")) {
                    // Removes the first news item whose detail id matches, and stops right after
                    // the removal.
                    SessionState newsFeed = SessionState.instance;
                    long postId = Long.parseLong(parts[1]);
                    for (EventItem item : newsFeed.items) {
                        if (item.getDetail().getId() == postId) {
                            newsFeed.items.remove(item);
                            break;
                        }
                    }
                } else if (command.equals("UNREAD_WALL")) {
                    // Each UNREAD_WALL adds one to the wall's unread count; wallReset sets it back
                    // to 0.
                    PhotoFeed.instance.unreadCount++;
                    TopiFragmentActivity.refreshBadges();
                } else if (command.equals("GROUP_MSG")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NotifHandler.this.groupMessage(parts);
                                ChatRooms.refreshListeners();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else if (command.equals("NOTIFY_NICKNAME")) {
                    // Renames profile parts[1]. If a chat room exists under the same id, its title
                    // follows.
                    Profile profile = ProfileRegistry.getProfile(parts[1]);
                    profile.fullName = parts[2];
                    EventHub.handleEvent(this, profile, 7);
                    ChatRoom chatRoom = ChatRooms.findRoom(parts[1]);
                    if (chatRoom != null) {
                        chatRoom.setTitle(parts[2]);
                    }
                } else if (command.equals("MSG")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NotifHandler.this.handleMessage(parts);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else if (command.equals("ENC_MSG")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.encryptedMessage(parts);
                        }
                    };
                } else if (command.equals("ENC_GROUP_MSG")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.encryptedGroupMessage(parts);
                        }
                    };
                } else if (command.equals("MORE_PRE_KEYS_REQUIRED")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.morePreKeysRequired(parts);
                        }
                    };
                } else if (command.equals("NOTIFY_JOINED")) {
                    notifyJoined(parts);
                } else if (command.equals("NOTIFY_LEFT")) {
                    notifyLeft(parts);
                } else if (command.equals("GROUP_HISTORY")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.groupHistory(parts);
                        }
                    };
                } else if (command.equals("HISTORY")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.history(parts);
                        }
                    };
                } else if (command.equals("AFFIL")) {
                    // Adds an affiliation to the own profile. Badge id and title are parts[1] and
                    // parts[2], and parts[6] and parts[7] fill the fields that other paths set to
                    // 0 and "".
                    app.beacon.Category badge = AppState.instance.getBadge(parts[1], parts[2]);
                    Profile self = ProfileRegistry.selfProfile;
                    self.addAffiliation(new Affiliation(badge, Integer.parseInt(parts[6]), parts[7], null));
                    EventHub.handleEvent(this, self, 7);
                } else if (command.equals("INT")) {
                    String interestId = parts[1];
                    String interestName = parts[2];
                    // The own interest is created directly, without AppState.getAttribute.
                    Interest interest = new Interest(interestId, interestName, null);
                    Profile self = ProfileRegistry.selfProfile;
                    self.addInterest(interest);
                    EventHub.handleEvent(this, self, 7);
                } else if (command.equals("PLACEHOLDER_REPLACED")) {
                    // Marks profile parts[2] as replacing placeholder parts[1], but only when
                    // parts[1] names a known profile that isPlaceholder() accepts.
                    Profile placeholder = ProfileRegistry.getProfile(parts[1]);
                    if (placeholder != null && placeholder.isPlaceholder()) {
                        Profile replacement = ProfileRegistry.getProfile(parts[2]);
                        if (replacement != null) {
                            replacement.placeholderReplaced = true;
                        }
                    }
                } else if (command.equals("DECAY")) {
                    decay(parts);
                } else if (command.equals("NOTIFY_MATCH")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.notifyMatch(parts);
                        }
                    };
                } else if (command.equals("POPUP")) {
                    // ignored
                } else if (command.equals("NOTIFY_AVATAR")) {
                    notifyAvatar(parts);
                } else if (command.equals("NOTIFY_AVATAR_ZOOM_SPEC")) {
                    notifyAvatarZoomSpec(parts);
                } else if (command.equals("GROUP_MEMBER")) {
                    groupMember(parts);
                } else if (command.equals("FRDEL")) {
                    // Clears the friend flag on profile parts[1], then notifies contact listeners.
                    ProfileRegistry.getProfile(parts[1]).setFriend(false);
                    EventHub.notifyContactsChanged();
                } else if (command.equals("NOTIFY_SENSITIVITY")) {
                    // ignored
                } else if (command.equals("NOTIFY_ABOUT_ME")) {
                    notifyAboutMe(parts);
                } else if (command.equals("NOTIFY_EXTRA_ME")) {
                    notifyExtraMe(parts);
                } else if (command.equals("GLOW")) {
                    // ignored
                } else if (command.equals("MSG_ACK")) {
                    messageAck(parts);
                } else if (command.equals("DELIVERED")) {
                    delivered(parts);
                } else if (command.equals("HOMETOWN")) {
                    hometown(parts);
                } else if (command.equals("AVATAR")) {
                    avatar(parts);
                } else if (command.equals("JT")) {
                    jobTitle(parts);
                } else if (command.equals("ABOUT_ME")) {
                    aboutMe(parts);
                } else if (command.equals("NOTIFY_LIKED_BY")) {
                    notifyLikedBy(parts);
                } else if (command.equals("NOTIFY_UNLIKED_BY")) {
                    notifyUnlikedBy(parts);
                } else if (command.equals("GHOSTED")) {
                    // The connection is dropped at once on the calling thread. Only the ghosted()
                    // call is posted to the main thread.
                    ConnectionManager.getInstance().disconnect();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.ghosted();
                        }
                    };
                } else if (command.equals("BANNED")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.banned();
                        }
                    };
                } else if (command.equals("NOTIFY_JT")) {
                    notifyJobTitle(parts);
                } else if (command.equals("CDNS")) {
                    cdns(parts);
                } else if (command.equals("NOTIFY_ADDED_AFFIL")) {
                    notifyAddedAffiliation(parts);
                } else if (command.equals("NOTIFY_REMOVED_AFFIL")) {
                    notifyRemovedAffiliation(parts);
                } else if (command.equals("NOTIFY_ADDED_INTEREST")) {
                    notifyAddedInterest(parts);
                } else if (command.equals("NOTIFY_REMOVED_INTEREST")) {
                    notifyRemovedInterest(parts);
                } else if (command.equals("NOTIFY_SCORE")) {
                    notifyScore(parts);
                } else if (command.equals("NOTIFY_HOMETOWN")) {
                    notifyHometown(parts);
                } else if (command.equals("POLY_LOGO")) {
                    polygonLogo(parts);
                } else if (command.equals("POLY_NAME")) {
                    polygonName(parts);
                } else if (command.equals("POLY_CODE")) {
                    polygonCode(parts);
                } else if (command.equals("POLY_FLAGS")) {
                    polygonFlags(parts);
                } else if (command.equals("POLY_CAPS")) {
                    polygonCapabilities(parts);
                } else if (command.equals("POLY_ID")) {
                    polygonId(parts);
                } else if (command.equals("EVENT_INFO")) {
                    eventInfo(parts);
                } else if (command.equals("POLY_CONFIG")) {
                    polygonConfig(parts);
                } else if (command.equals("POLY_TYPE")) {
                    polygonType(parts);
                } else if (command.equals("FILE")) {
                    file(parts);
                } else if (command.equals("FILE_DEL")) {
                    fileDeleted(parts);
                } else if (command.equals("SPLASH")) {
                    splash(parts);
                } else if (command.equals("UPGRADE")) {
                    upgrade(parts);
                } else if (command.equals("BANNER")) {
                    banner(parts);
                } else if (command.equals("BANNER_DEL")) {
                    bannerDeleted(parts);
                } else if (command.equals("SPONSOR")) {
                    sponsor(parts);
                } else if (command.equals("SPONSOR_CAT")) {
                    sponsorCategory(parts);
                } else if (command.equals("SPONSOR_DEL")) {
                    sponsorDeleted(parts);
                } else if (command.equals("SPEAKER_DEL")) {
                    speakerDeleted(parts);
                } else if (command.equals("EXHIBITOR_DEL")) {
                    exhibitorDeleted(parts);
                } else if (command.equals("SPEAKER")) {
                    speaker(parts);
                } else if (command.equals("SESSION")) {
                    session(parts);
                } else if (command.equals("SESSION_CAT")) {
                    sessionCategory(parts);
                } else if (command.equals("SESSION_DEL")) {
                    sessionDeleted(parts);
                } else if (command.equals("EXHIBITOR")) {
                    exhibitor(parts);
                } else if (command.equals("POLLS")) {
                    polls(parts);
                } else if (command.equals("ANSWERED_POLL")) {
                    answeredPoll(parts);
                } else if (command.equals("POLL_DEL")) {
                    pollDeleted(parts);
                } else if (command.equals("INVALID_TOKEN")) {
                    invalidToken(parts);
                } else if (command.equals("QUESTION_COUNTS")) {
                    questionCounts(parts);
                } else if (command.equals("NEW_QUESTION")) {
                    newQuestion(parts);
                } else if (command.equals("SESSION_ATTENDEES_DELTA")) {
                    sessionAttendeesDelta(parts);
                } else if (command.equals("DEL_QUESTION")) {
                    deleteQuestion(parts);
                } else if (command.equals("TWITTER_KEYWORD")) {
                    twitterKeyword(parts);
                } else if (command.equals("BUZZ_ITEM")) {
                    buzzItem(parts);
                } else if (command.equals("BUZZ_RESET")) {
                    buzzReset();
                } else if (command.equals("UNREAD_BUZZ")) {
                    unreadBuzz(parts);
                } else if (command.equals("FOLLOWUP_USER")) {
                    followupUser(parts);
                } else if (command.equals("FOLLOWUP_RESET")) {
                    followupReset();
                } else if (command.equals("MAP_DEL")) {
                    mapDeleted(parts);
                } else if (command.equals("ENC_CHATS")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.encryptedChats(parts);
                        }
                    };
                } else if (command.equals("ENC_GROUP_CHATS")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            NotifHandler.this.encryptedGroupChats(parts);
                        }
                    };
                } else if (command.equals("MAP")) {
                    map(parts);
                } else if (command.equals("SPEAKERS_COUNT")) {
                    speakersCount(parts);
                } else if (command.equals("EXHIBITORS_COUNT")) {
                    exhibitorsCount(parts);
                } else if (command.equals("FAVORITE_COUNTS")) {
                    favoriteCounts(parts);
                } else if (command.equals("SCHEDULE_AVAILABLE")) {
                    scheduleAvailable(parts);
                } else if (command.equals("WALL_RESET")) {
                    wallReset();
                } else if (command.equals("GALLERY_RESET")) {
                    galleryReset();
                } else if (command.equals("GALLERY_ITEM")) {
                    galleryItem(parts);
                } else if (command.equals("BEACONS")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NotifHandler.this.beacons(parts);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else if (command.equals("DELETED_WALL_ITEM")) {
                    deletedWallItem(parts);
                } else if (command.equals("DELETED_WALL_COMMENT")) {
                    deletedWallComment(parts);
                } else if (command.equals("DELETE_MSGS")) {
                    deleteMessages(parts);
                } else if (command.equals("DELETED_QUESTION")) {
                    deletedQuestion(parts);
                } else if (command.equals("MEETINGS")) {
                    // The raw meetings payload parts[1] goes to MeetingStore as is.
                    MeetingStore.getInstance().loadMeetings(parts[1]);
                } else if (command.equals("DELETED_MEETING")) {
                    MeetingStore.getInstance().removeMeeting(Integer.parseInt(parts[1]));
                } else {
                    // Unknown commands are only logged, and the batch continues.
                    AppUtils.logWarning("NotifHandler", "Unknown notification: ", command);
                }

                // Runnables are posted only after their command has been matched and all field
                // reads outside them have succeeded.
                if (runnable != null) {
                    AppManager.runOnMainThread(runnable);
                }
            } catch (Exception e) {
                // A failing handler is logged with its whole notification, and the loop moves on
                // to the next one.
                AppUtils.logWarning("NotifHandler", "Notification can't be performed: ", notification, " -- ", e.getCause());
                e.printStackTrace();
            }
        }
    }
}
