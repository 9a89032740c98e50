/*
 * Lets the user add a company (type 0) or school (type 1) affiliation with a caption (job title or
 * degree), picked through an autocomplete field. Choosing a suggestion swaps the autocomplete for
 * a read-only name row. It then either enables Save and focuses the caption, or shows a button
 * that opens the industry picker when a company's industry is unknown. The fields below carry
 * state from that selection to the save action. Save sends known entries through saveAffiliation
 * and unnamed ones to create_affil, then closes the screen.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.beacon.AppState;
import app.beacon.Affiliation;
import app.beacon.Category;
import app.net.ApiClient;
import app.ui.widgets.AutocompleteEditText;

import com.calmetra.R;
import com.calmetra.views.AffilAutocompleteEditText;

public class AddAffilFragment extends BaseFragment {

    /**
     * Read from the "type" argument; 0 selects company wording and 1 selects school wording,
     * school category filtering and no industry row.
     */
    public int type;
    /**
     * Set by the autocomplete listener and read on Save, so the Save action (only added after a
     * selection) relies on it being non-null.
     */
    public AutocompleteEditText.Suggestion selectedAffil;
    /**
     * Category id string sent as the "c" parameter when creating an affiliation; set to the school
     * category for schools, otherwise through setIndustry.
     */
    public String industry;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_affil;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Throws if the fragment was opened without arguments, since getArguments() is
        // dereferenced directly.
        type = getArguments().getInt("type");

        final TextView nameHeader = view.findViewById(R.id.name_header);
        nameHeader.setText(getString(type == 0 ? R.string.PLACEHOLDER_COMPANY_NAME : R.string.PLACEHOLDER_SCHOOL_NAME));

        final Button chooseButton = view.findViewById(R.id.choose_button);
        chooseButton.setOnClickListener(new ChooseAffilClickListener(this, view, chooseButton));

        final AffilAutocompleteEditText autocomplete = view.findViewById(R.id.autocomplete);
        autocomplete.setHint(getString(type == 0 ? R.string.PLACEHOLDER_COMPANY_NAME : R.string.PLACEHOLDER_SCHOOL_NAME));

        // Limits school suggestions to the school category; companies are searched without a
        // category filter.
        if (type == 1) {
            autocomplete.setCategoryId(AppState.instance.schoolCategoryId);
        }
        autocomplete.setListener(new AutocompleteEditText.SuggestionListener() {
            @Override
            public void onSuggestionSelected(AutocompleteEditText.Suggestion suggestion) {
                autocomplete.setVisibility(View.GONE);
                view.findViewById(R.id.linear_layout).setVisibility(View.VISIBLE);
                TextView nameView = view.findViewById(R.id.name);
                nameView.setText(suggestion.text);
                if (suggestion.subtitle != null || type == 1) {  // industry known or not needed -> caption can be entered
                    if (type == 1) {
                        view.findViewById(R.id.industry_header).setVisibility(View.GONE);
                        view.findViewById(R.id.industry).setVisibility(View.GONE);
                        industry = String.valueOf(AppState.instance.schoolCategoryId);
                    } else {
                        TextView industry = view.findViewById(R.id.industry);
                        industry.setText(suggestion.subtitle);
                    }
                    setMenuResId(R.menu.ab_save);
                    activity.showKeyboard(activity.findViewById(R.id.caption));
                } else {
                    // A company with no industry subtitle cannot be saved yet; the choose button
                    // opens the industry picker instead of enabling Save.
                    chooseButton.setVisibility(View.VISIBLE);
                    activity.hideKeyboard();
                }
                selectedAffil = suggestion;
            }
        });

        TextView captionHeader = view.findViewById(R.id.caption_header);
        captionHeader.setText(getString(type == 0 ? R.string.HINT_JOB_TITLE : R.string.TITLE_DEGREE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            activity.showLoadingDelayed();
            EditText captionView = getView().findViewById(R.id.caption);
            String caption = captionView.getText().toString();
            // A suggestion with a null name has no server entry, so the typed name is sent to
            // create_affil rather than saved as an existing category.
            if (selectedAffil.name == null) {
                ApiClient client = ApiClient.instance;
                String name = ((TextView) getView().findViewById(R.id.name)).getText().toString();
                // Builds the query from encoded name and caption plus industry and type, e.g. a
                // school with category id 12 yields "&c=12&type=1"; the reply is ignored and only
                // closes the screen.
                client.get(
                        client.buildUrl("create_affil?n=", client.encodeParam(name),
                                "&c=", "" + industry,
                                "&type=", (long) type,
                                "&caption=", client.encodeParam(caption)),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                activity.hideLoading();
                                activity.popBackStack();
                            }
                        });
            } else {
                // Existing entries reuse the suggestion's name as the category id and its text as
                // the label, with empty strings for the other two fields.
                Category category = new Category(selectedAffil.name, selectedAffil.text, "", "");
                Affiliation affil = new Affiliation(category, type, caption, null);
                ApiClient.instance.saveAffiliation(affil, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        activity.hideLoading();
                        activity.popBackStack();
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Static setter that stores the chosen industry on the fragment and returns the same value
     * back to the caller.
     */
    public static String setIndustry(AddAffilFragment fragment, String industry) {
        fragment.industry = industry;
        return industry;
    }

}
