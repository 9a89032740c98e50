/*
 * Click listener that passes its stored event detail option to the owning feed holder's
 * toggleLike, behaving the same as FilterOptionClickListener on click.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class FilterOptionTapListener implements View.OnClickListener
{
   public final NewsFeedAdapter.BaseFeedHolder owner;
   public final EventDetailOrBuilder option;

   public FilterOptionTapListener(NewsFeedAdapter.BaseFeedHolder owner, EventDetailOrBuilder option) {
      this.owner = owner;
      this.option = option;
   }

   @Override
   public void onClick(View v) {
      owner.toggleLike(option);
   }
}
