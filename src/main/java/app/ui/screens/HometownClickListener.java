/*
 * Click handler that opens HometownFragment through the owner's activity, with the owner's
 * TITLE_HOMETOWN string as the title.
 */
package app.ui.screens;

import android.view.View;

import com.calmetra.R;

public class HometownClickListener implements View.OnClickListener {

	public final ProfileEditFragment owner;

	public HometownClickListener(ProfileEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.showFragment(HometownFragment.class, owner.getString(R.string.TITLE_HOMETOWN));
	}
}
