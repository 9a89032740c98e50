/*
 * Shows a list of Connection entries as two-line rows with avatar, name and headline, and opens
 * the tapped user's profile. onBindViewHolder stores the bound Connection in the holder, and the
 * holder's click listener reads it at tap time, so recycled rows open whoever they currently show.
 * A null users list counts as empty.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.CircleAvatarView;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.proto.Connection;
import app.media.Utils;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    public List<Connection> users;
    public final TopiFragmentActivity activity;

    public UserListAdapter(TopiFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = activity.getLayoutInflater().inflate(R.layout.item_two_lines, parent, false);
        return new UserViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder h = (UserViewHolder) holder;
        Connection u = users.get(position);

        // The avatar URL is built from the connection's avatar key at size 0, and the name's
        // initials go along for the avatar view.
        h.avatar.setAvatar(Profile.buildAvatarUrl(u.getAvatarKey(), 0), Utils.getInitials(u.getName()));
        h.avatar.setVisibility(View.VISIBLE);
        h.title.setText(u.getName());
        h.subtitle.setText(u.getHeadline());
        // Read by the click listener set in the constructor, so it must be updated on every bind.
        h.user = u;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public final CircleAvatarView avatar;
        public final TextView title;
        public final TextView subtitle;
        public Connection user;

        public UserViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            title = view.findViewById(R.id.line_1);
            subtitle = view.findViewById(R.id.line_2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The registry is asked for a Profile by the numeric user id turned into a
                    // string, plus name and avatar key, and the result is opened in the activity.
                    activity.openUserProfile(ProfileRegistry.getOrCreateProfile(String.valueOf(user.getUserId()), user.getName(), user.getAvatarKey()));
                }
            });
        }
    }
}
