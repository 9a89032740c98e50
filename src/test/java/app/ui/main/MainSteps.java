package app.ui.main;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

/** Steps the main-screen tests share. */
final class MainSteps {
    private MainSteps() {}

    /** Starts the app from its launcher and signs in on the identifier screen; returns at the main screen. */
    static TopiFragmentActivity signIn(Host host, String identifier, String password) {
        LogInActivity login = host.waitForScreen(LogInActivity.class);
        for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
        IdentifierActivity screen = host.settle().waitForScreen(IdentifierActivity.class);
        ((EditText) screen.findViewById(R.id.identifier)).setText(identifier);
        EditText passwordField = screen.findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return host.waitForScreen(TopiFragmentActivity.class);
    }
}
