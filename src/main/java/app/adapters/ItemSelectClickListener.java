package app.adapters;

import android.view.View;

import app.models.Connection;

/**
 * Opens the given connection through the feed holder when clicked.
 */
public class ItemSelectClickListener implements View.OnClickListener
{
   public final FeedAdapter.BaseFeedHolder owner;
   public final Connection item;

   public ItemSelectClickListener(FeedAdapter.BaseFeedHolder owner, Connection item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public void onClick(View v) {
      owner.openConnection(item);
   }
}
