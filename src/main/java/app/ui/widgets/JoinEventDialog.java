/*
 * Builds a cancelable dialog that lists three ways to join an event, each shown as a two-line row
 * with a title, a description and an icon. The constructor fills options, inflates the layout and
 * binds OptionAdapter to the list, and the adapter shares the options list by reference. create()
 * keeps the built AlertDialog in dialog so a row click listener can dismiss it.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.mint.AppUtils;

import com.calmetra.R;

import java.util.LinkedList;
import java.util.List;

public final class JoinEventDialog extends AlertDialog.Builder {
    public View contentView;
    public AlertDialog dialog;
    public ListView listView;

    public interface OptionSelectListener {
        void onOptionSelected(int titleRes);
    }

    public JoinEventDialog(Context context) {
        super(context);

        setCancelable(true);

        // options is declared at the end of the class but already exists here, because field
        // initializers run before the constructor body. The order of these adds is the row order.
        options.add(new OptionItem(R.string.TITLE_ENTER_CODE, R.string.DESCR_ENTER_CODE, R.drawable.ic_lock_grey600_24dp));
        options.add(new OptionItem(R.string.TITLE_SCAN_QR_CODE, R.string.DESCR_SCAN_QR_CODE, R.drawable.ic_qr_code_grey600_24dp));
        options.add(new OptionItem(R.string.TITLE_USE_LOCATION, R.string.DESCR_USE_LOCATION, R.drawable.ic_marker_grey600_24dp));

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_join_event, null);

        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(new OptionAdapter(getContext(), options));
        listView.setSelector(getContext().getResources().getDrawable(R.drawable.bg_list_item_no_ripple));
        listView.setDrawSelectorOnTop(true);

        setView(contentView);
    }

    @Override
    public AlertDialog create() {
        // Stores the built dialog so a row click can dismiss it. dialog stays null until create()
        // has run.
        return dialog = super.create();
    }

    /**
     * A non-static inner class, so each option holds a reference to its JoinEventDialog.
     */
    public final class OptionItem {
        public final int titleRes, descriptionRes, iconRes;

        public OptionItem(int titleRes, int descriptionRes, int iconRes) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
        }
    }

    public static final class OptionAdapter extends BaseAdapter {
        public final Context context;
        public final List<OptionItem> items;

        public OptionAdapter(Context context, List<OptionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // The recycled view is passed to inflateTwoLineView for reuse. The icon is set visible
            // on every bind rather than left to the layout's default.
            view = AppUtils.inflateTwoLineView(context, view, parent);
            final MemberViewHolder holder = AppUtils.getTwoLineHolder(view);

            final OptionItem item = items.get(i);
            holder.title.setText(context.getString(item.titleRes));
            holder.subtitle.setText(context.getString(item.descriptionRes));
            holder.icon.setImageDrawable(context.getDrawable(item.iconRes));
            holder.icon.setVisibility(View.VISIBLE);

            return view;
        }
    }

    public List<OptionItem> options = new LinkedList<>();
}
