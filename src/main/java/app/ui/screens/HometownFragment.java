/*
 * Lets the user pick a hometown from autocomplete suggestions: the chosen suggestion becomes a
 * Location2 set on the own profile at once and then sent with ApiClient.updateHometown. The
 * reply's string obj is stored as the profile's tags before the loading indicator hides and the
 * screen pops off the back stack.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calmetra.R;
import com.calmetra.views.HometownAutocompleteEditText;

import app.net.ApiClient;
import app.beacon.Location2;
import app.beacon.ProfileRegistry;
import app.ui.widgets.AutocompleteEditText;

public class HometownFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle args) {
        HometownAutocompleteEditText autocomplete =
                (HometownAutocompleteEditText) view.findViewById(R.id.autocomplete);
        AutocompleteEditText.SuggestionListener listener =
                new AutocompleteEditText.SuggestionListener() {
                    @Override
                    public void onSuggestionSelected(AutocompleteEditText.Suggestion suggestion) {
                        // extract the name of the country
                        String[] parts = suggestion.subtitle.split(",");
                        // The country is the last comma-separated part of the subtitle, trimmed;
                        // e.g. "Lyon, Rhône, France" gives "France", and a subtitle with no comma
                        // is used whole.
                        final Location2 hometown =
                                new Location2(suggestion.name, suggestion.text, parts[parts.length - 1].trim());
                        // The profile changes before the request is sent, not when the reply
                        // comes.
                        ProfileRegistry.selfProfile.hometown = hometown;

                        activity.showLoadingDelayed();
                        ApiClient.apiClient.updateHometown(hometown, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ProfileRegistry.selfProfile.setTags((String) msg.obj);
                                activity.hideLoading();
                                activity.popBackStack();
                            }
                        });

                    }
                };

        autocomplete.setListener(listener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_set_hometown;
    }
}
