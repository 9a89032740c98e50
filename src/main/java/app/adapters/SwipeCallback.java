/*
 * Handles row swipes for a SwipeableAdapter list through ItemTouchHelper, reporting each finished
 * swipe to the adapter by position. Only each holder's swipeContents view is moved and drawn, not
 * the whole row. Dragging is never allowed.
 */
package app.adapters;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mint.AppUtils;

public class SwipeCallback extends ItemTouchHelper.Callback {

    public final SwipeableAdapter swipeAdapter;

    public SwipeCallback(SwipeableAdapter adapter) {
        this.swipeAdapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Stays 0, so the row cannot be swiped, when its layout has no swipe_contents view; every
        // holder is cast to SwipeableViewHolder.
        int swipeFlags = 0;

        if (((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents != null)
            swipeFlags |= 48;

        // swipe flags packed for the idle and swipe states, no drag flags
        return swipeFlags << 8 | swipeFlags;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Restores swipeContents after a swipe ends or is cancelled, because that child, not the
        // item view, is the part that was moved.
        getDefaultUIUtil().clearView(((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int direction) {
        // The holder is null when the selection is cleared, so that case is skipped.
        if (holder != null)
            getDefaultUIUtil().onSelected(((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dx, float dy, int state, boolean done) {
        // Passing swipeContents instead of the item view makes only that inner layer follow dx,
        // while the rest of the item_swipeable row stays in place.
        getDefaultUIUtil().onDraw(canvas, recyclerView, ((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents, dx, dy, state, done);
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dx, float dy, int state, boolean done) {
        getDefaultUIUtil().onDrawOver(canvas, recyclerView, ((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents, dx, dy, state, done);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int actionState) {
        // The value of holder.getAdapterPosition() is logged and handed to the adapter as the swiped position.
        int position = holder.getAdapterPosition();
        AppUtils.logDebugTagged("SwipeableRecyclerAdapter", new Object[]{"onSwiped, position " + position});

        // The base adapter's onItemSwiped does nothing unless a subclass overrides it.
        this.swipeAdapter.onItemSwiped(position);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }
}
