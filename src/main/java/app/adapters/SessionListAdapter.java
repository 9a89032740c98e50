/*
 * Editable recycler list of the own profile's affiliations, selected through getAffiliationsOfType
 * with dayIndex. Removals and reorders are sent through ApiClient and mirrored in the local
 * profile, and refresh reloads the list from the profile.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.Affiliation;
import app.beacon.ProfileRegistry;
import app.net.ApiClient;
import app.ui.widgets.MemberViewHolder;

import com.calmetra.activities.TopiFragmentActivity;

import java.util.List;

public class SessionListAdapter extends EditableRecyclerAdapter<Affiliation, MemberViewHolder> {
    public final int dayIndex;

    public SessionListAdapter(TopiFragmentActivity activity, RecyclerView recyclerView, int dayIndex) {
        super(activity, recyclerView, ProfileRegistry.selfProfile.getAffiliationsOfType(dayIndex));

        this.dayIndex = dayIndex;
    }

    @Override
    public void onItemsRemoved(List<Affiliation> items) {
        ApiClient.deleteActivities(items);
        // Each removed item is also dropped from the profile's own affiliation list.
        for (Affiliation item : items) {
            ProfileRegistry.selfProfile.affiliations.remove(item);
        }
    }

    @Override
    public void onItemsReordered(List<Affiliation> items) {
        ApiClient.reorderActivities(items);
        // Affiliations of this type are cleared and then re-added in the list's order.
        ProfileRegistry.selfProfile.removeAffiliationsOfType(dayIndex);
        for (Affiliation item : items) {
            ProfileRegistry.selfProfile.addAffiliation(item);
        }
    }

    public void refresh() {
        replaceItems(ProfileRegistry.selfProfile.getAffiliationsOfType(dayIndex));
        notifyDataSetChanged();
    }
}
