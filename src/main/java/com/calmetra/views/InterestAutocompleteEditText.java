/*
 * Autocomplete field for interests. On each query change it requests suggestions through the
 * shared ApiClient, parses the reply lines into Suggestion objects, and returns them together with
 * the query that produced them. It also answers true when the parent widget asks whether to show
 * an add button. Unlike the hometown field, it has no separate branch for error replies.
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

public class InterestAutocompleteEditText extends AutocompleteEditText {

    public InterestAutocompleteEditText(Context context) {
        super(context);
        applyHint();
    }

    public InterestAutocompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHint();
    }

    public InterestAutocompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyHint();
    }

    @Override
    public void onQueryChanged(final String query) {
        ApiClient.instance.sendRequest(ApiClient.instance.buildUrl("interests_ac?qs=", ApiClient.instance.encodeQuery(query)), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String responseText = (String) msg.obj;
                LinkedList<Suggestion> suggestions = new LinkedList<Suggestion>();
                String[] lines = responseText.split("\n");
                for (String s : lines) {
                    // Lines that yield a single field are skipped. Other lines need at least three
                    // fields, read in the order text, subtitle, name. That is the reverse of the
                    // hometown field's order, where the first field becomes the name.
                    String[] revision = Utils.splitUnescaped(s, -1);
                    if (revision.length == 1) continue;
                    Suggestion suggestion = new Suggestion();
                    suggestion.name = revision[2];
                    suggestion.text = revision[0];
                    suggestion.subtitle = revision[1];
                    suggestions.add(suggestion);
                }
                // The query passed is the one captured when the request was sent, which can differ
                // from the field's current text.
                showSuggestions(query, suggestions);
            }
        });
    }


    private void applyHint() {
        // Called after the superclass constructor, so it overrides any hint set from XML
        // attributes.
        setHint(getContext().getString(R.string.PLACEHOLDER_INTEREST));
    }

    @Override
    public boolean shouldShowAddButton() {
        return true;
    }

}
