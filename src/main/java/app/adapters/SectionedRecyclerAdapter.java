/*
 * Base for RecyclerView adapters with a header holder type and an item holder type. The overridden
 * methods keep the plain ViewHolder type, so subclasses cast by view type.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerAdapter<HeaderVH extends RecyclerView.ViewHolder, ItemVH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public abstract int getItemCount();

  public abstract int getItemViewType(int position);

  @Override
  public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

  @Override
  public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
