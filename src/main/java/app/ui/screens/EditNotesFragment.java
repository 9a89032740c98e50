/*
 * Edits a private note text passed in the "notes" argument; the save action hands the text to
 * notesListener, if one was set, and closes the screen.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.calmetra.R;
import com.calmetra.views.PrivateNotesCard;

public class EditNotesFragment extends BaseFragment
{
	public PrivateNotesCard.NotesChangedListener notesListener;

	public EditText notesField;

	@Override public int getLayoutResId()
	{
		return R.layout.fragment_edit_notes;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		notesField = (EditText) view.findViewById(R.id.notes);
		notesField.setText(getArguments().getString("notes"));

		setMenuResId(R.menu.ab_save);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.action_save)
			return false;

		// Without a listener the edit is discarded, though the screen still closes.
		if (notesListener != null)
			notesListener.onNotesChanged(notesField.getText().toString());

		activity.popBackStack();
		return true;
	}
}
