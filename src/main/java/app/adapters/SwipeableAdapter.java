/*
 * Base for RecyclerView adapters with swipeable rows: each row is an item_swipeable wrapper with
 * the row layout inflated into its swipe_contents child, which the holder finds and SwipeCallback
 * moves.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

public abstract class SwipeableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public View inflateSwipeable(Context context, int res, ViewGroup parent) {
        View result = LayoutInflater.from(context).inflate(R.layout.item_swipeable, parent, false);
        // Inflates the row layout inside swipe_contents; the list gets the outer wrapper as the
        // row view.
        LayoutInflater.from(context).inflate(res, (ViewGroup) result.findViewById(R.id.swipe_contents), true);
        return result;
    }

    public void onItemSwiped(int position) {
    }

    public static class SwipeableViewHolder extends RecyclerView.ViewHolder {

        public View swipeContents;

        public SwipeableViewHolder(View itemView) {
            super(itemView);
            this.swipeContents = itemView.findViewById(R.id.swipe_contents);
        }
    }
}
