package app.ui.screens;

import com.calmetra.R;

/**
 * Shows the settings layout, whose fragment is com.calmetra.views.SettingsFragment.
 */
public class SettingsFragment2 extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    /**
     * The layout's settings fragment is a platform fragment, which the activity's own fragment
     * manager keeps after this view is gone; it is removed with the view, so that opening the
     * settings again can add it anew (else the inflation fails with a duplicate id).
     */
    @Override
    public void onDestroyView2() {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.Fragment settings = fragmentManager.findFragmentById(R.id.settings);
        if (settings != null) {
            fragmentManager.beginTransaction().remove(settings).commitNowAllowingStateLoss();
        }
    }

}
