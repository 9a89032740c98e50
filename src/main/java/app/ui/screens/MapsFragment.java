/*
 * Lists floorplans in a lazy list view. Tapping a floorplan marks it visited through the API
 * client and then asks the activity to open it. refreshAdapter posts notifyDataSetChanged to the
 * UI thread, so it can be called from a background thread.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

import app.mint.AppUtils;
import app.adapters.OneLineAdapter;
import app.beacon.Floorplan;
import app.beacon.FloorplanStore;
import app.media.Utils;
import app.net.ApiClient;

/**
 * Registers with FloorplanStore in onViewCreated; onDestroyView2 removes it again so the store
 * stops calling into a fragment whose view is gone.
 */
public class MapsFragment extends AbstractHeaderFragment implements FloorplanStore.FloorplanListener {

   public OneLineAdapter adapter;

   public MapsFragment() {
      // Passes the maps header image and map icon to the header base class.
      super(R.drawable.header_maps, R.drawable.ic_map_white_36dp);
   }

   @Override
   public int getLayoutResId() {
      return R.layout.fragment_lazy_list_view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Counts a "view_maps" stat each time the view is created.
      AppUtils.incrementStat("view_maps");
      FloorplanStore.listeners.add(this);
      LazyListView ll = (LazyListView) view.findViewById(R.id.lazy_list_view);
      adapter = new OneLineAdapter(activity);
      ll.setAdapter(adapter);
      ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Floorplan fp = adapter.getItem(i);
            // The visit is recorded before the floorplan is opened, using its id.
            ApiClient.INSTANCE.markVisited(fp.id);
            activity.openEventById(fp);
         }
      });
      Utils.setListDivider(activity, ll);
   }

   @Override
   public void onDestroyView2() {
      // The base teardown runs first, and then the fragment leaves the store's listener set.
      super.onDestroyView2();
      FloorplanStore.listeners.remove(this);
   }

   /**
    * Uses the adapter from the latest onViewCreated. Running on the UI thread keeps the list
    * notification on the thread that owns the view.
    */
   public void refreshAdapter() {
      Runnable task = new Runnable() {
         @Override
         public void run() {
            adapter.notifyDataSetChanged();
         }
      };
      activity.runOnUiThread(task);
   }
}
