/*
 * A base adapter that routes getView to createView along with the recycled flag, so subclasses
 * build their rows in createView and can read whether recycling is wanted.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewFactoryAdapter extends BaseAdapter {

  public abstract View createView(int position, View convertView, ViewGroup parent, boolean recycled);

  /**
   * Defaults to true and is passed unchanged to every createView call.
   */
  public boolean recycled = true;

  @Override
  public final View getView(int position, View convertView,
                            ViewGroup parent) {
    return createView(position, convertView, parent, recycled);
  }
}
