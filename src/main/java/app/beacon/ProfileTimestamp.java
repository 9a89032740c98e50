/*
 * Pairs a profile with how many seconds ago something happened, shows that time as text, and
 * filters by the profile.
 */
package app.beacon;

import android.content.Context;

import app.adapters.DisplayableItem;
import app.media.DateUtils;

public class ProfileTimestamp implements DisplayableItem
{
    public final int secondsAgo;
    public final Profile profile;

    public ProfileTimestamp(Profile profile, int secondsAgo)
    {
        this.profile = profile;
        this.secondsAgo = secondsAgo;
    }

    @Override
    public String getDisplayName(Context context)
    {
        // Multiplying by 1000L converts to milliseconds in long arithmetic, which avoids int
        // overflow for large ages.
        return DateUtils.formatTimestamp(context, secondsAgo * 1000L, false);
    }

    @Override
    public boolean matches(String filterText)
    {
        return profile.matches(filterText);
    }

    public Profile getProfile()
    {
        return profile;
    }
}
