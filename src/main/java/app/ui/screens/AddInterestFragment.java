/*
 * Lets the user pick an interest from autocomplete suggestions and hands it to the opener's
 * Callback before closing the screen. A suggestion with a name is resolved straight from AppState.
 * A suggestion without one is first created on the server, and the id in the reply is used to
 * resolve it. The callback field must be set before a selection is made.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.beacon.AppState;
import app.beacon.Interest;
import app.net.ApiClient;
import app.ui.widgets.AutocompleteEditText;

import com.calmetra.R;
import com.calmetra.views.InterestAutocompleteEditText;

public class AddInterestFragment extends BaseFragment {

    /**
     * Set by the opener (EditInterestsFragment) before an interest is selected.
     */
    public Callback callback;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_interest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final InterestAutocompleteEditText autocomplete = view.findViewById(R.id.autocomplete);
        autocomplete.setListener(new AutocompleteEditText.SuggestionListener() {
            @Override
            public void onSuggestionSelected(final AutocompleteEditText.Suggestion suggestion) {
                // A non-null name is an existing interest id, so no request is needed.
                if (suggestion.name != null) {
                    Interest interest = AppState.instance.getAttribute(suggestion.name, suggestion.text);
                    callback.onInterestAdded(interest);
                    activity.popBackStack();
                } else {
                    // Unnamed suggestions are typed text; the loading indicator stays until the
                    // create_interest reply arrives.
                    activity.showLoadingDelayed();
                    ApiClient client = ApiClient.instance;
                    client.get(client.buildUrl("create_interest?n=", client.encodeParam(suggestion.text)), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The reply body arrives as a String in msg.obj.
                            String response = (String) msg.obj;
                            // the new id follows a four-character prefix
                            String id = response.substring(4);
                            // The interest is resolved with the server-issued id and the typed
                            // text as its label.
                            Interest interest = AppState.instance.getAttribute(id, suggestion.text);
                            callback.onInterestAdded(interest);
                            activity.hideLoading();
                            activity.popBackStack();
                        }
                    });
                }
            }
        });
    }

    /**
     * Implemented by the screen that opens this one to receive the chosen or newly created
     * interest.
     */
    public interface Callback {
        void onInterestAdded(Interest interest);
    }
}
