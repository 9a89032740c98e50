package app.beacon;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calmetra.R;

import app.net.ApiClient;
import app.notify.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory notes keyed by id; the id prefix ("session", "speaker", "exhibitor", "event") marks
 * the kind.
 */
public class NoteStore extends Loadable {
  public static NoteStore instance = new NoteStore();

  public HashMap<String, Note> notesById = new HashMap<String, Note>();

  public NoteStore() {
    loaded = true;
  }

  /**
   * Removes the note from the note store and from the server.
   */
  public void deleteNote(Note note) {
    // Removed locally at once; the server request has no handler, so its result is never observed.
    notesById.remove(note.id);
    ApiClient api = ApiClient.instance;
    String method = api.buildRequest("notes_del?id=", note.id);
    api.sendRequest(method, null);
  }

  public List<Note> getEventNotes() {
    List<Note> notes = new ArrayList<Note>();
    // After this call the event note always exists, created empty if it was missing.
    notes.add(getOrCreate("event", AppManager.instance.context.getResources().getString(R.string.TITLE_MY_NOTES)));
    return notes;
  }

  // Load Data
  public void fetchNotes(final Handler message) {
    ApiClient api = ApiClient.instance;
    String method = api.buildRequest("get_notes");
    api.sendRequest(method, new Handler() {
      public void handleMessage(Message msg) {
        // Parse, then set the flag, then notify, so the caller's handler sees the parsed notes.
        NoteStore.applyResponse(NoteStore.this, (String) msg.obj);
        NoteStore.this.loaded = false;
        // The message carries only what=0 and no payload; callers learn of completion, not
        // results.
        message.sendMessage(Message.obtain(message, 0, null));
      }
    });

  }

  public static void applyResponse(NoteStore store, String response) {
    store.parseNotes(response);
  }

  public final void parseNotes(String response) {
    try {
      // A missing "notes" key or a wrong field type throws and is caught below.
      JSONArray array = new JSONObject(response).getJSONArray("notes");
      for (int p = 0; p < array.length(); p++) {
        JSONObject json = array.getJSONObject(p);
        String id = json.getString("id");
        String title = json.getString("title");
        String contents = json.getString("contents");
        long timestamp = json.getLong("timestamp");
        // Server notes replace local ones with the same id; local notes absent from the response
        // are kept.
        notesById.put(id, new Note(id, title, contents, timestamp));
      }
    } catch (JSONException e) {
      // Malformed response: keep the notes parsed so far.
    }
  }

  // Retrieve data

  public final List<Note> getNotesWithPrefix(String prefix) {
    ArrayList<Note> notes = new ArrayList<Note>();
    for (String key : notesById.keySet()) {
      // Plain prefix test, so "session" also matches an id such as "session42".
      if (key.startsWith(prefix)) {
        notes.add(notesById.get(key));
      }
    }
    // sort by timestamp in descending order
    Collections.sort(notes);
    return notes;
  }

  public List<Note> getSessionNotes() {
    return getNotesWithPrefix("session");
  }

  public List<Note> getSpeakerNotes() {
    return getNotesWithPrefix("speaker");
  }

  public List<Note> getExhibitorNotes() {
    return getNotesWithPrefix("exhibitor");
  }

  /**
   * Creates a new note with the given id and title, unless one exists with the
   * id, in which case its title is set to the given one only if it is empty.
   */
  public Note getOrCreate(String id, String title) {
    Note note = notesById.get(id);
    if (note == null) {
      note = new Note(id, title);
      notesById.put(id, note);
    } else {
      // The title is filled in only when empty, so a stored title is never overwritten.
      if (note.title.length() == 0) {
        note.title = title;
      }
    }
    return note;
  }

  /**
   * Updates the note with the given id to the given text content, creating it
   * with the given title if it does not exist yet.
   */
  public void updateNote(String id, String text, String title) {
    Note note = notesById.get(id);
    if (note == null) {
      // A new note starts with "" as contents, so for text "" the next call neither changes nor
      // saves it.
      note = new Note(id, title);
      notesById.put(id, note);
    }
    note.setContents(text);
  }

  public final void appendNotesHtml(StringBuilder html, String title, List<Note> notes) {
    // An empty list adds nothing, not even the heading.
    if (notes.size() == 0) {
      return;
    }
    // A null title skips the heading; all text is HTML-encoded before it is appended.
    if (title != null) {
      html.append("<h2>" + TextUtils.htmlEncode(title) + "</h2>");
    }
    for (Note n : notes) {
      html.append("<dt>" + TextUtils.htmlEncode(n.title) + "</dt><br />");
      html.append("<dd>" + TextUtils.htmlEncode(n.contents) + "</dd>");
    }
  }
}
