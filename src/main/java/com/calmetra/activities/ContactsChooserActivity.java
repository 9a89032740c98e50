/*
 * Lets the user pick several favorite profiles from a list and returns their user ids; ids passed
 * in the "exclude_ids" extra are taken out of the list first. Tapping a row toggles it through the
 * adapter. A newly selected profile gets a round avatar added to a horizontal strip, and a
 * deselected one loses the avatar whose tag is that profile. The confirm menu item is visible only
 * while the selection is non-empty. Pressing it returns the ids in the "selected" string array.
 * The click handler and addSelectedUser use the menu field, which is set only in
 * onCreateOptionsMenu, so taps depend on the options menu having been created.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.adapters.SelectableListAdapter2;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.ui.ToolbarActivity;

import com.calmetra.R;
import com.calmetra.views.CircleHttpCachedImageView;
import com.calmetra.views.LazyListView;

import java.util.LinkedList;
import java.util.List;

public final class ContactsChooserActivity extends ToolbarActivity {
	
	public SelectableListAdapter2 adapter;
	public LinearLayout selectedUsersLayout;
	public HorizontalScrollView scrollView;
	public ViewGroup.LayoutParams itemLayoutParams;
	public int itemMargin;
	public Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_chooser);
		
		scrollView = (HorizontalScrollView)findViewById(R.id.scrollview);
		selectedUsersLayout = (LinearLayout)findViewById(R.id.selected_users);
		int size = getResources().getDimensionPixelSize(R.dimen.avatar);
		itemMargin = getResources().getDimensionPixelSize(R.dimen.common_margin);
		// Uses a quarter of the common margin as the gap between avatars. Each item is that much
		// wider than the avatar, and the right padding at addSelectedUser keeps the gap inside the
		// item. For example, a 48px avatar with a 16px margin gives a 4px gap and 52x48 item
		// params.
		itemMargin /= 4;
		itemLayoutParams = new ViewGroup.LayoutParams(size + itemMargin, size);

		List<Profile> profileList = ProfileRegistry.getFavorites();
		
		String[] excludedIds = getIntent().getStringArrayExtra("exclude_ids");
		if(excludedIds != null){
			for(String exId : excludedIds){
				for(Profile profile : profileList){
					if(profile.userId.equals(exId)){
						// The break right after the remove stops the for-each before its iterator
						// is used again. Only the first profile matching each excluded id is
						// removed.
						profileList.remove(profile);
						break;
					}
				}
			}
		}
		
		adapter = new SelectableListAdapter2(this);
		adapter.selectionMode = false;
		adapter.allItems = profileList;
		// Runs the adapter's filter with its current text over the new allItems before the list
		// view is attached.
		adapter.filter(adapter.filterText, null);
		
		final LazyListView listView = (LazyListView)findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Profile profile = adapter.rows.get(pos).item;
				// Rows that carry no profile ignore taps.
				if(profile == null)
					return;
				
				// A false return is handled as a deselection and removes the avatar; true adds
				// one.
				if(adapter.toggleSelection(profile, v) == false){
					for(int i = 0, count = selectedUsersLayout.getChildCount(); i < count; ++i){
						View child = selectedUsersLayout.getChildAt(i);
						// Compares by identity against the profile object stored as the tag in
						// addSelectedUser.
						if(child.getTag() == profile){
							selectedUsersLayout.removeViewAt(i);
							// Hides the confirm item once the last selected profile is removed.
							menu.findItem(R.id.action_valid).setVisible(adapter.selectedItems.size() > 0);
							break;
						}
					}
				} else {
					addSelectedUser(profile);
				}
			}
		});
	}
	
	public final void addSelectedUser(Profile profile){
		CircleHttpCachedImageView imageView = new CircleHttpCachedImageView(this);
		imageView.setLayoutParams(itemLayoutParams);
		imageView.setPadding(0, 0, itemMargin, 0);
		imageView.load(profile.getAvatarUrlForSize(0));
		imageView.setTag(profile);
		selectedUsersLayout.addView(imageView);
		
		// Posted so the scroll runs after the strip has laid out the new child, which brings the
		// newest avatar into view.
		scrollView.post(new Runnable() {
            @Override
            public void run() {
            	scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
		// Selecting always makes confirm visible, so menu must already be set.
		menu.findItem(R.id.action_valid).setVisible(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_valid, menu);
		this.menu = menu;
		// Hidden until the first profile is selected.
		menu.findItem(R.id.action_valid).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_valid){
			List<Profile> selected = adapter.getSelectedItems();
			List<String> userList = new LinkedList<String>();
			
			for (Profile profile : selected) {
				userList.add(profile.userId);
			}
			
			Intent data = new Intent();
			// The caller reads the chosen user ids from this extra, in the order the adapter
			// returns them.
			data.putExtra("selected", userList.toArray(new String[0]));
			setResult(RESULT_OK, data);
			finish();
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
