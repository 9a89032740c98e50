/*
 * Shows a given speaker list in a sectioned list, where each row is a two-line view with the full
 * name, the title and company, and a photo or initials. The label of the other section is read
 * from the menu settings in the app's settings JSON.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.beacon.AppState;
import app.beacon.Speaker;
import app.mint.AppUtils;
import app.ui.BaseActivity;
import app.ui.widgets.MemberViewHolder;

public class SpeakersMenuAdapter extends SectionedListAdapter {

    public SpeakersMenuAdapter(BaseActivity activity, List<Speaker> speakers) {
        super(activity);
        this.allItems = speakers;
        // The speakers are assigned before filter so that the first build already has the
        // list.
        filter(filterText, null);
    }

    @Override
    public View getItemView(DisplayableItem item, View view, ViewGroup parent, boolean isLastRow) {
        // Every item given to this adapter must be a Speaker; any other type fails this cast with
        // a ClassCastException.
        Speaker speaker = (Speaker) item;

        view = AppUtils.inflateTwoLineView(activity, view, parent);
        MemberViewHolder holder = AppUtils.getTwoLineHolder(view);
        holder.title.setText(speaker.firstName + " " + speaker.lastName);
        holder.subtitle.setText(speaker.getTitleAndCompany());
        holder.setAvatar(speaker.getPhotoUrl(), speaker.getInitials());
        return view;
    }

    @Override
    public String getOtherSectionLabel() {
        try {
            // Looks for the menu entry whose id is speakers and returns its hashSectionTitle; any
            // parse error or missing key falls back to #.
            JSONObject settings = new JSONObject(AppState.instance.settingsJson);
            JSONArray menuItems = settings.getJSONArray("menuItems");
            for (int i = 0; i < menuItems.length(); i++) {
                JSONObject item = menuItems.getJSONObject(i);
                String id = item.getString("id");
                if (id.equals("speakers")) {
                    return item.getString("hashSectionTitle");
                }
            }
        } catch (Exception e) {
            return "#";
        }

        // Also # when no menu entry has the id speakers.
        return "#";
    }
}
