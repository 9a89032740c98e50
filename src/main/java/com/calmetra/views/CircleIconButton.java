/*
 * Image button that shows an icon over a round colored backdrop while pressed, and can play a
 * short grow-and-shrink pulse.
 */
package com.calmetra.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.media.DisplayUtils;

import com.calmetra.R;

public class CircleIconButton extends ImageButton {
	public final Context context;

	public CircleIconButton(Context context) {
		super(context);
		this.context = context;
    }

	public CircleIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
    }

	public CircleIconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CircleIconButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
    }

	public void setIconAndColor(int iconRes, int colorRes) {
        // Corners of 20 dp make a circle for a 40 dp button; on a 2.0 density screen that is a 40
        // px radius on an 80 px button.
        float fab_radius = DisplayUtils.dpToPx(this.context, 20f);
        float[] rad = new float[]{ fab_radius, fab_radius, fab_radius, fab_radius, fab_radius,
        fab_radius, fab_radius, fab_radius };
        ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(new RoundRectShape(rad, null, null));
        sd.getPaint().setColor(this.context.getResources().getColor(colorRes));

		// Only the pressed state has an entry, so in every other state the StateListDrawable draws
		// nothing and the button shows just its icon.
		StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, sd);
		this.setBackground(stateListDrawable);

		this.setImageResource(iconRes);
    }

	public void pulse() {
		// Scales to 1.25 on both axes over 125 ms, then back to 1.0 over 125 ms; the outer set
		// plays the up set before the down set, 250 ms in all. ObjectAnimator drives the
		// properties through the view's setScaleX and setScaleY.
		ObjectAnimator upScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[] { 1.25f });
		ObjectAnimator upScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[] { 1.25f });
		AnimatorSet upScaleAnim = new AnimatorSet();
		upScaleAnim.play(upScaleX).with(upScaleY);
		upScaleAnim.setDuration(125);

		upScaleAnim.start();

		ObjectAnimator downScaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[] { 1.0f });
		ObjectAnimator downScaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[] { 1.0f });
		AnimatorSet downScaleAnim = new AnimatorSet();
		downScaleAnim.setDuration(125);
		downScaleAnim.play(downScaleX).with(downScaleY);

		AnimatorSet mAnim = new AnimatorSet();
		mAnim.play(upScaleAnim).before(downScaleAnim);

		mAnim.start();
	}

	public void setIcon(int icon) {
		// Uses grey300 as the pressed backdrop color.
		this.setIconAndColor(icon, R.color.grey300); 
	}
}
