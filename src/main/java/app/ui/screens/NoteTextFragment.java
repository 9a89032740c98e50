/*
 * Edits a free-text note fetched or created in NoteStore under the id argument, or "event" when
 * none is given. The note is loaded into the text field either directly or after a store fetch
 * finishes. On save, empty text deletes the note and any other text replaces its contents. The
 * text is then copied onto the session, speaker or exhibitor named by the id prefix, and the
 * screen is closed.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.calmetra.R;

import app.beacon.Exhibitor;
import app.beacon.ExhibitorList;
import app.beacon.Note;
import app.beacon.NoteStore;
import app.beacon.Speaker;
import app.beacon.SpeakerStore;
import app.schedule.ScheduleManager;
import app.schedule.Session;

public class NoteTextFragment extends BaseFragment {
    public Note note;
    public EditText contentField;

    /**
     * Needs the fragment's view, so it runs only from onViewCreated or from the fetch callback
     * once the view exists.
     */
    public final void loadNote() {
        String id = arguments.getString("id");
        if (id == null) {
            id = "event";
        }
        note = NoteStore.instance.getOrCreate(id, arguments.getString("title"));
        contentField = (EditText) getView().findViewById(R.id.content);
        contentField.setText(note.contents);
    }

    public static void showNote(NoteTextFragment fragment) {
        fragment.loadNote();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_note_text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Speaker oldSpeaker;
        if (item.getItemId() != R.id.action_save) {
            return false;
        }
        // contentField stays null while the fetch is pending; saving then just closes the screen
        // without writing.
        if (contentField != null) {
            String newContent = contentField.getText().toString();
            if (newContent.length() == 0) {
                NoteStore.instance.deleteNote(note);
            } else {
                note.setContents(contentField.getText().toString());
            }
            String noteId = note.id;
            String speakerId;
            if (noteId.startsWith("session-")) {
                // Takes everything after the first hyphen: "session-42" gives "42", and
                // "speaker-a-b" gives "a-b".
                speakerId = noteId.substring(noteId.indexOf("-") + 1);
                Session session = ScheduleManager.getInstance().getSessionById(speakerId);
                if (session != null) {
                    // The linked object gets the new text even when it is empty and the note was
                    // just deleted.
                    session.setNotes(newContent);
                }
            } else if (noteId.startsWith("speaker-")) {
                speakerId = noteId.substring(noteId.indexOf("-") + 1);
                oldSpeaker = SpeakerStore.getInstance().findById(speakerId);
                if (oldSpeaker != null) {
                    oldSpeaker.setNotes(newContent);
                }
            } else if (noteId.startsWith("exhibitor-")) {
                speakerId = noteId.substring(noteId.indexOf("-") + 1);
                Exhibitor exhibitor = ExhibitorList.getInstance().findById(speakerId);
                if (exhibitor != null) {
                    exhibitor.setNotes(newContent);
                }
            }
        }
        activity.popBackStack();
        return true;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // When the store reports loaded, notes are fetched first and the note is shown from the
        // callback, with the save menu.
        if (NoteStore.instance.loaded) {
            activity.showLoadingDelayed();
            NoteStore.instance.fetchNotes(new Handler() {
                @Override
                public void handleMessage(Message message) {
                    activity.hideLoading();
                    // The view may be gone by the time the fetch returns; then nothing is loaded.
                    if (getView() == null) {
                        return;
                    }
                    NoteTextFragment.showNote(NoteTextFragment.this);
                    setMenuResId(R.menu.ab_save);
                }
            });
            return;
        }
        loadNote();
        setMenuResId(R.menu.ab_save);
    }
}
