/*
 * Lists profiles, taken from ProfileTimestamp items, in a grouped recycler view, with each row
 * showing the avatar, full name and headline. Tapping the row opens that person's profile through
 * the activity. The row's add button toggles notifications for them through a LikeClickListener.
 * bind stores the current profile in the holder and attaches a fresh button listener, so a
 * recycled row always acts on the person it now shows.
 */
package app.adapters;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.Profile;
import app.beacon.ProfileTimestamp;
import app.media.Utils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.CircleAvatarView;

public class LikedByAdapter extends GroupedRecyclerAdapter {
    /**
     * Used to inflate rows, open the profile screen and toggle notifications.
     */
    public final TopiFragmentActivity activity2;

    public class LikedByHolder extends HeaderViewHolder implements View.OnClickListener {
        public Profile person;
        public final CircleAvatarView avatar;
        public final TextView name;
        public final TextView description;
        public ImageButton addButton;

        public LikedByHolder(View itemView) {
            super(itemView);

            avatar = (CircleAvatarView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.descr);
            addButton = (ImageButton) itemView.findViewById(R.id.add_button);

            itemView.setOnClickListener(this);

            // View.setBackground exists only from API 16, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                itemView.setBackground(Utils.getSelectableBackground(activity2));
            }
        }

        @Override
        public void onClick(View view) {
            activity2.openUserProfile(person);
        }
    }

    @Override
    public void bind(HeaderViewHolder rawHolder, DisplayableItem item) {
        LikedByHolder holder = (LikedByHolder) rawHolder;
        ProfileTimestamp ts = (ProfileTimestamp) item;
        Profile profile = ts.getProfile();
        // Size 0 is passed unchanged to the profile's URL lookup, and the sort key is passed along
        // with it to the avatar view.
        holder.avatar.setAvatar(profile.getAvatarUrlForSize(0), profile.getSortKey());
        holder.name.setText(profile.getFullName());
        holder.description.setText(profile.headline);

        holder.person = profile;
        holder.addButton.setOnClickListener(new LikeClickListener(this, profile));
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent) {
        return new LikedByHolder(activity2.getLayoutInflater().inflate(R.layout.item_liked_by, parent, false));
    }

    public LikedByAdapter(TopiFragmentActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);

        this.activity2 = activity;
    }
}
