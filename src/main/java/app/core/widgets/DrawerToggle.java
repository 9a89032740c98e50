package app.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle on the toolbar whose hamburger/arrow icon takes its colour from
 * arrowDrawable.color, so the colour scheme can recolour it.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public final ArrowDrawable arrowDrawable;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, 0, 0);
        arrowDrawable = new ArrowDrawable(toolbar.getContext());
        setDrawerArrowDrawable(arrowDrawable);
    }

    /**
     * Set color, then invalidateSelf() to redraw in it.
     */
    public static class ArrowDrawable extends DrawerArrowDrawable {
        public int color;

        public ArrowDrawable(Context context) {
            super(context);
            color = getColor();
        }

        @Override
        public void draw(Canvas canvas) {
            getPaint().setColor(color);
            super.draw(canvas);
        }
    }
}
