/*
 * Shows an HTML body in a web view whose height is capped at 78 dp until expanded. When the
 * content first measures taller than that, the frame adds, after the pass, a bottom margin, a
 * white fade over the cut edge and a chevron, and sets CollapseClickListener as its click handler.
 * While collapsed and not expanded, the frame takes every touch, so taps reach that listener
 * instead of the web view.
 */
package com.calmetra.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.DisplayUtils;
import app.ui.widgets.CollapseClickListener;

import com.calmetra.R;

public class CollapsingWebView extends FrameLayout {
    public final Context context;
    public CollapsingWebView(Context context) {
        super(context);
        this.context = context;
    }

    public CollapsingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CollapsingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Once true, MeasuringWebView skips the cap and keeps its natural height.
     */
    public boolean expanded;
    /**
     * Set the first time the content is capped, so the fade and the chevron are added only once.
     */
    public boolean collapsed;
    
    public MeasuringWebView webView;

    public class MeasuringWebView extends WebView {
		public MeasuringWebView(Context context) {
			super(context);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			if(CollapsingWebView.this.expanded) {
				return;
			}
			
			// On a 2.0 density screen the cap is 156 px, so content measuring 400 px is measured
			// again at exactly 156 px.
			int maxDisplayHeight = DisplayUtils.dpToPx(CollapsingWebView.this.context, 78f);
			
			int measuredHeight = this.getMeasuredHeight();
			if(measuredHeight > maxDisplayHeight) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxDisplayHeight,
						MeasureSpec.EXACTLY));

				if(CollapsingWebView.this.collapsed) {
					return;
				}
				
				CollapsingWebView.this.collapsed = true;
				
				// Adding children and changing layout params inside onMeasure would request layout
				// in the middle of a pass, so the changes are posted to run afterwards.
				CollapsingWebView.this.post(new Runnable() {
					@Override
					public void run() {
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)CollapsingWebView.this.webView.getLayoutParams();
						lp.bottomMargin = DisplayUtils.dpToPx(CollapsingWebView.this.context, 24f);
						CollapsingWebView.this.webView.setLayoutParams(lp);

						View expandFadeOut = new View(CollapsingWebView.this.context);
						FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, 
								DisplayUtils.dpToPx(CollapsingWebView.this.context, 30f)
						);
						lp2.gravity = Gravity.BOTTOM;
						// Both the web view and the fade sit 24 dp above the bottom, leaving room
						// for the chevron; the fade runs from transparent to the web view's white
						// over 30 dp.
						lp2.bottomMargin = DisplayUtils.dpToPx(CollapsingWebView.this.context, 24f);
						expandFadeOut.setLayoutParams(lp2);

						GradientDrawable fadeOutGradient = new GradientDrawable(GradientDrawable.Orientation
								.TOP_BOTTOM,
								new int[] {0x00FFFFFF, 0xFFFFFFFF });
						expandFadeOut.setBackground(fadeOutGradient);

						CollapsingWebView.this.addView(expandFadeOut);

						ImageView expandButton = new ImageView(CollapsingWebView.this.context);
						expandButton.setImageResource(R.drawable.ic_chevron_down_grey300_24dp);
						FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, 
								FrameLayout.LayoutParams.WRAP_CONTENT
						);
						lp3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						expandButton.setLayoutParams(lp3);

						CollapsingWebView.this.addView(expandButton);
						CollapsingWebView.this.setOnClickListener(new CollapseClickListener(CollapsingWebView.this, expandFadeOut, expandButton));
					}
				});
			}
		}
	}

	public void setBody(String body) {
		// The web view is built here, not in the constructors, so webView is null until setBody
		// runs.
		this.webView = this.new MeasuringWebView(this.context);
		this.webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.webView.getSettings().setDefaultFontSize(16);
		this.webView.setBackgroundColor(0xFFFFFFFF);
		this.webView.setVerticalScrollBarEnabled(false);
		
		// The body is inserted as raw HTML inside a body element with no margin or padding and 87%
		// opaque black text.
		String html = "<html><body style=\"color:rgba(0, 0, 0, 0.87); line-height: 1.2em; margin:0; padding:0;\">"
			+ body
			+ "</body></html>";
		this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		
		this.addView(this.webView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts, so the web view gets no touches while collapsed and not
		// expanded.
		boolean noIntercept = this.collapsed && !this.expanded;
		if(noIntercept) {
			return true;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
}
