/*
 * Orders floor maps by ascending position, and by title when positions are equal.
 */
package app.beacon;

import java.util.Comparator;

public final class FloorplanComparator implements Comparator<Floorplan>
{
    public int compare(Floorplan o1, Floorplan o2)
    {
        int res = o1.getPosition() - o2.getPosition();
        if (res == 0)
            res = o1.title.compareTo(o2.title);

        return res;
    }
}
