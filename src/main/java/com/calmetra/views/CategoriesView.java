/*
 * LinearLayout that shows categories as chips, each in its category's text and background colors.
 * setCategories drops the current chips and rebuilds them in list order. It inflates them with the
 * Context kept in a final field by each constructor.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.schedule.Category;

import com.calmetra.R;

import java.util.List;

public class CategoriesView extends LinearLayout {
  public final Context context;

  public void setCategories(List<Category> categories) {
    removeAllViews();

    for (int i = 0; i < categories.size(); i++) {
      Category category = categories.get(i);
      Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chip, this, false);
      chip.setText(category.name);
      chip.setTextColor(category.textColor);
      chip.setBackgroundColor(category.backgroundColor);

      // Only chips after the first get a chip_x_padding gap, on the left when the layout is
      // horizontal and on top when it is vertical, so no space comes before the first chip.
      if (i > 0) {
        // The params are LinearLayout params because inflate used this view as the parent, even
        // though it did not attach the chip.
        LinearLayout.LayoutParams params = (LayoutParams) chip.getLayoutParams();
        if (getOrientation() == LinearLayout.HORIZONTAL) {
          params.setMargins((int) context.getResources().getDimension(R.dimen.chip_x_padding), 0, 0, 0);
        } else {
          params.setMargins(0, (int) context.getResources().getDimension(R.dimen.chip_x_padding), 0, 0);
        }
        chip.setLayoutParams(params);
      }

      addView(chip);
    }
  }

  public CategoriesView(Context context) {
    super(context);
    this.context = context;
  }

  public CategoriesView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public CategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  @TargetApi(21)
  public CategoriesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
  }
}
