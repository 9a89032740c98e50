/*
 * A schedule slot, with a comparator that orders by day and then by id within a day.
 */
package app.beacon;

import java.util.Comparator;

public class Slot {
  public int id;
  public int day;
  public int startHour;
  public String title;
  public String room;

  public static final class SlotComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Slot s1 = (Slot) o1;
      Slot s2 = (Slot) o2;
      // For example, day 2 id 9 sorts before day 3 id 1, because day decides first.
      return s1.day != s2.day ? s1.day - s2.day : s1.id - s2.id;
    }
  }

  public static final Comparator<Slot> BY_DAY_THEN_ID = new SlotComparator();
}
