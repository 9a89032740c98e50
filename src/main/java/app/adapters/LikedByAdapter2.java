/*
 * Shows a list of profiles, each row with a round avatar, full name and headline, through
 * FilterableRecyclerAdapter's bindItem and createItemViewHolder hooks. Each holder remembers the
 * profile bound to it, and tapping a row opens that profile in the activity unless it is the
 * user's own.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.CircleAvatarView;

import app.beacon.Profile;
import app.media.Utils;

public class LikedByAdapter2 extends FilterableRecyclerAdapter {
    public final TopiFragmentActivity activity;

    public LikedByAdapter2(TopiFragmentActivity activity, RecyclerView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Matchable item) {
        LikedByViewHolder h = (LikedByViewHolder) holder;
        // Items reaching this adapter must be Profile instances, or the cast throws
        // ClassCastException; the sort key is passed along with the avatar URL.
        Profile profile = (Profile) item;
        h.avatar.setAvatar(profile.getAvatarUrlForSize(0), profile.getSortKey());
        h.name.setText(profile.getFullName());
        h.description.setText(profile.headline);
        // Stored so the row's click handler opens whichever profile the holder currently shows.
        h.likedUser = profile;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new LikedByViewHolder(activity.getLayoutInflater().inflate(R.layout.item_liked_by, parent, false));
    }

    public class LikedByViewHolder extends SwipeableAdapter.SwipeableViewHolder implements View.OnClickListener {
        public final CircleAvatarView avatar;
        public final TextView description;
        public final TextView name;
        public Profile likedUser;

        public LikedByViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.descr);
            // The shared row layout carries an add button that this list always hides.
            View btnAdd = view.findViewById(R.id.add_button);
            btnAdd.setVisibility(View.GONE);
            view.setOnClickListener(this);
            Drawable d = Utils.getSelectableBackground(activity);
            // setBackground exists from API 16 on; older versions use setBackgroundDrawable with
            // the same selectable drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping the user's own entry does nothing.
            if (!likedUser.isSelf()) {
                activity.openUserProfile(likedUser);
            }
        }
    }
}
