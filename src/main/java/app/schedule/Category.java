package app.schedule;

import android.graphics.Color;

public class Category implements Comparable {
    public int backgroundColor;
    public int id;
    public String name;
    public int textColor;

    public Category(int id2, String str, String str2, String str3) {
        this.id = id2;
        this.name = str;
        setBackgroundColor(str2);
        setTextColor(str3);
    }

    /**
     * The value comes without "#", e.g. "FF0000" becomes "#FF0000". If parsing fails the color
     * falls back to -1, which is opaque white in ARGB.
     */
    public void setBackgroundColor(String str) {
        try {
            backgroundColor = Color.parseColor("#" + str);
        } catch (Exception unused) {
            backgroundColor = -1;
        }
    }

    public void setTextColor(String str) {
        try {
            textColor = Color.parseColor("#" + str);
        } catch (Exception unused) {
            textColor = Color.BLACK;
        }
    }

    /**
     * Sorts by name, ignoring case.
     */
    public int compareTo(Object obj) {
        return name.compareToIgnoreCase(((Category) obj).name);
    }
}
