package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import app.beacon.Note;
import app.beacon.NoteStore;
import app.media.Utils;
import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.List;

/**
 * The user's notes in four sections, in the order of the e-mail export: the event note (no
 * header), then session, speaker and exhibitor notes. Each row shows a note's title over its
 * text. The lists are read again on every rebuild, so notifyDataSetChanged shows store changes.
 */
public class ExpandableNotesAdapter extends SectionedAdapter {

    public ExpandableNotesAdapter(TopiFragmentActivity activity) {
        super(activity);
    }

    public List<Note> getNotes(int section) {
        NoteStore store = NoteStore.instance;
        switch (section) {
            case 0:
                return store.getEventNotes();
            case 1:
                return store.getSessionNotes();
            case 2:
                return store.getSpeakerNotes();
            default:
                return store.getExhibitorNotes();
        }
    }

    @Override
    public int getSectionSize() {
        return 4;
    }

    @Override
    public int getSectionCount(int section) {
        return getNotes(section).size();
    }

    @Override
    public String getSectionTitle(int section) {
        switch (section) {
            case 0:
                return null;
            case 1:
                return activity.getString(R.string.TITLE_SESSIONS);
            case 2:
                return Utils.getSpeakersTitle(activity);
            default:
                return activity.getString(R.string.TITLE_EXHIBITORS);
        }
    }

    @Override
    public Object getRowItem(int row, int section) {
        return getNotes(section).get(row);
    }

    @Override
    public View getRowView(int row, int section, View convertView, ViewGroup parent, boolean b) {
        Note note = (Note) getRowItem(row, section);
        View view = AppUtils.inflateTwoLineView(activity, convertView, parent);
        MemberViewHolder holder = AppUtils.getTwoLineHolder(view);
        holder.avatar.setVisibility(View.GONE);
        holder.title.setText(note.title);
        holder.subtitle.setText(note.contents);
        return view;
    }
}
