/*
 * Flattens a sectioned data source into one list for a list view. Subclasses report how many
 * sections there are, how many rows each has, the titles, items and row views, and which rows are
 * hidden. rebuild turns that into the sections list of Row entries, where a header has view type 0
 * and every data row has a nonzero type, and each adapter position is an index into that list. The
 * list is rebuilt lazily from getCount and getItemViewType only while dirty is set, and
 * notifyDataSetChanged sets it again.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.ArrayList;

public abstract class SectionedAdapter extends ViewFactoryAdapter {

    /**
     * One entry of the flattened list: either a data row addressed by section and row index, or a
     * header whose text is non-null. Header entries leave section and row at zero.
     */
    public class Row {
        public int section;
        public int row;
        public int viewType;
        public String header;

        public Row(int section, int row) {
            this.section = section;
            this.row = row;
            this.viewType = getRowViewType(row, section);
            // View type 0 is reserved for headers, so a row given type 0 could not be told apart
            // from a header in getItemViewType.
            if (viewType == 0) {
                throw new AssertionError("getViewTypeForRowInSection returned invalid value!");
            }
        }

        public Row(String header) {
            this.header = (isUppercaseHeaders()) ? header.toUpperCase() : header;
            this.viewType = 0;
        }
    }

    public final TopiFragmentActivity activity;
    public ArrayList<Row> sections = new ArrayList<Row>();
    /**
     * Starts true so that the first getCount builds the list.
     */
    public boolean dirty = true;

    public SectionedAdapter(TopiFragmentActivity a) {
        activity = a;
    }

    public abstract int getSectionSize();

    public abstract int getSectionCount(int section);

    public abstract String getSectionTitle(int section);

    public abstract Object getRowItem(int row, int section);

    public abstract View getRowView(int row, int section, View convertView, ViewGroup parent, boolean b);

    public boolean isUppercaseHeaders() { return false; }

    public boolean isRowHidden(int row, int section) {
        return false;
    }

    public int getRowViewType(int row, int section) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // Rebuilds the flat list of headers and visible rows; sections with no visible rows are skipped.
    public final void rebuild() {
        if (!dirty) return;
        sections.clear();
        int sc = getSectionSize();
        for (int s = 0; s < sc; s++) {
            int rsc = getSectionCount(s);
            // Example: section 0 has 3 rows with row 1 hidden and the title "A", and section 1 has
            // 2 rows that are both hidden. The result is header A, row (0,0) and row (0,2), and
            // section 1 adds nothing.
            if (rsc == 0) continue;
            boolean empty = true;
            for (int r = 0; r < rsc; r++) {
                if (!isRowHidden(r, s)) {
                    empty = false;
                    break;
                }
            }
            if (empty) continue;
            String header = getSectionTitle(s);
            // A null title adds no header, so this section's rows follow the previous section's
            // rows directly.
            if (header != null) {
                sections.add(new Row(header));
            }
            for (int r = 0; r < rsc; r++) {
                if (!isRowHidden(r, s)) {
                    sections.add(new Row(s, r));
                }
            }
        }
        dirty = false;
    }

    @Override
    public final View createView(int position, View convertView, ViewGroup parent, boolean enabled) {
        Row row = sections.get(position);
        if (row.header != null) {
            if (isUppercaseHeaders()) {
                View v = activity.getLayoutInflater().inflate(R.layout.listview_header_grouped, parent, false);
                TextView title = (TextView) v.findViewById(R.id.text);
                // An empty title still yields a header entry; the grouped layout keeps the header
                // view but hides its text.
                if (row.header.length() > 0) {
                    title.setText(row.header.toUpperCase());
                } else {
                    title.setVisibility(View.GONE);
                }
                return v;
            } else {
                TextView v = (TextView) activity.getLayoutInflater().inflate(R.layout.list_header, parent, false);
                v.setText(row.header.toUpperCase());
                return v;
            }
        }
        return getRowView(row.row, row.section, convertView, parent, enabled);
    }

    @Override
    final public int getCount() {
        rebuild();
        return sections.size();
    }

    @Override
    final public Object getItem(int position) {
        Row row = sections.get(position);
        if (row.header != null) {
            return null;
        }
        return getRowItem(row.row, row.section);
    }

    @Override
    final public long getItemId(int position) {
        // The id is the flat position, so it shifts whenever rows are hidden or shown.
        return position;
    }

    @Override
    final public int getItemViewType(int position) {
        rebuild();
        return sections.get(position).viewType;
    }

    @Override
    public void notifyDataSetChanged() {
        dirty = true;
        super.notifyDataSetChanged();
    }
}
