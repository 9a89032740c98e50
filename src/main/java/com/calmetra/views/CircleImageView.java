/*
 * Image view painted on a circle of the app's primary color, sized from the width offered at each
 * measure.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.beacon.AppState;

public class CircleImageView extends ImageView {
    public final Context context;
    /**
     * Half the width spec size; 0 until the first measure.
     */
    public int radius;
    
    public CircleImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }
    
    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec size, not the final measured width; a 48 px spec gives radius 24, which is
        // a full circle only if the view is square.
        this.radius = MeasureSpec.getSize(widthMeasureSpec) / 2;
    		
        this.updateBackground();

    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void updateBackground() {
		// A zero radius, as with an UNSPECIFIED spec of size 0, keeps the current background.
		if(this.radius == 0) {
			return;
		}
    	
		float[] rad = new float[]{this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius};
		ShapeDrawable sd = new ShapeDrawable();
		sd.setShape(new RoundRectShape(rad, null, null));
		// The color is looked up again on every rebuild, and a rebuild happens on each measure
		// pass.
		sd.getPaint().setColor(AppState.instance.getPrimaryColor(this.context.getResources()));

		this.setBackground(sd);
    }
}
