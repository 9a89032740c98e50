package app.adapters;

import android.view.View;

import app.models.ItemFragment.EventDetail;

/**
 * Click handler that toggles the like state of one event detail on its feed holder.
 */
public class FilterOptionTapListener implements View.OnClickListener
{
   public final FeedAdapter.BaseFeedHolder owner;
   public final EventDetail option;

   public FilterOptionTapListener(FeedAdapter.BaseFeedHolder owner, EventDetail option) {
      this.owner = owner;
      this.option = option;
   }

   @Override
   public void onClick(View v) {
      owner.toggleLike(option);
   }
}
