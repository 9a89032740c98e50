/*
 * Compound button built from the icon_button layout, with a title text and an icon image. When it
 * is inflated from XML, the standard android:text attribute is copied into the title and the
 * default secondary-text color is applied. Created in code without attributes, it keeps the
 * layout's own defaults.
 */
package com.calmetra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmetra.R;

public class IconButton extends RelativeLayout {

    /**
     * Kept so that setIcon and setTitleColor can resolve resource ids later.
     */
    public final Context context;

    public TextView title;
    public ImageView icon;

    public IconButton(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    @TargetApi(21)
    public IconButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.icon_button, this);
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);

        if (attrs != null) {
            // With a one-item attribute array, index 0 is android:text, and getText gives null
            // when that attribute is absent. recycle releases the TypedArray, so it must not be
            // read afterwards.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title.setText(a.getText(0));
            a.recycle();
            applyDefaultStyle();
        }
    }

    public void applyDefaultStyle() {
        setTitleColor(R.color.black_secondary_text);
    }

    /**
     * Takes a drawable resource id, not a Drawable object.
     */
    public void setIcon(int icon) {
        this.icon.setImageDrawable(ContextCompat.getDrawable(context, icon));
    }

    /**
     * Takes a color resource id such as R.color.black_secondary_text, not an ARGB value, since
     * ContextCompat resolves it as a resource.
     */
    public void setTitleColor(int color) {
        title.setTextColor(ContextCompat.getColor(context, color));
    }

}
