package app.adapters;

import app.beacon.Exhibitor;
import app.ui.BaseActivity;

import java.util.List;

public class ItemListAdapter extends PartnersAdapter<Exhibitor> {

  public ItemListAdapter(BaseActivity activity, List<Exhibitor> items) {
    super(activity);
    this.allItems = items;
    // The items are assigned before filter so the first filter pass runs over them.
    filter(filterText, null);
  }
}
