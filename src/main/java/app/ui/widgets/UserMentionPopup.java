/*
 * Popup of users who can be mentioned while typing. filterUsers narrows the full list to names
 * that match the typed text, stores the result in the adapter and shows the popup. The listener
 * set by setMentionListener writes the picked user's handle into the owning edit text. A click
 * maps its position to the adapter's list from the latest filter. The adapter has no list until
 * filterUsers sets one, so filtering must happen before the popup is shown, and taps do nothing
 * until setMentionListener is called.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.Utils;

import com.calmetra.R;
import com.calmetra.views.HttpCachedImageView;
import com.calmetra.views.UserMentionEditText;

import java.util.ArrayList;
import java.util.List;

public class UserMentionPopup extends ListPopupWindow {
    public final List<Profile> allUsers;
    public final UserAdapter userAdapter = new UserAdapter();
    public final Context context;

    public UserMentionPopup(Context context, View anchor, List<Profile> users) {
        super(context, null, androidx.appcompat.R.attr.listPopupWindowStyle);
        this.context = context;

        allUsers = users;

        ColorDrawable background = new ColorDrawable(context.getResources().getColor(R.color.bg_users_popup));
        setBackgroundDrawable(background);

        setAnchorView(anchor);
        setAdapter(userAdapter);
    }

    /**
     * Both the typed text and each name go through Utils.stripAccents. A user matches when the
     * name starts with the text or a space followed by the text occurs in it: "Jo" matches "Josef
     * Ruiz" and "Ana Jordan" but not "Majo".
     */
    public void filterUsers(String filterText) {
        filterText = Utils.stripAccents(filterText);

        List<Profile> filteredList = new ArrayList<>();
        for (Profile user : allUsers) {
            // The signed-in user's own profile, found with equals, is left out of every result.
            if (user.equals(ProfileRegistry.selfProfile))
                continue;

            String name = Utils.stripAccents(user.fullName);
            if (name.startsWith(filterText) || name.contains(" " + filterText))
                filteredList.add(user);
        }

        userAdapter.users = filteredList;
        userAdapter.notifyDataSetChanged();

        // show is only called when the popup is hidden, so later keystrokes refresh the rows in
        // the open window; an empty result still leaves it showing.
        if (!isShowing())
            show();
    }

    public interface MentionSelectListener {
        void onMentionPerformed(Profile user, int tag);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public UserMentionPopup setMentionListener(final MentionSelectListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Profile user = userAdapter.users.get(i);
                // Insert the chosen mention into the edit text that owns the listener
                UserMentionEditText editText = ((UserMentionEditText.PopupListener) listener).editText;
                String text = editText.getText().toString();
                editText.mentionText = user.getHandle();
                // Everything from mentionStart on, including the partial query, is replaced by the
                // handle and a space: "hi @jo" with mentionStart 3 and handle H becomes "hi " + H
                // + " ".
                editText.setText(text.substring(0, editText.mentionStart) + editText.mentionText + " ");
                // Puts the cursor at the end, after the trailing space.
                editText.setSelection(editText.getText().length());
                editText.knownUsers.add(user);
                editText.query = null;
                dismiss();
            }
        });

        return this;
    }

    public class UserAdapter extends BaseAdapter {
        public List<Profile> users;

        public class ViewHolder {
            public final HttpCachedImageView avatar;
            public final TextView nickname;

            public ViewHolder(View root) {
                avatar = (HttpCachedImageView) root.findViewById(R.id.avatar);
                nickname = (TextView) root.findViewById(R.id.nickname);
            }
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // A new row stores its ViewHolder in its tag, and a reused row takes its holder back
            // from the tag, so convertView must be a row inflated here.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_users_popup, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Profile user = users.get(position);
            holder.avatar.load(user.getAvatarUrlForSize(0));
            holder.nickname.setText(user.getFullName());

            return view;
        }
    }
}
