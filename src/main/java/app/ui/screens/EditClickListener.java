/*
 * Click handler that opens EditBioFragment through the owner's activity, with the owner's
 * ACTION_EDIT string as the title.
 */
package app.ui.screens;

import android.view.View;

import com.calmetra.R;

public class EditClickListener implements View.OnClickListener {

	public final ProfileEditFragment owner;

	public EditClickListener(ProfileEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.showFragment(EditBioFragment.class, owner.getString(R.string.ACTION_EDIT));
	}
}
