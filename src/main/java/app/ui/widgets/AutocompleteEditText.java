/*
 * Text field with a suggestion popup. Typing more than two characters schedules onQueryChanged
 * after a 500 ms pause, and the subclass answers through showSuggestions or onTooManyResults. A
 * tap on a popup row or on the optional add button reports a Suggestion to the listener. Each edit
 * cancels the pending query and hides the add button, so only the last edit in a burst reaches the
 * subclass. The suggestions field holds the list the popup is showing and is set to null while the
 * too-many-results row replaces it.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.appcompat.widget.ListPopupWindow;

import app.media.Utils;
import app.mint.AppUtils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public abstract class AutocompleteEditText extends FrameLayout implements TextWatcher {
    public AppCompatEditText editText;
    public SuggestionListener suggestionListener;
    public ListPopupWindow suggestionPopup;
    public ImageButton addButton;
    /**
     * Created without an explicit looper, so it posts to the constructing thread's looper; its
     * only queued work is the delayed query runnable, which onTextChanged removes on every edit.
     */
    public Handler handler = new Handler();
    /**
     * Null while the too-many-results row is shown, which stops a tap on that row from being
     * reported as a suggestion.
     */
    public List<Suggestion> suggestions;

    public AutocompleteEditText(Context context) {
      super(context);
      setupViews();
    }

    public AutocompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public AutocompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

  /**
   * Called from all three constructors. It inflates the layout into this FrameLayout, registers
   * this view as the field's text watcher, asks the resumed activity to show the keyboard, hides
   * the add button and anchors the popup to this view.
   */
  public final void setupViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_edit_text, this);

    editText = (AppCompatEditText) findViewById(R.id.edit_text);

    editText.addTextChangedListener(this);
    // Requires TopiFragmentActivity.resumedInstance to be set when this view is constructed.
    TopiFragmentActivity.resumedInstance.showKeyboard(editText);

    addButton = (ImageButton)findViewById(R.id.add_button);
    addButton.setVisibility(View.GONE);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (suggestionListener != null) {
          // The add button reports the raw typed text as a new Suggestion whose subtitle and name
          // stay null.
          Suggestion suggestion = new Suggestion();
          suggestion.text = editText.getText().toString();
          suggestionListener.onSuggestionSelected(suggestion);
        }
      }
    });

    suggestionPopup = new ListPopupWindow(getContext());
    suggestionPopup.setAnchorView(this);
    suggestionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        suggestionPopup.dismiss();

        // Position i indexes the same list the adapter was built from, because showSuggestions
        // sets both together.
        if (suggestionListener != null && suggestions != null)
          suggestionListener.onSuggestionSelected(suggestions.get(i));
      }
    });
  }

  /**
   * The add button is only made visible here, when enabled and the first match differs from the
   * query ignoring case. For query "acme", a first suggestion "Acme" keeps it hidden, "Acme Corp"
   * shows it, and so does an empty list. An empty list also dismisses the popup.
   */
  public void showSuggestions(String query, final List<Suggestion> suggestions) {
    AppUtils.logDebugTagged("AutocompleteEditText", "onReceivedSuggestions");
    this.suggestions = suggestions;

    if (shouldShowAddButton()
        && (suggestions.size() == 0 || !suggestions.get(0).text.equalsIgnoreCase(query)))
      addButton.setVisibility(View.VISIBLE);

    if (suggestions.size() > 0) {
      suggestionPopup.setAdapter(new SuggestionAdapter(getContext(), suggestions));
      suggestionPopup.show();
    } else {
      suggestionPopup.dismiss();
    }
  }

  /**
   * Replaces the popup content with a single info row that formats resultCount with the default
   * locale's grouping, for example 12345 shown as 12,345 in an English locale.
   */
  public void onTooManyResults(final int resultCount) {
    AppUtils.logDebugTagged("AutocompleteEditText", "onTooMany");
    suggestions = null;
    suggestionPopup.setAdapter(new TooManyResultsAdapter(getContext(), resultCount));
    suggestionPopup.show();
  }

  public abstract void onQueryChanged(final String query);

  /**
   * If returns true, an "add" button will be shown when suggestions arrive and the first one
   * doesn't match the query (ignoring case), or there are none.
   *
   * @return a boolean that is true if 'add' ability should be offered
   */
  public boolean shouldShowAddButton() {
    return false;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    AppUtils.logDebugTagged("AutocompleteEditText", "onTextChanged");

    // Dropping the pending runnable means rapid typing yields one query, 500 ms after the last
    // change.
    handler.removeCallbacksAndMessages(null);
    addButton.setVisibility(View.GONE);

    // Two characters or fewer close the popup and schedule nothing, so "ab" never queries while
    // "abc" does.
    if (editText.getText().length() <= 2) {
      suggestionPopup.dismiss();
      return;
    }

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Reads the text as it is when the delay ends, and checks its length again before handing
        // it to the subclass.
        String query = editText.getText().toString();
        if (query.length() > 2)
          onQueryChanged(query);
      }
    }, 500L);
  }

  @Override
  public void afterTextChanged(Editable s) { }

  public void setHint(String hint) {
    editText.setHint("\u00A0" + hint);
  }

  public void setListener(SuggestionListener listener) {
    this.suggestionListener = listener;
  }

  /**
   * Shows each suggestion as a title and subtitle in a two-line row built through AppUtils, which
   * is given convertView, and gives every row a selectable background.
   */
  public static class SuggestionAdapter extends BaseAdapter {
    public final List<Suggestion> suggestions;
    public final Context context;

    public SuggestionAdapter(Context context, List<Suggestion> suggestions) {
      this.context = context;
      this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
      return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
      return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Suggestion suggestion = suggestions.get(position);

      View root = AppUtils.inflateTwoLineView(context, convertView, parent);
      MemberViewHolder holder = AppUtils.getTwoLineHolder(root);

      holder.title.setText(suggestion.text);
      holder.subtitle.setText(suggestion.subtitle);

      Drawable background = Utils.getSelectableBackground(context);
      // setBackground only exists from API 16, so older devices use the deprecated
      // setBackgroundDrawable.
      if (Build.VERSION.SDK_INT < 16)
        //noinspection deprecation
        root.setBackgroundDrawable(background);
      else
        root.setBackground(background);

      return root;
    }
  }

  /**
   * Always exactly one row, with a null item and id 0. It is informational only, which is why
   * onTooManyResults clears the suggestions list.
   */
  public static class TooManyResultsAdapter extends BaseAdapter {
    public final Context context;
    public final int resultCount;

    public TooManyResultsAdapter(Context context, int resultCount) {
      this.context = context;
      this.resultCount = resultCount;
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.too_many_results, parent, false);
      TextView tv = (TextView) view.findViewById(R.id.text_view);
      tv.setText(context.getString(R.string.INFO_TOO_MANY_RESULTS_AFFIL,
          NumberFormat.getNumberInstance(Locale.getDefault()).format(resultCount)));
      return view;
    }
  }

  /**
   * This class only reads and writes text and subtitle, never name.
   */
  public static final class Suggestion {
    public String text;
    public String subtitle;
    public String name;
  }

  public interface SuggestionListener {
    public void onSuggestionSelected(Suggestion suggestion);
  }
}
