/*
 * Base builder for single-choice list dialogs. A subclass supplies labels, the selection test and
 * onSelect, and may add a bitmap or a count badge per item; it then calls show(items). show finds
 * the preselected row, binds an ArrayAdapter and sets the list as the dialog's view. A row click
 * dismisses the dialog stored by create() and passes the item to onSelect. show(items) only
 * configures the builder, so the dialog still has to be created and displayed afterwards.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.mint.AppUtils;

import com.calmetra.R;

import java.util.List;

public abstract class RadioDialogBuilder<T> extends AlertDialog.Builder {
    /**
     * Stored in the row view's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ItemViewHolder {
        public final RadioButton radio;
        public final TextView title, count;
        public final ImageView image;

        public ItemViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            image = (ImageView) view.findViewById(R.id.img);
            radio = (RadioButton) view.findViewById(R.id.radio);
        }
    }

    public final Context context;
    /**
     * Index of the first item that passes isSelected. It stays 0 when none matches, which leaves
     * the first row checked.
     */
    public int selectedIndex;
    public AlertDialog dialog;

    abstract public boolean isSelected(T item);

    /**
     * null by default, which hides the row image.
     */
    public Bitmap getBitmap(T item) {
        return null;
    }

    /**
     * The default of 0 hides the badge; only positive counts are shown.
     */
    public int getBadgeCount(T item) {
        return 0;
    }

    abstract public String getLabel(T item);

    abstract public void onSelect(T item);

    public RadioDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public AlertDialog create() {
        return dialog = super.create();
    }

    public RadioDialogBuilder show(final List<T> items) {
        // Only the first match counts because of the break. For example, if items 2 and 4 both
        // pass isSelected, selectedIndex is 2.
        for (int i = 0; i < items.size(); i++) {
            if (isSelected(items.get(i))) {
                selectedIndex = i;
                break;
            }
        }

        setCancelable(true);

        // ArrayAdapter inflates item_radio_dialog and writes each item's toString() into
        // R.id.title; getView then replaces that text with getLabel.
        final ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, R.layout.item_radio_dialog, R.id.title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);

                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ItemViewHolder(view);
                    view.setTag(holder);
                }

                Bitmap bitmap;
                int badgeCount;

                T item = items.get(position);
                holder.title.setText(getLabel(item));

                bitmap = getBitmap(item);
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                    holder.image.setVisibility(View.VISIBLE);
                }
                else {
                    holder.image.setVisibility(View.GONE);
                }

                badgeCount = getBadgeCount(item);
                if (badgeCount > 0) {
                    holder.count.setText(String.valueOf(badgeCount));
                    holder.count.setVisibility(View.VISIBLE);
                }
                else {
                    holder.count.setVisibility(View.GONE);
                }

                // The check mark follows selectedIndex only. A click does not move it, since the
                // click closes the dialog.
                holder.radio.setChecked(position == selectedIndex);

                return view;
            }
        };

        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);

        final ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setSelector(context.getResources().getDrawable(R.drawable.bg_list_item_no_ripple));
        listView.setDrawSelectorOnTop(true);

        // Set the click listener for the list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppUtils.logDebugTagged("RadioDialogBuilder", "Selected item at index " + position);
                // dialog is set only by create(), so the dialog must have been created through
                // this builder before any click. It is dismissed before onSelect runs.
                dialog.dismiss();
                onSelect(items.get(position));
            }
        });

        setView(contentView);

        return this;
    }
}
