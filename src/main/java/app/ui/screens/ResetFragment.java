/*
 * A chat screen that also resets the shared AppState counter to zero each time its view is
 * created.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import app.beacon.AppState;

public class ResetFragment extends ChatFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppState.instance.counter = 0;
    }
}
