/*
 * Positive-button handler for BuzzFragment's connect-Twitter prompt: pressing it opens
 * SocialNetworksFragment, titled with the account string read from the owning fragment.
 */
package app.ui.screens;

import android.content.DialogInterface;

import com.calmetra.R;

public class AccountDialogClickListener implements DialogInterface.OnClickListener {
    public final BuzzFragment owner;

    public AccountDialogClickListener(BuzzFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.openFragment(SocialNetworksFragment.class, owner.getString(R.string.TITLE_ACCOUNT));
    }
}
