/*
 * Frame holding one inflated bottom_sheet_button row: an image on a circular colored background,
 * plus a text label, all read from the BottomSheetButton styleable attributes. Every constructor
 * runs init. init reads the attributes, builds the circle, sets the image and the text, and
 * recycles the TypedArray. Only then does it add the row, which was inflated with attachToRoot
 * false.
 */
package com.calmetra.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Styleables;

import com.calmetra.R;

public class BottomSheetButton extends FrameLayout {
  public BottomSheetButton(Context context) {
    super(context);
    // With no AttributeSet every attribute takes its default, so the circle keeps the paint's
    // default color, the image resource id is 0 and the text is null.
    init(context, null);
  }

  public BottomSheetButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public BottomSheetButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public BottomSheetButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  /**
   * Styleable indexes are 0 for a color resource for the circle, 1 for the image and 2 for the
   * text. Index 0 is read only when set, since getColor with id 0 throws Resources.NotFoundException.
   */
  public final void init(Context context, AttributeSet attrs) {
    LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_button, this, false);
    TypedArray style = context.obtainStyledAttributes(attrs, Styleables.BottomSheetButton);

    // Draw a filled circle in the configured color
    final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
    ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
    // A filled, anti-aliased oval drawn as a background stretches to the image view's bounds, so
    // the view needs equal width and height to look round.
    drawable.getPaint().setStyle(Paint.Style.FILL);
    drawable.getPaint().setAntiAlias(true);
    if (style.getResourceId(0, 0) != 0) {
      drawable.getPaint().setColor(this.getContext().getResources().getColor(style.getResourceId(0, 0)));
    }
    // setBackground needs API 16 (JELLY_BEAN); older releases use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      imageView.setBackground(drawable);
    } else {
      imageView.setBackgroundDrawable(drawable);
    }

    // Set image
    imageView.setImageResource(style.getResourceId(1, 0));

    // Set text
    TextView textView = (TextView) view.findViewById(R.id.text_view);
    textView.setText(style.getString(2));
    // Recycled after the last read, because a TypedArray must not be used once it is recycled.
    style.recycle();

    // Add view
    addView(view);
  }
}
