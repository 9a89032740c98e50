/*
 * Click handler that toggles notifications for one profile, using the owning liked-by adapter's
 * activity.
 */
package app.adapters;

import android.view.View;

import app.beacon.Profile;

public class LikeClickListener implements View.OnClickListener {
    public final LikedByAdapter owner;
    public final Profile person;

    public LikeClickListener(LikedByAdapter owner, Profile person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        person.toggleNotifications(owner.activity2);
    }
}
