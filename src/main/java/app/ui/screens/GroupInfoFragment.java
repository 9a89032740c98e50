/*
 * Shows a chat group's title and member list and lets the user rename the group. onViewCreated
 * looks the room up by the "room_id" argument, binds its members to a grouped SimpleRowAdapter and
 * adds an edit menu. The edit item opens a dialog with a name field. saveGroupName, reached from
 * the field's keyboard action, applies the new name locally, sends it to the server and queues a
 * chat-database update.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.R;

import java.util.List;

import app.adapters.SimpleRowAdapter;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.database.realm.ChatDatabase;
import app.database.realm.UpdateGroupNameTask;
import app.media.Utils;
import app.net.ApiClient;

public class GroupInfoFragment extends BaseFragment {
    public ChatRoom group;
    public EditText groupNameField;
    public SimpleRowAdapter memberAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_info;
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        // The room's title and members are read straight away, so findRoom has to find the room
        // here.
        group = ChatRooms.findRoom(arguments.getString("room_id"));
        this.activity.setTitle(group.getTitle(getContext()));
        ListView listView = (ListView) getView().findViewById(R.id.listview);
        List<Profile> items = group.getMembers();
        memberAdapter = new SimpleRowAdapter(activity);
        memberAdapter.grouped = true;
        memberAdapter.setItems(items);
        listView.setAdapter(memberAdapter);
        Utils.setListSelector(activity, listView);
        listView.setOnItemClickListener(new PageItemClickListener(this));

        setMenuResId(R.menu.ab_edit);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() != R.id.action_edit) {
            return false;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dlgView = inflater.inflate(R.layout.dialog_edit_group_name, null);

        // The field is kept on the fragment so saveGroupName can read its text after the dialog
        // closes.
        groupNameField = (EditText) dlgView.findViewById(R.id.group_name);

        String groupName = group.title;
        // A group with no title yet, or the default one, shows an empty field rather than the
        // placeholder text.
        if (groupName == null || groupName.equals(getString(R.string.TITLE_GROUP))) {
            groupName = "";
        }
        groupNameField.setText(groupName);

        builder.setView(dlgView);

        builder.setTitle(R.string.TITLE_EDIT_GROUP_NAME);
        builder.setPositiveButton(R.string.INFO_OK, new DismissRefreshListener(this));
        builder.setNegativeButton(R.string.ACTION_CANCEL, new DismissListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The editor listener is attached after show() and is given the dialog, so the keyboard
        // action can dismiss it before saving.
        groupNameField.setOnEditorActionListener(new GroupNameEditorListener(GroupInfoFragment.this, dialog));
        activity.showKeyboard(groupNameField);
        return true;
    }

    /**
     * Static and taking the fragment, so listener classes can call it. The name is trimmed, so "
     * Team  " is saved as "Team". The database write is posted to ChatDatabase's handler rather
     * than done on this thread.
     */
    public static void saveGroupName(GroupInfoFragment fragment) {
        String newGroupName = fragment.groupNameField.getText().toString().trim();
        fragment.group.setTitle(newGroupName);
        fragment.activity.setTitle(fragment.group.getTitle(fragment.activity));
        fragment.activity.hideKeyboard();
        ApiClient.ApiClient.updateGroupName(fragment.group, fragment.group.title, null);
        ChatDatabase.instance.handler.post(new UpdateGroupNameTask(ChatDatabase.instance, fragment.group));
    }
}
