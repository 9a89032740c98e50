/*
 * FrameLayout card that inflates list_card into itself and appends menu rows to its child with id
 * list. Each constructor calls init, which also makes the card match its parent's width and wrap
 * its content's height. Every add method ends in the four-argument addItem. It inflates a
 * listview_menu_item row, fills in the icon, the title and an optional count, gives the row a
 * selectable background and the click listener, and appends it. clearItems empties that same list.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.Utils;

import com.calmetra.R;

public class ActionsCard extends FrameLayout {
  public void clearItems() {
    ViewGroup list = (ViewGroup) findViewById(R.id.list);
    list.removeAllViews();
  }

  public void addAction(int icon, String title, View.OnClickListener onClickListener) {
    addItem(icon, title, onClickListener);
  }

  public ActionsCard(Context context) {
    super(context);
    init();
  }

  public ActionsCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ActionsCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ActionsCard(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init();
  }

  /**
   * Resolves the string resource once and delegates, so the row keeps the text as it was at the
   * time of the call.
   */
  public void addItem(int icon, int title, int count, View.OnClickListener onClickListener) {
    addItem(icon, getContext().getString(title), count, onClickListener);
  }

  public void addItem(int icon, String title, View.OnClickListener onClickListener) {
    addItem(icon, title, 0, onClickListener);
  }

  public void addItem(int icon, String title, int count, View.OnClickListener onClickListener) {
    LinearLayout list = (LinearLayout) findViewById(R.id.list);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // attachToRoot is false, so the row gets the list's layout params but is only added explicitly
    // at the end.
    View view = inflater.inflate(R.layout.listview_menu_item, list, false);
    ((ImageView)view.findViewById(R.id.icon)).setImageResource(icon);
    ((TextView)view.findViewById(R.id.title)).setText(title);
    // A count of zero or less leaves the count view as inflated, so callers pass 0 when they want
    // no count.
    if(count > 0)
      ((TextView)view.findViewById(R.id.count)).setText(String.valueOf(count));
    Drawable drawable = Utils.getSelectableBackground(getContext());
    // setBackground exists from API 16 (JELLY_BEAN); older releases fall back to the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(drawable);
    } else {
      view.setBackgroundDrawable(drawable);
    }
    view.setOnClickListener(onClickListener);

    list.addView(view);
  }

  public final void init() {
    setLayoutParams(
            new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                    )
    );
    LayoutInflater lf = LayoutInflater.from(getContext());
    lf.inflate(R.layout.list_card, this, true);
  }
}
