/*
 * Shows the user's notes in a card and opens an editor for them. A click pushes EditNotesFragment
 * with the current text under the "notes" key. The editor reports back through SaveNotesListener,
 * which updates the text view and forwards the new notes to the caller's listener. bind only
 * delegates to showNotes, which rebuilds the header and body each time it is called.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.screens.EditNotesFragment;
import app.core.widgets.CardLayout;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

/**
 * Displays notes with edit capabilities.
 */
public class PrivateNotesCard extends CardLayout {

    public interface NotesChangedListener {
        void onNotesChanged(String newNotes);
    }

    /**
     * Updates the card's own text view before forwarding, so the card shows the edit even if the
     * outer listener does nothing.
     */
    public static class SaveNotesListener implements NotesChangedListener {

        public final NotesClickListener clickListener;

        public SaveNotesListener(NotesClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onNotesChanged(String newNotes) {
            clickListener.notesView.setText(newNotes);
            // Shown after every edit, even when the new notes are empty, unlike showNotes, which
            // hides empty notes.
            clickListener.notesView.setVisibility(VISIBLE);
            clickListener.listener.onNotesChanged(newNotes);
        }
    }

    public static class NotesClickListener implements OnClickListener {

        public final TextView notesView;
        public final TopiFragmentActivity activity;
        public final NotesChangedListener listener;

        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            // A null text becomes an empty string, so the editor always receives a string.
            args.putString("notes", notesView.getText() != null ? notesView.getText().toString()
                    : "");
            EditNotesFragment f = activity.pushFragment(EditNotesFragment.class,
                    activity.getString(R.string.TITLE_NOTES), args);
            // Set after pushFragment returns, so the editor must not report notes during
            // creation.
            f.notesListener = new SaveNotesListener(this);
        }

        public NotesClickListener(PrivateNotesCard noteCard, TextView notesView, TopiFragmentActivity activity,
                                  NotesChangedListener listener) {
            this.notesView = notesView;
            this.activity = activity;
            this.listener = listener;
        }
    }

    public void bind(TopiFragmentActivity activity, String notes, NotesChangedListener listener) {
        showNotes(activity, notes, listener);
    }

    public void showNotes(final TopiFragmentActivity activity, final String notes, final NotesChangedListener
            listener) {
        setHeader(R.drawable.ic_edit_grey600_24dp, R.string.TITLE_NOTES);
        TextView notesView = (TextView) inflateBody(R.layout.profile_notes);
        notesView.setText(notes);
        // Null or empty notes hide the text view entirely, and the card then shows only its
        // header.
        notesView.setVisibility(notes != null && notes.length() > 0 ? VISIBLE : GONE);
        setEditable(new NotesClickListener(this, notesView, activity, listener));
    }

    public PrivateNotesCard(Context context) {
        super(context);
    }

    public PrivateNotesCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateNotesCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrivateNotesCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
