/*
 * Click handler set on each non-self community row. It keeps the Profile captured when the row was
 * bound and, on click, opens that user's profile through the adapter's activity. A fresh instance
 * is built at each bind, so it matches the row's current profile.
 */
package app.adapters;

import android.view.View;

import app.beacon.Profile;

//**************************************************************************************************

public class CommunityRemoveClickListener implements View.OnClickListener
{
   public final CommunityAdapter adapter;
   public final Profile user;

   //**********************************************************************************************

   public CommunityRemoveClickListener(CommunityAdapter adapter, Profile user) {
      this.adapter = adapter;
      this.user = user;
   }
   
   //**********************************************************************************************

   @Override
   public void onClick(View v) {
      adapter.activity.openUserProfile(user);
   }
}
