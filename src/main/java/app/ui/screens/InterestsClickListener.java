/*
 * Opens the interests editor from the profile editor, titled with the interests string.
 */
package app.ui.screens;

import android.view.View;

import com.calmetra.R;

public class InterestsClickListener implements View.OnClickListener {

    public final ProfileEditFragment owner;

    public InterestsClickListener(ProfileEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.startFragment(EditInterestsFragment.class, owner.getString(R.string.TITLE_INTERESTS));
    }
}
