/*
 * Shows one screen for choosing a single agenda filter. A top list offers All, Starred and, when
 * present, Registered and Meetings, and a two-page pager lists tracks and rooms. The current
 * filter arrives as the "current_criteria" bundle extra and drives the checkmarks. A tap on any
 * row turns that row into a FilterCriteria, returns it as result extras and finishes. The callback
 * registered in start then stores the result in the agenda fragment, swaps its filter icon and
 * passes the filter to every agenda adapter.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.AgendaAdapter;
import app.adapters.AgendaPagerAdapter;
import app.beacon.AppState;
import app.meetings.MeetingStore;
import app.schedule.ScheduleManager;
import app.ui.screens.AgendaFragment;
import app.ui.BaseActivity;
import app.ui.ToolbarActivity;
import app.media.Utils;

import com.google.android.material.tabs.TabLayout;
import com.calmetra.R;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public final class AgendaFilterActivity extends ToolbarActivity {

	/**
	 * A filter value in which at most one field is set by the adapters below. The null
	 * FilterCriteria, not an empty one, stands for "no filter".
	 */
	public static class FilterCriteria {

		public boolean starred;
		public boolean registered;
		public boolean meetings;
		public String track;
		public String room;

		public static FilterCriteria fromBundle(Bundle args) {
			// Returns null both for a missing bundle and for a bundle with nothing set. For
			// example, the All row gives all flags false and both strings null, which maps to null
			// and clears the filter.
			if (args == null) return null;

			FilterCriteria result = new FilterCriteria();
			result.starred = args.getBoolean("starred", false);
			result.registered = args.getBoolean("registered", false);
			result.meetings = args.getBoolean("meetings", false);
			result.track = args.getString("track");
			result.room = args.getString("room");

			return (result.starred || result.registered || result.meetings || result.track != null || result.room != null) ? result : null;
		}

		public Bundle toBundle() {
			Bundle result = new Bundle();

			// All five keys are always written, including null strings, so fromBundle rebuilds an
			// equal value.
			result.putBoolean("starred", starred);
			result.putBoolean("registered", registered);
			result.putBoolean("meetings", meetings);
			result.putString("track", track);
			result.putString("room", room);

			return result;
		}

	}

	// Implemented by the agenda screen that receives the chosen filter
	public interface ResultCallback {
    }

	/**
	 * Null when no filter is active; every adapter's isChecked reads it.
	 */
	public FilterCriteria criteria;
	/**
	 * Field initialisers run when the activity is constructed, before onCreate, and read the
	 * schedule and app state at that time.
	 */
	public FilterListAdapter trackAdapter = new TrackFilterAdapter();
	/**
	 * When the rooms filter is off, the room page gets an empty adapter, so hasItems is false and
	 * the tabs stay hidden.
	 */
	public FilterListAdapter roomAdapter = AppState.instance.isRoomsFilterOn() ? new RoomFilterAdapter() : new EmptyRoomFilterAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_agenda_filter);

		// Null when the extra is missing or carries no active filter, in which case the All row is
		// checked.
		criteria = FilterCriteria.fromBundle(getIntent().getBundleExtra("current_criteria"));

        setTitle(R.string.TITLE_FILTER);
		ListView topList = findViewById(R.id.top_list);
        
		OptionsFilterAdapter optionsAdapter = new OptionsFilterAdapter();
		topList.setAdapter(optionsAdapter);
		// The top list uses the same click listener as the pager lists, so every tap ends the
		// screen with a result.
		topList.setOnItemClickListener(new FilterItemClickListener(this, optionsAdapter));
		Utils.setListSelector(this, topList);

		FilterPagerAdapter pagerAdapter = new FilterPagerAdapter();
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		TabLayout tabs = findViewById(R.id.tabs);
		tabs.setSelectedTabIndicatorColor(AppState.instance.getPrimaryColor(getResources()));
		tabs.setupWithViewPager(pager);

		// Tabs are shown only when both tracks and rooms are available
		int defaultTab = 0;
		boolean showTabs;
		// Tabs are visible only when both lists have items. With rooms only, the room page (1) is
		// the default; with tracks only or neither, page 0 stays.
		if (trackAdapter.hasItems()) {
			showTabs = roomAdapter.hasItems();
		} else if (roomAdapter.hasItems()) {
			showTabs = false;
			defaultTab = 1;
		} else {
			showTabs = false;
		}
		// An active room filter always opens the room page. For example, criteria.room set to a
		// room name selects tab 1 even when only tracks exist.
		TabLayout.Tab tab = tabs.getTabAt(criteria == null || criteria.room == null ? defaultTab : 1);
		tab.select();
		if (!showTabs) {
			tabs.setVisibility(View.GONE);
		}
	}

	public static void bindList(AgendaFilterActivity a, ListView list, FilterListAdapter adapter) {
		a.bindAdapter(list, adapter);
	}

	/**
	 * The callback must be an AgendaFragment.FilterCallback, because the result handler casts it
	 * to reach the fragment.
	 */
	public static void start(final TopiFragmentActivity context, final FilterCriteria current, final ResultCallback callback) {
        Intent intent = new Intent(context, AgendaFilterActivity.class);
		if (current != null) {
			intent.putExtra("current_criteria", current.toBundle());
		}
        context.startActivityForResult(intent, new BaseActivity.ResultCallback() {

            @Override
            public void onResult(int resultCode, Intent data) {
                // A cancelled screen or a result without data leaves the current filter unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    Utils.logIntentExtras("AgendaFilterActivity", data);
                    // Choosing All returns an empty criteria, which fromBundle turns into null.
                    // That clears the fragment filter and switches the icon back to the plain
                    // filter icon.
                    FilterCriteria result = FilterCriteria.fromBundle(data.getExtras());
                    AgendaFragment.FilterCallback filterCallback = (AgendaFragment.FilterCallback) callback;
                    AgendaFragment fragment = filterCallback.fragment;
                    fragment.filterState = result;
                    fragment.menu.findItem(R.id.action_filter)
                            .setIcon(filterCallback.fragment.filterState != null ? R.drawable.ic_filter_cancel_white_24dp
                            : R.drawable.ic_filter_white_24dp);
                    AgendaPagerAdapter agendaPagerAdapter = filterCallback.fragment.agendaAdapter;
                    agendaPagerAdapter.filter = result;
                    // The same result object is stored on the pager adapter and passed to each of
                    // its agenda adapters.
                    for (AgendaAdapter adapter : agendaPagerAdapter.adapters) {
                        adapter.setFilter(result);
                    }
                }
            }
		});
    }
    
    public final void bindAdapter(ListView list, FilterListAdapter adapter) {
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FilterItemClickListener(this, adapter));
		Utils.setListSelector(this, list);
	}
		
	/**
	 * Base list adapter: subclasses supply the rows, the criteria a row stands for and whether it
	 * is checked, and selectItem ends the activity with that criteria.
	 */
	public abstract class FilterListAdapter extends BaseAdapter {

		public final List<String> items;

		public FilterListAdapter() {
			items = new LinkedList<String>();
		}

		public FilterListAdapter(List<String> items) {
			// Keeps the given list as its rows; hasItems and getCount read from it.
			this.items = items;
		}

		public void selectItem(int position) {
			Intent data = new Intent();
			// Packs the criteria into the result extras that start's callback reads back with
			// fromBundle.
			data.putExtras(createCriteria(position).toBundle());
			setResult(RESULT_OK, data);
			finish();
		}

		public abstract FilterCriteria createCriteria(int position);

		public abstract boolean isChecked(int position);

		public boolean hasItems() {
			return items.size() > 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Row views are recycled, so the holder is created once per inflated view and fetched
			// from its tag afterwards.
			if (convertView == null) {

				convertView = LayoutInflater.from(AgendaFilterActivity.this).inflate(R.layout.item_filter, parent, false);

				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}

			holder.label.setText(items.get(position));
			// The checkmark shows the row that matches the current criteria.
			holder.checkmark.setVisibility(isChecked(position) ? View.VISIBLE : View.GONE);

			return convertView;
		}

		public class ItemViewHolder {

			public final TextView label;
			public final ImageView checkmark;

			public ItemViewHolder(View base) {
				label = base.findViewById(R.id.text);
				checkmark = base.findViewById(R.id.checkmark);
			}

		}

	}

	public final class OptionsFilterAdapter extends FilterListAdapter {

		/**
		 * Set to the row index only when that row is added; otherwise -1, which never matches a
		 * position.
		 */
		public int registeredIndex = -1;
		public int meetingsIndex = -1;

		public OptionsFilterAdapter() {
			super();

			items.add(getString(R.string.TITLE_ALL));
			items.add(getString(R.string.TITLE_STARRED));
			// For example, with registration on and no meetings, the rows are All, Starred,
			// Registered, giving registeredIndex 2 and meetingsIndex -1.
			if (ScheduleManager.getInstance().registration) {
				registeredIndex = items.size();
				items.add(getString(R.string.TITLE_REGISTERED));
			}
			if (!MeetingStore.getInstance().meetings.isEmpty()) {
				meetingsIndex = items.size();
				items.add(getString(R.string.TITLE_MEETINGS));
			}
		}

		@Override
		public FilterCriteria createCriteria(int position) {
			FilterCriteria criteria = new FilterCriteria();
			// Position 0 (All) sets nothing, so the returned filter becomes null on the receiving
			// side.
			criteria.starred = position == 1;
			criteria.registered = position == registeredIndex;
			criteria.meetings = position == meetingsIndex;
			return criteria;
		}

		@Override
		public boolean isChecked(int position) {
			// All is checked exactly when no filter is active; the other option rows match their
			// own flag.
			if (position == 0) {
				return criteria == null;
			} else if (position == 1) {
				return criteria != null && criteria.starred;
			} else if (position == registeredIndex) {
				return criteria != null && criteria.registered;
			} else if (position == meetingsIndex) {
				return criteria != null && criteria.meetings;
			}
			return false;
		}
	}
	
	public final class FilterPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Always two pages: tracks at 0 and rooms at 1, matching the tab indexes used in
			// onCreate.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.TITLE_TRACKS : R.string.TITLE_ROOMS);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = LayoutInflater.from(container.getContext());

			// Inflated without a parent and then added to the container at index 0; the list is
			// returned as the page key that isViewFromObject compares.
			ListView list = (ListView)inflater.inflate(R.layout.view_schedule, null);

			FilterListAdapter adapter = position == 0 ? trackAdapter : roomAdapter;

			bindList(AgendaFilterActivity.this, list, adapter);
			container.addView(list, 0);
			return list;
		}
	}

	public final class TrackFilterAdapter extends FilterListAdapter {
		public TrackFilterAdapter() {
			super(ScheduleManager.getInstance().getCategoryNames());
		}
		
		@Override
		public FilterCriteria createCriteria(int position) {
			FilterCriteria criteria = new FilterCriteria();
			criteria.track = items.get(position);
			return criteria;
		}

		@Override
		public boolean isChecked(int position) {
			// Checked when this row's text equals the selected track; a null track never matches.
			return criteria != null && items.get(position).equals(criteria.track);
		}
	}
	
	public class RoomListFilterAdapter extends FilterListAdapter {
		public RoomListFilterAdapter(List<String> items) {
			super(items);
		}
		
		@Override
		public FilterCriteria createCriteria(int position) {
			FilterCriteria criteria = new FilterCriteria();
			criteria.room = items.get(position);
			return criteria;
		}

		@Override
		public boolean isChecked(int position) {
			// Checked when this row's text equals the selected room.
			return criteria != null && items.get(position).equals(criteria.room);
		}
	}

	public final class RoomFilterAdapter extends RoomListFilterAdapter {
		public RoomFilterAdapter() {
			super(ScheduleManager.getInstance().getLocations());
		}
	}
	
	public final class EmptyRoomFilterAdapter extends RoomListFilterAdapter {
		public EmptyRoomFilterAdapter() {
			// An empty list, so hasItems is false and the room page shows no rows.
			super(new LinkedList<String>());
		}
	}
}
