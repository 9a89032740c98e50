/*
 * Lists the floorplans held in FloorplanStore's static list as single-line rows showing each
 * title. Count, items and ids are read from that list on every call, and a floorplan's own id
 * serves as the row id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.beacon.Floorplan;
import app.beacon.FloorplanStore;

import com.calmetra.R;

public class OneLineAdapter extends ViewFactoryAdapter {
    public final Context context;

    public OneLineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FloorplanStore.floorplans.size();
    }

    @Override
    public Floorplan getItem(int position) {
        return FloorplanStore.floorplans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, boolean changeStyle) {
        // A new row is inflated on every call and its icon is hidden, leaving only the title.
        View view = LayoutInflater.from(context).inflate(R.layout.item_one_line, parent, false);
        view.findViewById(R.id.icon).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title)).setText(getItem(position).title);

        return view;
    }
}
