/*
 * Click listener that calls openConnection on the owning feed holder with the Connection captured
 * when the listener was constructed.
 */
package app.adapters;

import android.view.View;

import app.proto.Connection;

public class ItemOpenClickListener implements View.OnClickListener
{
   public final NewsFeedAdapter.BaseFeedHolder owner;
   public final Connection item;

   public ItemOpenClickListener(NewsFeedAdapter.BaseFeedHolder owner, Connection item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public void onClick(View v) {
      owner.openConnection(item);
   }
}
