/*
 * Shared slot list. The getter sorts the shared list in place by day then id, and returns a copy.
 */
package app.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlotRegistry {
  public static SlotRegistry INSTANCE = new SlotRegistry();
  public ArrayList<Slot> slots = new ArrayList<Slot>();

  public List<Slot> getSortedSlots() {
    Collections.sort(slots, Slot.BY_DAY_THEN_ID);
    return new ArrayList<Slot>(slots);
  }
}
