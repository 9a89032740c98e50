/*
 * Autocomplete field for hometowns. On each query change it sends a search request through the
 * shared ApiClient. The reply text arrives in a Handler, is parsed line by line into Suggestion
 * objects, and is passed to showSuggestions. A reply marked as an error goes to onTooManyResults
 * instead.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import app.media.Utils;
import app.net.ApiClient;
import app.ui.widgets.AutocompleteEditText;

import com.calmetra.R;

import java.util.LinkedList;

public class HometownAutocompleteEditText extends AutocompleteEditText {

    public HometownAutocompleteEditText(Context context) {
        super(context);
        applyHint();
    }

    public HometownAutocompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHint();
    }

    public HometownAutocompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyHint();
    }

    @Override
    public void onQueryChanged(final String query) {
        ApiClient.instance.sendRequest(ApiClient.instance.buildUrl("search_hometown?q=", ApiClient.instance.encodeQuery(query)), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String responseText = (String) msg.obj;

                // An error reply is split on "~" and its third field is parsed as an integer. For
                // example, "ERR~a~25" passes 25. With fewer than three fields, or a non-numeric
                // third field, this line throws.
                if (responseText.startsWith("ERR")) {
                    int err = Integer.valueOf(responseText.split("~")[2]);
                    onTooManyResults(err);
                    return;
                }

                LinkedList<Suggestion> suggestions = new LinkedList<Suggestion>();
                String[] lines = responseText.split("\n");
                for (String s : lines) {
                    // Each line is split into fields. A line that yields a single field, such as
                    // an empty line, is skipped. Every other line must yield at least three
                    // fields, read in the order name, text, subtitle.
                    String[] revision = Utils.splitUnescaped(s, -1);
                    if (revision.length == 1) continue;
                    Suggestion suggestion = new Suggestion();
                    suggestion.name = revision[0];
                    suggestion.text = revision[1];
                    suggestion.subtitle = revision[2];
                    suggestions.add(suggestion);
                }
                // Passes the query captured when the request was sent, which can differ from the
                // field's current text if the user kept typing.
                showSuggestions(query, suggestions);
            }
        });
    }


    /**
     * Called after the superclass constructor, so it overrides any hint set from XML attributes.
     */
    private void applyHint() {
        setHint(getContext().getString(R.string.TITLE_HOMETOWN));
    }

}
