/*
 * Opens the tapped member's profile through the owning chat fragment's activity, but ignores taps
 * on the user's own profile.
 */
package app.ui.screens;

import com.calmetra.views.MembersView;

import app.beacon.Profile;
import app.beacon.ProfileRegistry;

public class MembersListener implements MembersView.OnUserClickListener {
   public final ChatFragment owner;
   public MembersListener(ChatFragment owner) {
   this.owner = owner;
   }
   @Override
   public void onUserClick(Profile p) {
         // This is a reference comparison, so only the exact selfProfile instance is skipped.
         if (p == ProfileRegistry.selfProfile) return;
         owner.activity.openUserProfile(p);
      }
   }
