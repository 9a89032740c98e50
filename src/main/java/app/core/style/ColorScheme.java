package app.core.style;

import android.graphics.Color;

/**
 * Colours of the app's chrome. current is the scheme in use; the toolbar icons sit on the primary
 * colour of the header, so they are drawn in white.
 */
public class ColorScheme {
    public static ColorScheme current = new ColorScheme(Color.WHITE);

    public final int iconColor;

    public ColorScheme(int iconColor) {
        this.iconColor = iconColor;
    }
}
