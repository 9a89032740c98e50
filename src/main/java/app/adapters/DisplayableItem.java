/*
 * Matchable item that can also give a display name for a given Context.
 */
package app.adapters;

import android.content.Context;

public interface DisplayableItem extends Matchable
{
   public String getDisplayName(Context context);
}
