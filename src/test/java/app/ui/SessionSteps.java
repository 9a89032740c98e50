package app.ui;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;

/** Steps of the session tests: a stored account, and the identifier screen. */
final class SessionSteps {
    /** From the login screen: five taps on the hidden button, then the pair on the identifier screen. */
    static IdentifierActivity signIn(Host host, String identifier, String password) {
        LogInActivity login = host.waitForScreen(LogInActivity.class);
        for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
        IdentifierActivity screen = host.settle().waitForScreen(IdentifierActivity.class);
        ((EditText) screen.findViewById(R.id.identifier)).setText(identifier);
        EditText passwordField = screen.findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return screen;
    }
}
