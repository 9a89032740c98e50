package com.calmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Plays the part of the Android system for the app under Robolectric: launches the activities the
 * app starts, one after another, as a device would, and reads what the top screen shows.
 */
public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<? extends Activity> left;
    /** Screens covered by another one (stopped), and the screen each one started for a result answers to. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<ActivityController<? extends Activity>, Activity> callers = new HashMap<>();
    /** How apps outside this one (camera, gallery, a network's sign-in) answer, by intent action. */
    private final Map<String, Function<Intent, Instrumentation.ActivityResult>> answers = new HashMap<>();
    /** Every intent the app sent outside itself (browser, e-mail, camera, ...), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the app from its launcher, as a tap on its icon does, and follows where it leads. */
    public static Host launch() {
        Host host = new Host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.calmetra.activities.SplashActivity");
        host.start(main);
        return host.settle();
    }

    /** The app of a user who signed in before: its key stored, started from the launcher to the main screen. */
    public static Host warmStart(server.User user) {
        app.media.Preferences.initialize(RuntimeEnvironment.getApplication());
        app.media.Preferences.setAccountChallenge(user.challenge());
        Host host = launch();
        host.waitForScreen(com.calmetra.activities.TopiFragmentActivity.class);
        return host;
    }

    /**
     * Starts the app from its launcher and signs in as a user would on the identifier screen (five
     * taps on the login screen's logo, then the pair); returns when the main screen shows.
     */
    public static Host signIn(String identifier, String password) {
        Host host = launch();
        Activity login = host.waitForScreen(com.calmetra.activities.LogInActivity.class);
        for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
        Activity screen = host.settle().waitForScreen(com.calmetra.activities.IdentifierActivity.class);
        ((android.widget.EditText) screen.findViewById(R.id.identifier)).setText(identifier);
        android.widget.EditText passwordField = screen.findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        host.waitForScreen(com.calmetra.activities.TopiFragmentActivity.class);
        return host;
    }

    /** The shown view under root whose text reads text, or null. */
    public static View viewWithText(View root, String text) {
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

    /** The texts that the visible text views under view read, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The position of the list's row that shows this text, or -1. */
    public static int row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Taps the list's row that shows this text, once it shows. */
    public Host tapRow(ListView list, String text) {
        waitFor("the row " + text, () -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        return settle();
    }

    /** Taps the shown view under root whose text is this, once it shows: its list row, or its nearest parent that listens for clicks. */
    public Host tap(View root, String text) {
        waitFor("\"" + text + "\"", () -> viewWithText(root, text) != null);
        View view = viewWithText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    /** Taps the view whose text is this on the top screen, as tap(View, String) does. */
    public Host tap(String text) {
        return tap(top().getWindow().getDecorView(), text);
    }

    /** Opens the main screen's drawer item of this title, as a tap on it does. */
    public Host drawerItem(com.calmetra.activities.TopiFragmentActivity main, int title) {
        main.navigationView.refresh2();
        android.view.Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(main.getString(title))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return settle();
            }
        }
        throw new AssertionError("no drawer item " + main.getString(title));
    }

    /** Launches every activity the app has asked for since the last call, then idles the main thread. */
    public Host settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                dropFinished();
                return this;
            }
            if (next.getComponent() == null) answerOutside(next);
            else start(next);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous == left) previous = null; // already paused and stopped by home()
        if (previous != null) previous.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (previous != null && takeForResult(intent)) callers.put(controller, previous.get());
        stack.add(controller.setup());
        if (previous != null) previous.stop();
        if (previous != null) stopped.add(previous);
        dropFinished();
    }

    /** Whether the intent was started for a result (the pending request is taken). */
    private boolean takeForResult(Intent intent) {
        ShadowActivity shadow = shadowOf(stack.get(stack.size() - 1).get());
        ShadowActivity.IntentForResult pending = shadow.peekNextStartedActivityForResult();
        if (pending == null || !pending.intent.filterEquals(intent)) return false;
        shadow.getNextStartedActivityForResult();
        return true;
    }

    /** Sets what the outside app that handles this intent action answers (a result code and data). */
    public Host answer(String action, Function<Intent, Instrumentation.ActivityResult> answer) {
        answers.put(action, answer);
        return this;
    }

    /** An intent for another app: recorded, and answered when it asked for a result and an answer is set. */
    private void answerOutside(Intent intent) {
        outside.add(intent);
        Function<Intent, Instrumentation.ActivityResult> answer = answers.get(intent.getAction());
        if (takeForResult(intent) && answer != null) {
            Instrumentation.ActivityResult result = answer.apply(intent);
            shadowOf(top()).receiveResult(intent, result.getResultCode(), result.getResultData());
        }
    }

    /**
     * Lets the top screen's animations run (a drawer sliding open, ...): the clock moves on frame by
     * frame, and the screen is drawn at each, for the given time.
     */
    public Host frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            View root = top().getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        }
        return settle();
    }

    /** The user leaves the app for the home screen: the top screen is paused and stopped. */
    public Host home() {
        left = stack.get(stack.size() - 1);
        left.pause().stop();
        return settle();
    }

    /** The user comes back to the app left by home(): its top screen starts and resumes again. */
    public Host reopen() {
        stack.get(stack.size() - 1).restart().resume();
        left = null;
        return settle();
    }

    /** The user closes the app: every screen finishes and is destroyed. */
    public void quit() {
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).get().finish();
        settle();
    }

    /** Drops the finished screens; the one uncovered starts again, gets its result, and resumes. */
    private void dropFinished() {
        List<Runnable> results = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                stopped.remove(c);
                c.pause().stop().destroy();
                Activity caller = callers.remove(c);
                ShadowActivity finished = shadowOf(c.get());
                if (caller != null && !caller.isFinishing()) {
                    results.add(() -> shadowOf(caller).receiveResult(c.get().getIntent(), finished.getResultCode(), finished.getResultIntent()));
                }
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean uncovered = top != null && top != left && stopped.remove(top);
        if (uncovered) top.restart();
        results.forEach(Runnable::run);
        if (uncovered) top.resume();
    }

    /** Lets the app's threads and the main looper run until the condition holds (or fails after 60 s: the machine may be loaded). */
    public Host waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return this;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; the screen shows " + texts() + "; the app's network log ends " + networkLog());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last entries of the app's own network log (app.net.DebugLog): what it sent and received. */
    private static List<String> networkLog() {
        List<String> log = new ArrayList<>(app.net.DebugLog.list);
        log.removeIf(entry -> entry.contains("Thread["));
        log.replaceAll(entry -> entry.length() > 160 ? entry.substring(0, 160) + "..." : entry.trim());
        return log.subList(Math.max(0, log.size() - 25), log.size());
    }

    /** Waits until the top screen is an activity of the given class. */
    public <T extends Activity> T waitForScreen(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
        return cls.cast(top());
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The texts a user sees on the top screen: text views, and the text of the web views' pages. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        } else if (v instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            if (page != null) {
                String body = page.data.replaceAll("(?s)<style.*?</style>", "").replaceAll("<[^>]+>", "").trim();
                if (!body.isEmpty()) out.add(body);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the top screen into a PNG file (needs @GraphicsMode(NATIVE) on the calling test class). */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
