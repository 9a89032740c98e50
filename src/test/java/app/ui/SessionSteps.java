package app.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;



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

    /** Opens the main screen's drawer item of that title, as a tap on it does. */
    static void openDrawerItem(TopiFragmentActivity main, int title) {
        main.navigationView.refresh2();
        for (int i = 0; i < main.navigationView.getMenu().size(); i++) {
            MenuItem item = main.navigationView.getMenu().getItem(i);
            if (main.getString(title).equals(item.getTitle().toString())) {
                main.navigationView.getMenu().performIdentifierAction(item.getItemId(), 0);
            }
        }
    }

    /** The shown text view under root that reads text, or null. */
    static View viewWithText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
