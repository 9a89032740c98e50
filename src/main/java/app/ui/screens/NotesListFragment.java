/*
 * Lists the user's notes in an expandable list: a tap opens a note, a long-press menu deletes one,
 * and a menu action exports all notes by email. onViewCreated either fetches notes first, behind a
 * loading indicator, or builds the list at once. adapter stays null until setupListView runs. The
 * export gathers four note groups into one HTML string and sends it as an email body.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.ExpandableNotesAdapter;
import app.beacon.ChatRooms;
import app.beacon.Note;
import app.beacon.NoteStore;
import app.media.Utils;
import app.mint.AppUtils;
import app.notify.AppManager;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

public class NotesListFragment extends AbstractHeaderFragment
{
	public ExpandableNotesAdapter adapter;

	@Override public int getLayoutResId()
	{
		return R.layout.fragment_lazy_list_view;
	}

	public NotesListFragment()
	{
		super(R.drawable.header_notes, R.drawable.ic_note_white_36dp);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_export_email)
		{
			// The subject names the first room returned by ChatRooms.getRooms(true).
			final String title = getString(R.string.TITLE_MY_NOTES_FROM_EVENT, ChatRooms.getRooms(true).get(0).title);

			NoteStore notesStore = NoteStore.instance;
			StringBuilder sb = new StringBuilder();
			// Event notes go first with no heading; the other groups follow under sessions,
			// speakers and exhibitors titles.
			notesStore.appendNotesHtml(sb, null, notesStore.getEventNotes());
			notesStore.appendNotesHtml(sb, AppManager.instance.context.getResources().getString(R.string.TITLE_SESSIONS), notesStore.getSessionNotes());
			notesStore.appendNotesHtml(sb, Utils.getSpeakersTitle(AppManager.instance.context), notesStore.getSpeakerNotes());
			notesStore.appendNotesHtml(sb, AppManager.instance.context.getResources().getString(R.string.TITLE_EXHIBITORS), notesStore.getExhibitorNotes());
			String htmlText = sb.toString();

			// Email notes
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/html");
			email.putExtra(Intent.EXTRA_SUBJECT, title);
			// Html.fromHtml turns the markup into styled text, so mail apps receive formatted text
			// rather than raw tags.
			email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlText));
			startActivity(Intent.createChooser(email, ""));
		}
		return false;
	}

	@Override public boolean onContextItemSelected(MenuItem item)
	{
		// Only the delete entry is handled here; anything else goes to the superclass and reports
		// not handled.
		if (item.getItemId() != R.id.action_delete)
		{
			super.onContextItemSelected(item);
			return false;
		}
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu info's position indexes the adapter; a null item leaves the store unchanged.
		Note itemFrom = (Note) adapter.getItem(menuInfo.position);
		if (itemFrom != null)
		{
			NoteStore.instance.deleteNote(itemFrom);
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Add update/delete context menu
		if (v.getId() == R.id.lazy_list_view)
			activity.getMenuInflater().inflate(R.menu.listview_delete, menu);
	}

	@Override public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		AppUtils.incrementStat("view_notes");
		setMenuResId(R.menu.ab_notes_list);

		// Show loading indicator during fetch and initialize list after loading new notes
		if (NoteStore.instance.loaded)
		{
			// Runs while NoteStore.loaded is true: notes are fetched first and the list is built
			// in the reply; otherwise the else branch builds it at once.
			activity.showLoadingDelayed();
			NoteStore.instance.fetchNotes(new Handler()
			{
				@Override public void handleMessage(Message msg)
				{
					activity.hideLoading();
					initListView(NotesListFragment.this, view);
				}
			});
		}

		else
			setupListView(view);
	}

	public static void initListView(NotesListFragment fragment, View view)
	{
		fragment.setupListView(view);
	}

	public final void setupListView(View view)
	{
		LazyListView listView = (LazyListView) view.findViewById(R.id.lazy_list_view);
		// A new adapter is made on each call and replaces any earlier one.
		adapter = new ExpandableNotesAdapter(activity);
		listView.setAdapter(adapter);
		// Registers the fragment itself, so onCreateContextMenu adds the delete entry for this
		// list.
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Note note = (Note) adapter.getItem(position);
				if (note == null)
					return;

				Bundle args = new Bundle();
				// NoteTextFragment receives the note by id under the "id" key, with the note title
				// as screen title.
				args.putString("id", note.id);
				activity.pushFragment(NoteTextFragment.class, note.title, args);
			}
		});

		Utils.setElevationCompat(activity, listView);

		final int sdk = android.os.Build.VERSION.SDK_INT;
		listView.setNestedScrollingEnabled(true);
	}

	/**
	 * Refreshes the rows each time the fragment becomes visible; adapter is null until
	 * setupListView has run, for example while the first fetch is pending.
	 */
	@Override public void onVisible2()
	{
		super.onVisible2();

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
