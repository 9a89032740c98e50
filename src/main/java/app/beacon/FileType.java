/*
 * Describes one selectable file type for lists that filter through Matchable. Each type has a
 * label, short name, subtitle, pinned flag, icon resource and a list of aliases parsed from a
 * pipe-separated string. matches searches the label and short name together. A static map gives
 * the icon drawable for a file extension, and defaultIcon covers any extension not in the map.
 */
package app.beacon;

import app.adapters.Matchable;
import app.media.Utils;

import com.calmetra.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FileType implements Matchable {

    public final String label;
    public final String shortName;
    public final List<String> aliases = new LinkedList<String>();
    public final boolean pinned;
    public final String subtitle;
    private final int iconRes;

    /**
     * aliases is split on a literal '|', which is escaped because split takes a regex; null or
     * empty input adds no aliases. For example, "a|b||c" gives a, b, an empty string and c, while
     * trailing empties are dropped, so "a|b|" gives only a and b.
     */
    public FileType(int iconRes, String label, String shortName, String subtitle, boolean pinned, String aliases) {
        this.iconRes = iconRes;
        this.label = label;
        this.shortName = shortName;
        this.subtitle = subtitle;
        this.pinned = pinned;
        if (aliases != null && aliases.length() > 0) {
            final String[] array = aliases.split("\\|");
            for (final String s : array) {
                this.aliases.add(s);
            }
        }
    }

    /**
     * label and shortName are joined with no separator before stripping accents. For example,
     * label "Word" and shortName "doc" make "Worddoc", and that whole string is what the pattern
     * is searched in.
     */
    public boolean matches(String pattern) {
        return Utils.stripAccents(label + shortName).contains(pattern);
    }

    public String toString() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * The map can't be changed once the double-brace initializer has filled it. Keys are
     * lower-case extensions and get is case-sensitive, so "PDF" finds nothing; callers lower-case
     * the extension first and use defaultIcon when get returns null.
     */
    public static final Map<String, Integer> iconsByExtension = Collections.unmodifiableMap(new HashMap<String, Integer>()
            {{
                put("avi",           R.drawable.ic_filetype_video_purple500_40dp);
                put("doc",           R.drawable.ic_filetype_word_indigo500_40dp);
                put("docx",          R.drawable.ic_filetype_word_indigo500_40dp);
                put("flac",          R.drawable.ic_filetype_audio_lightblue500_40dp);
                put("gif",           R.drawable.ic_filetype_picture_deeppurple500_40dp);
                put("jpeg",          R.drawable.ic_filetype_picture_deeppurple500_40dp);
                put("jpg",           R.drawable.ic_filetype_picture_deeppurple500_40dp);
                put("mkv",           R.drawable.ic_filetype_video_purple500_40dp);
                put("mov",           R.drawable.ic_filetype_video_purple500_40dp);
                put("mp3",           R.drawable.ic_filetype_audio_lightblue500_40dp);
                put("mp4",           R.drawable.ic_filetype_video_purple500_40dp);
                put("mpeg",          R.drawable.ic_filetype_video_purple500_40dp);
                put("pdf",           R.drawable.ic_filetype_pdf_red500_40dp);
                put("png",           R.drawable.ic_filetype_picture_deeppurple500_40dp);
                put("ppt",           R.drawable.ic_filetype_powerpoint_deeporange500_40dp);
                put("pptx",          R.drawable.ic_filetype_powerpoint_deeporange500_40dp);
                put("rar",           R.drawable.ic_filetype_archive_amber500_40dp);
                put("txt",           R.drawable.ic_filetype_text_grey500_40dp);
                put("wav",           R.drawable.ic_filetype_audio_lightblue500_40dp);
                put("xls",           R.drawable.ic_filetype_excel_green500_40dp);
                put("xlsx",          R.drawable.ic_filetype_excel_green500_40dp);
                put("zip",           R.drawable.ic_filetype_archive_amber500_40dp);
            }});

    /**
     * Fallback icon for extensions missing from iconsByExtension. It is a mutable static, not a
     * final one.
     */
    public static int defaultIcon = R.drawable.ic_filetype_other_bluegrey500_40dp;

}
