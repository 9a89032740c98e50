/*
 * Holds a category's id, name and colors, parsing hex strings without a leading "#" into Android
 * color ints; categories order by name, ignoring case.
 */
package app.schedule;

import android.graphics.Color;

public class Category implements Comparable {
    public int backgroundColor;
    public int id;
    public String name;
    public int textColor;

    public Category(int id, String name, String backgroundHex, String textHex) {
        this.id = id;
        this.name = name;
        setBackgroundColor(backgroundHex);
        setTextColor(textHex);
    }

    /**
     * The value comes without "#", e.g. "FF0000" becomes "#FF0000". If parsing fails the color
     * falls back to opaque white.
     */
    public void setBackgroundColor(String hex) {
        try {
            backgroundColor = Color.parseColor("#" + hex);
        } catch (Exception unused) {
            backgroundColor = Color.WHITE;
        }
    }

    /**
     * Parses the same way as the background color, but an unparsable value falls back to opaque
     * black.
     */
    public void setTextColor(String hex) {
        try {
            textColor = Color.parseColor("#" + hex);
        } catch (Exception unused) {
            textColor = Color.BLACK;
        }
    }

    /**
     * Ordering ignores case, so "dev" and "Dev" compare equal; the argument must be a Category.
     */
    public int compareTo(Object obj) {
        return name.compareToIgnoreCase(((Category) obj).name);
    }
}
