/*
 * Click handler for the chat button on community rows. It keeps the adapter and the Profile
 * captured when the row was bound, and on click asks the adapter's activity to apply that user's
 * theme.
 */
package app.adapters;

import android.view.View;

import app.beacon.Profile;

//**************************************************************************************************

public class CommunityLikeClickListener implements View.OnClickListener
{
   public final CommunityAdapter adapter;
   public final Profile user;

   //**********************************************************************************************

   public CommunityLikeClickListener(CommunityAdapter adapter, Profile user) {
      this.adapter = adapter;
      this.user = user;
   }
   
   //**********************************************************************************************
   
   @Override
   public void onClick(View v) {
      adapter.activity.applyUserTheme(user);
   }
}
