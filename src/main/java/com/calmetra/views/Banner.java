/*
 * Frame that shows one remotely loaded image as a banner and keeps its height tied to its width
 * through the shared static aspectRatio. setBanner replaces any earlier child with a full-size
 * HttpCachedImageView, which opens link in the activity's external browser when tapped.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.BaseActivity;

public class Banner extends FrameLayout {
  /**
   * Static, so changing it affects every Banner at its next measure.
   */
  public static double aspectRatio = 3.5555555555555554;

  public Banner(Context context) {
    super(context);
  }

  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Banner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public Banner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setBanner(final BaseActivity activity, String url, final String link) {
    removeAllViews();
    HttpCachedImageView civ = new HttpCachedImageView(getContext());
    civ.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    addView(civ);
    civ.load(url);
    civ.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.launchExternalBrowser(link);
      }
    });
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    double width = MeasureSpec.getSize(widthMeasureSpec);
    // The height is forced EXACTLY to width / aspectRatio, truncated. For example, a width of 1080
    // px gives 1080 / 3.5556 = 303 px. The layout params height is set as well, so the view must
    // already have layout params when it is measured.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width / aspectRatio), MeasureSpec.EXACTLY);
    getLayoutParams().height = (int)(width / aspectRatio);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
