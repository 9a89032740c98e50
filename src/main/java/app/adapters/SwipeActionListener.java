/*
 * Handles swipe gestures on a community row for the Profile its holder currently shows. After
 * optional sound and vibration chosen in Preferences, ordinal 1 turns notifications on for that
 * user. Ordinal 0 turns them off if they are active and moves the user to the end of the adapter's
 * filtered list.
 */
package app.adapters;

import android.view.View;

import app.beacon.Profile;
import app.media.Preferences;
import app.mint.AppUtils;
import app.net.ApiClient;

import com.calmetra.R;
import com.calmetra.views.HorizontalSwipeView;

//**************************************************************************************************

public class SwipeActionListener implements HorizontalSwipeView.SwipeListener
{
   public final CommunityAdapter.CommunityViewHolder viewHolder;
   private final CommunityAdapter adapter;

   //**********************************************************************************************

   public SwipeActionListener(CommunityAdapter.CommunityViewHolder viewHolder, CommunityAdapter adapter) {
      this.viewHolder = viewHolder;
      this.adapter = adapter;
   }

   //**********************************************************************************************

   public void onSwipe(HorizontalSwipeView.SwipeAction action) {

      // ignore CHECK when already notifying
      if (action == HorizontalSwipeView.SwipeAction.CHECK && viewHolder.user.isNotifying()) {
         return;
      }

      // The early return above comes first, so an ignored CHECK produces no sound or vibration.
      if (Preferences.isNetworkingSoundEnabled()) AppUtils.playRawSound(adapter.activity, R.raw.snd_swipe);
      if (Preferences.isNetworkingVibrateEnabled()) AppUtils.vibrate(75);

      switch (action.ordinal()) {
      case 1:
         viewHolder.likeIcon.setVisibility(View.VISIBLE);
         viewHolder.user.notifyEnabled = true;
         ApiClient.instance.enableNotify(viewHolder.user.userId);
         break;
      case 0:
         if (viewHolder.user.isNotifying()) {
            viewHolder.likeIcon.setVisibility(View.GONE);
            viewHolder.user.notifyEnabled = false;
            ApiClient.instance.disableNotify(viewHolder.user.userId);
         }
         // move this contact to the bottom of the list
         Profile user = viewHolder.user;
         // Example: with five items and this user at index 1, the user is removed and appended at
         // index 4, the move is reported from 1 to getItemCount() - 1, and the list scrolls to
         // index 1, where the next item now sits. An index of -1 means the user is not in the
         // filtered list, and nothing moves.
         int index = adapter.indexOf(user);
         if (index != -1) {
            adapter.filteredItems.remove(index);
            adapter.filteredItems.add(user);
            adapter.notifyItemMoved(index, adapter.getItemCount() - 1);
            adapter.recyclerView.scrollToPosition(index);
         }
         break;
      }
   }
}
