/*
 * Edits the job title and about-me text of the user's own profile. onViewCreated fills both fields
 * from ProfileRegistry.selfProfile and shows a save menu. On save, each value is sent to the
 * server and copied into the local profile, listeners are notified, and the screen is popped.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.calmetra.R;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.net.ApiClient;

public class EditBioFragment extends BaseFragment {
    public EditText jobTitleField;
    public EditText aboutMeField;
    public Profile profile;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_bio;
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        profile = ProfileRegistry.selfProfile;
        jobTitleField = (EditText) rootView.findViewById(R.id.job_title);
        jobTitleField.setText(profile.headline);
        aboutMeField = (EditText) rootView.findViewById(R.id.about_me);
        aboutMeField.setText(profile.aboutMe);

        setMenuResId(R.menu.ab_save);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item returns false so it is handled elsewhere.
        if (item.getItemId() != R.id.action_save) {
            return false;
        }
        ApiClient.ApiClient.updateJobTitle(jobTitleField.getText().toString());
        profile.headline = jobTitleField.getText().toString();
        ApiClient.ApiClient.updateAboutMe(aboutMeField.getText().toString(), null);
        profile.aboutMe = aboutMeField.getText().toString();
        // Listeners are notified only after both fields are set, so they see the new headline and
        // about-me together.
        profile.notifyListeners();
        activity.popBackStack();
        activity.hideKeyboard();
        return true;
    }
}
