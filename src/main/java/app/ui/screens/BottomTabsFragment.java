/*
 * Hosts a bottom navigation bar and passes the user's tab choices to pendingTabCallback. setBadge
 * and selectTab act on the bar at once when the view exists, and otherwise queue a Runnable in
 * pendingViewActions for later. Every queued Runnable uses navigationView, and onViewCreated
 * assigns it before calling super.onViewCreated. Checked icons are tinted with the primary colour
 * and all other icons grey.
 */
package app.ui.screens;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calmetra.R;
import com.calmetra.views.TopiBottomNavigationView;

public class BottomTabsFragment extends BaseFragment {

	/**
	 * Null until onViewCreated finds the bar. Queued Runnables use it without a check, and
	 * tintIcons checks it first.
	 */
	public TopiBottomNavigationView navigationView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_bottom_tabs;
	}

	/**
	 * The badge is applied at once when getView() is set. Otherwise it is queued in pendingViewActions to
	 * run later.
	 */
	public void setBadge(final int position, final int badge) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				navigationView.setBadgeCount(position, badge);
			}
		};
		if (getView() != null) {
			runnable.run();
		} else {
			pendingViewActions.add(runnable);
		}
	}

	@Override
	public boolean hasEmptyView() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		navigationView = (TopiBottomNavigationView) view.findViewById(R.id.bottom_navigation);
		navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Returns true even when no callback is set, so the bar still shows the tapped
				// item as selected.
				if (pendingTabCallback != null) {
					pendingTabCallback.onBottomTabSelected(menuItem.getItemId());
				}
				return true;
			}
		});

		// Tints the icons once at view creation. tintIcons can be called again later with another
		// colour.
		int color = getResources().getColor(R.color.primary);
		tintIcons(color);

		super.onViewCreated(view, savedInstanceState);
	}

	public void selectTab(final int i) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// the callback is detached so that selecting programmatically does not report back
				TabCallback tmp = pendingTabCallback;
				pendingTabCallback = null;

				navigationView.setSelectedItemId(i);

				// Restores the callback that was set before this call, so a callback set by the
				// caller is kept.
				pendingTabCallback = tmp;
			}
		};
		if (getView() != null) {
			runnable.run();
		} else {
			pendingViewActions.add(runnable);
		}
	}

	public void tintIcons(final int color) {
		// Does nothing until navigationView exists and isAdded() holds.
		if (navigationView != null && isAdded()) {
			// States are matched in order. A checked item gets the given colour, and every other
			// item falls through to the empty default set and gets grey600.
			ColorStateList colorStateList = new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_checked }, new int[] { /* default */ }
			}, new int[]{
					color,
					getResources().getColor(R.color.grey600)
			});
			navigationView.setItemIconTintList(colorStateList);
		}
	}

	/**
	 * Receives the menu item id of each tab the user picks. It may be null, and it is null for a
	 * moment while selectTab runs.
	 */
	public TabCallback pendingTabCallback;

	public interface TabCallback {
		/**
		 * This class does not read the int result.
		 */
		public int onBottomTabSelected(int menuId);
	}

}
