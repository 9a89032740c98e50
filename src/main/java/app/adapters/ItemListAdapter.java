package app.adapters;

import app.beacon.Exhibitor;
import app.ui.BaseActivity;

import java.util.List;

public class ItemListAdapter extends PartnersAdapter<Exhibitor> {

  public ItemListAdapter(BaseActivity activity, List<Exhibitor> items) {
    super(activity);
    this.items = items;
    // The items are assigned before applyFilter so the first filter pass runs over them.
    applyFilter(filter, null);
  }
}
