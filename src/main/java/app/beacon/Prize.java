/*
 * A leaderboard entry that fills a member row with name, points, an optional medal and an avatar,
 * and matches filter text against the user name.
 */
package app.beacon;

import android.view.View;

import app.adapters.Matchable;
import app.media.Utils;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.R;

public class Prize implements Matchable
{
    public int points;
    public String userName;
    public String avatarPath;
    public int tier; // 0: gold medal, 1: silver medal, 2: bronze medal; 3 and above show no medal
    public String note;

    public void bindView(MemberViewHolder holder, boolean highlightMedal)
    {
        holder.title.setText(userName);
        holder.subtitle.setText("" + points);

        // Tiers without a case keep whatever image the recycled holder already had, which is
        // acceptable because the medal is hidden for them below.
        switch (tier) {
            case 0:
                holder.medal.setImageResource(R.drawable.ic_prize_gold_48dp);
                break;
            case 1:
                holder.medal.setImageResource(R.drawable.ic_prize_silver_48dp);
                break;
            case 2:
                holder.medal.setImageResource(R.drawable.ic_prize_bronze_48dp);
                break;
        }

        // The medal is shown only when the caller asks for highlighting and the tier has a medal
        // image. Otherwise it is removed from the layout.
        holder.medal.setVisibility((highlightMedal && (tier < 3)) ? View.VISIBLE : View.GONE);

        // Mode 0 asks buildAvatarUrl for the 162x162 image, and initials from the name go
        // alongside it.
        String avatar = Profile.buildAvatarUrl(avatarPath, 0);
        String initials = Utils.getInitials(userName);
        holder.avatar.setVisibility(View.VISIBLE);
        holder.avatar.setAvatar(avatar, initials);
    }

    @Override
    public boolean matches(String filterText)
    {
        return Utils.stripAccents(userName).contains(filterText);
    }
}
