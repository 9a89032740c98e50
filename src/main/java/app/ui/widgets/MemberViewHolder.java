/*
 * Caches the views of a member row so adapters can bind without repeated lookups, and colors the
 * row to show selection. findViewById returns null for any id the inflated layout lacks, so some
 * fields can be null depending on which row layout was used.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.EditableRecyclerAdapter.SelectableViewHolder;

import com.calmetra.R;
import com.calmetra.views.CircleAvatarView;

public final class MemberViewHolder extends SelectableViewHolder {
    public final ImageView icon, medal, reorder;
    public final CircleAvatarView avatar;
    public final TextView title, subtitle;
    public final CheckBox checkbox;

    public MemberViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.circle_icon);
        avatar = (CircleAvatarView) view.findViewById(R.id.avatar);
        title = (TextView) view.findViewById(R.id.line_1);
        subtitle = (TextView) view.findViewById(R.id.line_2);
        medal = (ImageView) view.findViewById(R.id.medal);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        reorder = (ImageView) view.findViewById(R.id.reorder);
    }

    @Override
    public void bindSelection(Context context, boolean selected) {
        // Selected rows get grey100 and all others plain white, so every bind overwrites the
        // previous background.
        itemView.setBackgroundColor(context.getResources().getColor(selected? R.color.grey100 : android.R.color.white));
    }

    public void setAvatar(String displayName, String avatarUrl) {
        // Makes the avatar visible before passing the name and URL to CircleAvatarView.
        avatar.setVisibility(View.VISIBLE);
        avatar.setAvatar(displayName, avatarUrl);
    }
}
