package app.ui.screens;

import com.calmetra.R;

/**
 * Shows the static settings layout and adds no behaviour of its own.
 */
public class SettingsFragment2 extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

}
