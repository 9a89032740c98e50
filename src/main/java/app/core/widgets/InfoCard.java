/*
 * Builds a white vertical card in code from three stacked parts: a header row (an icon that starts
 * hidden, then a title column with a subtitle that starts hidden), a body with id R.id.body, and a
 * right-aligned action row. Every constructor calls buildCard once, so the public view fields are
 * set before any setter can run. The header setters fill and reveal the icon and subtitle. The
 * inflate methods replace what the body holds. The action methods add borderless buttons in the
 * primary colour to the row, and setAction and clearContent empty that row first.
 */
package app.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.DisplayUtils;

import com.calmetra.R;

/**
 * Card of the profile, meeting and session screens: a header with an icon, a title and an optional
 * subtitle, a body (R.id.body) that subclasses inflate their content into, and a row of text
 * actions under it. Built in code, so every subclass gets the same frame.
 */
public class InfoCard extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout body;
    public LinearLayout actions;

    public InfoCard(Context context) {
        super(context);
        buildCard(context);
    }

    public InfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildCard(context);
    }

    public InfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildCard(context);
    }

    public InfoCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildCard(context);
    }

    private void buildCard(Context context) {
        // All padding derives from a 16dp unit. On a density-2.0 screen that is 32px, so the
        // header gets 32px on three sides and 16px below.
        int margin = DisplayUtils.dpToPx(context, 16f);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(margin, margin, margin, margin / 2);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        // GONE takes no layout space, so a card without an icon shows neither the 24dp image nor
        // its 16dp end margin until setIcon runs.
        iconView.setVisibility(GONE);
        int iconSize = DisplayUtils.dpToPx(context, 24f);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMargins(0, 0, margin, 0);
        header.addView(iconView, iconParams);

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        // A width of 0 with weight 1 gives the title column all the header width left after the
        // icon.
        header.addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(R.color.black_text));
        titles.addView(titleView);

        subtitleView = new TextView(context);
        // Stays hidden until setSubtitle gets non-empty text.
        subtitleView.setVisibility(GONE);
        titles.addView(subtitleView);

        body = new LinearLayout(context);
        body.setId(R.id.body);
        body.setOrientation(VERTICAL);
        body.setPadding(margin, 0, margin, margin / 2);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        actions.setGravity(Gravity.END);
        actions.setPadding(margin / 2, 0, margin / 2, margin / 2);
        addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // Null or empty text hides the row rather than leaving a blank line under the title.
        subtitleView.setVisibility(subtitle != null && subtitle.length() > 0 ? VISIBLE : GONE);
    }

    public void setHeader(int iconRes, int titleRes) {
        setIcon(iconRes);
        setTitle(getContext().getString(titleRes));
    }

    public void setHeader(int iconRes, String title, String subtitle) {
        setIcon(iconRes);
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setHeaderText(int iconRes, String title, String subtitle) {
        setHeader(iconRes, title, subtitle);
    }

    public void setIconAndTitle(int iconRes, int titleRes) {
        setHeader(iconRes, titleRes);
    }

    /**
     * Replaces what the body holds with the layout and returns its root view, so binding a card
     * again does not stack its content.
     */
    public View inflateBody(int layoutRes) {
        body.removeAllViews();
        // Passing body as parent with attachToRoot false lets the root's layout attributes resolve
        // against body; the addView below then attaches it exactly once.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, body, false);
        body.addView(view);
        return view;
    }

    public View inflateLayout(int layoutRes) {
        return inflateBody(layoutRes);
    }

    /**
     * Like inflateBody, and drops the actions too.
     */
    public View inflateContent(int layoutRes) {
        // inflateBody clears only the body, so the action row has to be emptied here.
        clearContent();
        return inflateBody(layoutRes);
    }

    public void clearContent() {
        body.removeAllViews();
        actions.removeAllViews();
    }

    public void addAction(View.OnClickListener listener, int labelRes) {
        // The borderless style is given as the default style attribute; with a null AttributeSet
        // nothing else overrides it.
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(labelRes);
        button.setTextColor(getResources().getColor(R.color.primary));
        button.setOnClickListener(listener);
        actions.addView(button);
    }

    /**
     * The card's only action: replaces any action shown before.
     */
    public void setAction(View.OnClickListener listener, int labelRes) {
        // Without this clear, calling setEditable twice would show two Edit buttons.
        actions.removeAllViews();
        addAction(listener, labelRes);
    }

    public void setEditable(View.OnClickListener listener) {
        setAction(listener, R.string.ACTION_EDIT);
    }
}
