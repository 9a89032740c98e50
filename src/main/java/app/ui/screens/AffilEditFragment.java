/*
 * Lists the user's own affiliations of one type, given by the "type" argument, and reloads them
 * from the server each time the screen becomes visible. onViewCreated builds the
 * SessionListAdapter. onVisible2 shows an add button that opens AddAffilFragment with the same
 * arguments, then fetches the list. The reply replaces that type's affiliations on the self
 * profile and fills shared AppState tables (badges, notes, schoolCategoryId) before the adapter is
 * refreshed. Back presses first clear any multi-selection.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SessionListAdapter;
import app.beacon.AppState;
import app.beacon.Affiliation;
import app.beacon.Category;
import app.beacon.Option;
import app.beacon.ProfileRegistry;
import app.net.ApiClient;

public class AffilEditFragment extends BaseFragment {
    public SessionListAdapter affilsAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_affils;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built here, so onVisible2 and handleBackPressed rely on onViewCreated
        // having run first.
        affilsAdapter = new SessionListAdapter(activity, recyclerView, arguments.getInt("type"));
        recyclerView.setAdapter(affilsAdapter);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        showActionButton(R.drawable.ic_add_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openFragment(AddAffilFragment.class, getString(R.string.ACTION_ADD), arguments);
            }
        });

        final int type = arguments.getInt("type");
        // The reply arrives as a JSON string in msg.obj, and the handler runs on the looper of the
        // thread that created it.
        ApiClient.ApiClient.fetchAffils(type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Existing entries of this type are removed first, so the profile ends up holding
                // exactly what this reply lists. A reply that fails to parse keeps only the
                // entries added before the failure.
                ProfileRegistry.selfProfile.removeAffiliationsOfType(type);
                try {
                    JSONObject res = new JSONObject((String) msg.obj);
                    JSONArray affils = res.getJSONArray("affils");
                    for (int i = 0; i < affils.length(); ++i) {
                        JSONObject jobj = affils.getJSONObject(i);

                        // Each affiliation's id and name also become a Category in the shared
                        // badges map, keyed by the id as a string. For example, id 12 becomes key
                        // "12", replacing any earlier entry with that key.
                        Category category = new Category(String.valueOf(jobj.getInt("id")), jobj.getString("name"), "", "");
                        AppState.instance.badges.put(category.id, category);

                        ProfileRegistry.selfProfile.addAffiliation(new Affiliation(
                                category, type,
                                jobj.getString("caption"),
                                String.valueOf(jobj.getInt("userAffilId"))
                        ));
                    }
                    // The industries a new company is given and the schools' category come with the list.
                    AppState.instance.notes.clear();
                    JSONArray industries = res.getJSONArray("industries");
                    for (int i = 0; i < industries.length(); ++i) {
                        JSONObject jobj = industries.getJSONObject(i);
                        AppState.instance.notes.add(new Option(jobj.getString("id"), jobj.getString("name")));
                    }
                    AppState.instance.schoolCategoryId = res.getInt("schoolCategory");
                    affilsAdapter.refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean handleBackPressed() {
        // While items are selected, back only ends the selection and the action mode. Returning
        // false lets the normal back navigation run.
        int selectedCount = affilsAdapter.selectedCount;
        if (selectedCount > 0) {
            affilsAdapter.clearSelection();
            affilsAdapter.actionMode.finish();
            return true;
        }
        return false;
    }

}
