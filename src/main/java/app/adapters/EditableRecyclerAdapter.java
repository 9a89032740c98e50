/*
 * Holds an editable list whose selection lives in selectedItems. toggleSelection is the one path
 * that changes the selection, and it starts the delete action mode on the first selected row and
 * finishes it when none is left. Finishing the mode, by delete or otherwise, always goes through
 * onDestroyActionMode, which forgets the mode and clears the selection. The ItemTouchHelper made
 * in the constructor swaps entries of items while a row is dragged by its handle, and reports the
 * order when the row is dropped. Holders made here are cast both to VH and to MemberViewHolder, so
 * the two-line holder must be both.
 */
package app.adapters;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mint.AppUtils;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two-line list that the user edits: a long press selects rows and starts an action mode whose
 * delete action removes them, and dragging a row's reorder handle moves it. Subclasses are told
 * what was removed or the new order, once per action.
 */
public abstract class EditableRecyclerAdapter<T, VH extends EditableRecyclerAdapter.SelectableViewHolder> extends RecyclerView.Adapter<VH> {
    public final TopiFragmentActivity activity;
    public final RecyclerView recyclerView;
    public final ItemTouchHelper touchHelper;
    /**
     * Changed in place by delete and by drags, so it must be a modifiable list.
     */
    public List<T> items;
    /**
     * Compared by equals, so equal items are selected and removed together.
     */
    public final List<T> selectedItems = new ArrayList<>();
    /**
     * Always set to selectedItems.size(); onBindViewHolder's click listener checks it to decide
     * whether a tap toggles.
     */
    public int selectedCount;
    /**
     * Null while no action mode is shown.
     */
    public ActionMode actionMode;
    /**
     * Set while a drag has moved a row, so the new order is reported once when it is dropped.
     */
    public boolean reordered;

    public EditableRecyclerAdapter(TopiFragmentActivity activity, RecyclerView recyclerView, List<T> items) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.items = items;
        touchHelper = new ItemTouchHelper(new ReorderCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Gets a copy of the removed items after they are already gone from items.
     */
    public abstract void onItemsRemoved(List<T> items);

    /**
     * Gets a copy of the full list in its new order.
     */
    public abstract void onItemsReordered(List<T> items);

    public void replaceItems(List<T> items) {
        this.items = items;
        // The old selection may name items that are not in the new list, and clearSelection also
        // redraws every row.
        clearSelection();
    }

    public void clearSelection() {
        selectedItems.clear();
        selectedCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflateTwoLineView(activity, null, parent);
        return (VH) AppUtils.getTwoLineHolder(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = items.get(position);
        MemberViewHolder row = (MemberViewHolder) holder;
        row.title.setText(item.toString());
        row.subtitle.setVisibility(View.GONE);
        if (row.reorder != null) {
            row.reorder.setVisibility(View.VISIBLE);
            // Set again on each bind because holders are reused; the drag starts as soon as the
            // finger touches the handle.
            row.reorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
        // Listeners capture this bind's item, so they are replaced on each bind.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(item);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once something is selected, a tap selects or unselects too.
                if (selectedCount > 0) toggleSelection(item);
            }
        });
        holder.bindSelection(activity, selectedItems.contains(item));
    }

    public void toggleSelection(T item) {
        // remove returns false when the item was not selected, so the same call both adds and
        // removes.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        selectedCount = selectedItems.size();
        // Redraws every row so each one rebinds its selected state.
        notifyDataSetChanged();

        if (selectedCount > 0 && actionMode == null) {
            actionMode = activity.startSupportActionMode(new DeleteActionCallback());
        } else if (selectedCount == 0 && actionMode != null) {
            actionMode.finish();
        }
        if (actionMode != null) {
            // Shows the count, e.g. "2" after two rows are long-pressed.
            actionMode.setTitle(String.valueOf(selectedCount));
        }
    }

    public class DeleteActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.listview_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the action mode that the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            if (menuItem.getItemId() != R.id.action_delete) return false;
            // Copied because finishing the mode clears selectedItems.
            List<T> removed = new ArrayList<>(selectedItems);
            items.removeAll(removed);
            onItemsRemoved(removed);
            // Ending the mode runs onDestroyActionMode, whose clearSelection redraws the shortened
            // list.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            clearSelection();
        }
    }

    public class ReorderCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // Vertical drags only; no swipe directions, so onSwiped is never reached.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press selects; rows are dragged by their handle.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // For example, rows A, B, C with A dragged down give onMove(0,1), which makes B, A, C,
            // then onMove(1,2), which makes B, C, A.
            Collections.swap(items, from.getAdapterPosition(), to.getAdapterPosition());
            notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
            reordered = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            // A drag that never moved a row reports nothing, and a moved one reports once, on
            // drop.
            if (reordered) {
                reordered = false;
                onItemsReordered(new ArrayList<>(items));
            }
        }
    }

    /**
     * Row holder that shows whether its row is selected.
     */
    public static abstract class SelectableViewHolder extends RecyclerView.ViewHolder {
        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called on every bind with whether the row's item is in selectedItems.
         */
        public abstract void bindSelection(Context context, boolean selected);
    }
}
