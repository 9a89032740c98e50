/*
 * Opens the profile of a tapped group member from the owner's memberAdapter. Null rows and the
 * user's own profile are skipped.
 */
package app.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;

public class PageItemClickListener implements AdapterView.OnItemClickListener {

	public final GroupInfoFragment owner;

	public PageItemClickListener(GroupInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Profile profile = (Profile) owner.memberAdapter.getItem(position);

		if (profile == null) {
			return;
		}

		// Compares by reference, so only the exact selfProfile object is skipped.
		if (profile == ProfileRegistry.selfProfile) {
			return;
		}

		owner.activity.openUserProfile(profile);
	}
}
