package app.adapters;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import app.mint.AppUtils;

public class SwipeCallback extends b.s.e.k_2.d_2 {

    public final SwipeableAdapter swipeAdapter;

    public SwipeCallback(SwipeableAdapter adapter) {
        this.swipeAdapter = adapter;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // No swipe flags are reported for holders without a swipe_contents view, so those rows
        // cannot be swiped.
        int swipeFlags = 0;

        // Example: 48 << 8 | 48 gives 12336. The same flags appear in both bytes and the upper
        // bits stay zero.
        if (((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents != null)
            swipeFlags |= 48;

        // swipe flags packed for the idle and swipe states, no drag flags
        return swipeFlags << 8 | swipeFlags;
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        ((b.s.e.o) b.s.e.o.a).a(((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int direction) {
        // A null holder is skipped.
        if (holder != null)
            ((b.s.e.o) b.s.e.o.a).b(((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents);
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dx, float dy, int state, boolean done) {
        ((b.s.e.o) b.s.e.o.a).a(canvas, recyclerView, ((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents, dx, dy, state, done);
    }

    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dx, float dy, int state, boolean done) {
        ((b.s.e.o) b.s.e.o.a).b(canvas, recyclerView, ((SwipeableAdapter.SwipeableViewHolder) holder).swipeContents, dx, dy, state, done);
    }

    @Override
    public void b(RecyclerView.ViewHolder holder, int actionState) {
        // The value of holder.c() is logged and handed to the adapter as the swiped position.
        int position = holder.c();
        AppUtils.logDebugTagged("SwipeableRecyclerAdapter", new Object[]{"onSwiped, position " + position});

        this.swipeAdapter.onItemSwiped(position);
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        // Always returns false.
        return false;
    }
}
