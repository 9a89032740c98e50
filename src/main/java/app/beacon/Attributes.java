/*
 * Parses key:value pieces separated by '|' into a map sorted by key.
 */
package app.beacon;

import java.util.TreeMap;

public class Attributes
{
    public TreeMap<String, String> values = new TreeMap<>();

    public String lastValue = "";

    public Attributes(String serialized)
    {
        // For "a:1|b:2:3|c" the result is a=1 and b="2:3", since each piece splits at its first
        // colon; "c" is skipped and lastValue ends as "2:3". A repeated key keeps its later value.
        String[] pieces = serialized.split("\\|", -1);
        for (String piece:pieces) {
            int p = piece.indexOf(":");
            if (p >= 0) {
                values.put(piece.substring(0, p), piece.substring(p + 1));
                lastValue = piece.substring(p + 1);
            }
        }
    }
}
