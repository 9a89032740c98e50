/*
 * Shows the app's file types in a browsable list under a documents header and icon. A tap first
 * tries to open the row as a folder, and views it as a file only when that fails. The fragment is
 * registered in EventHub.tabListeners from onStart to onStop. refreshList posts
 * notifyDataSetChanged to the UI thread, so it may be called from any thread.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

import java.util.List;

import app.adapters.FileBrowserAdapter;
import app.beacon.AppState;
import app.beacon.FileType;
import app.chat.events.EventHub;
import app.mint.AppUtils;
import app.media.Utils;

public class DocumentsFragment extends AbstractHeaderFragment implements EventHub.TabListener {

	public FileBrowserAdapter adapter;

	public DocumentsFragment() {
		super(R.drawable.header_docs, R.drawable.ic_document_white_36dp);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_lazy_list_view;
	}

	public List<FileType> getDocuments() {
		// Returns the shared AppState list itself, and the adapter is built on that same list.
		// Changes to it show after refreshList.
		return AppState.instance.fileTypes;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {

		// The stat is counted once each time the view is created.
		AppUtils.incrementStat("view_documents");

		LazyListView lv = (LazyListView) view.findViewById(R.id.lazy_list_view);

		List<FileType> documents = getDocuments();

		adapter = new FileBrowserAdapter(activity, documents);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// openFolder returns true when it handled the row. Otherwise the row is cast to
				// FileType and opened with viewFile.
				boolean res = adapter.openFolder(position);

				if (res) {
					return;
				}

				activity.viewFile((FileType) adapter.getItem(position));
			}
		});

		Utils.setListSelector(activity, lv);
		Utils.setInsetListDivider(activity, lv);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Added here and removed in onStop, so tab events reach the fragment only while it is
		// started.
		EventHub.tabListeners.add(this);
	}

	public void refreshList() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		activity.runOnUiThread(runnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventHub.tabListeners.remove(this);
	}
}
