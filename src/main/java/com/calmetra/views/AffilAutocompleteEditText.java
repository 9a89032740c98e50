/*
 * Autocomplete field that, on each query change, asks ApiClient for affiliations filtered by
 * categoryId and turns the text reply into suggestions. A reply that starts with ERR is split on
 * "~", and its third field is reported as the result count through onTooManyResults. Any other
 * reply is read as newline-separated records split by Utils.splitUnescaped. Field 0 of each record
 * becomes the suggestion text and field 2 its name; only when categoryId is 0 does field 3 become
 * its subtitle.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import app.net.ApiClient;
import app.media.Utils;
import app.ui.widgets.AutocompleteEditText;

import java.util.LinkedList;

public class AffilAutocompleteEditText extends AutocompleteEditText {
  public long categoryId;

  @Override
  public boolean shouldShowAddButton() {
    return true;
  }

  @Override
  public void onQueryChanged(final String query) {
    ApiClient.instance.searchAffiliations(query, categoryId, new Handler() {
      @Override
      public void handleMessage(Message msg) {
        String res = (String) msg.obj;
        if (res.startsWith("ERR")) {
          String[] ss = res.split("~");
          // For example, a reply of the form ERR~x~57 reports 57 results and shows no suggestions.
          int numOfResults = Integer.valueOf(ss[2]);
          onTooManyResults(numOfResults);
          return;
        }
        LinkedList<Suggestion> suggestions = new LinkedList<>();
        for (String line: res.split("\n")) {
          String[] fields = Utils.splitUnescaped(line, -1);
          // Lines that split into a single field produce no suggestion.
          if (fields.length == 1) continue;
          Suggestion s = new Suggestion();
          s.name = fields[2];
          s.text = fields[0];
          if (categoryId == 0) {
            s.subtitle = fields[3];
          }
          suggestions.add(s);
        }
        showSuggestions(query, suggestions);
      }
    });
  }

  /** C-tors
   */
  public AffilAutocompleteEditText(Context context) {
    super(context);
  }

  public AffilAutocompleteEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AffilAutocompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setCategoryId(long id) {
    categoryId = id;
  }
}
