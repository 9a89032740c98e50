/*
 * Treats any editor action from the group-name field as confirmation: it dismisses the rename
 * dialog, saves through GroupInfoFragment.saveGroupName and returns true to consume the action.
 */
package app.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class GroupNameEditorListener implements TextView.OnEditorActionListener {
    public final GroupInfoFragment owner;
    public final AlertDialog dialog;

    public GroupNameEditorListener(GroupInfoFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        dialog.dismiss();
        GroupInfoFragment.saveGroupName(owner);
        return true;
    }
}
