/*
 * Handles any message for a SurveyFragment by hiding its loading indicator and popping the
 * activity's back stack.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {
    public final SurveyFragment fragment;

    public ProgressHandler(SurveyFragment formFragment) {
        this.fragment = formFragment;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.activity.hideLoading();
        fragment.activity.popBackStack();
    }
}
