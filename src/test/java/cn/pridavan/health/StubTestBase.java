package cn.pridavan.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.oa.OAMainActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.widget.PullToRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and points the app at it (the proxy setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTestBase {
    protected StubServer server;

    /** The screens started through start/launch, closed after each test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A fresh EventBus: screens of earlier tests were never destroyed and are still subscribed.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps each authority's roots; each test has new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        // Screens that registered with EventBus must not hear the next test's events.
        for (ActivityController<?> c : screens) {
            c.close();
        }
        screens.clear();
        // Runs what the last click posted: ButterKnife's click listeners stay disabled (a static
        // flag, for every later test too) until their posted re-enable runs.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper run for 100 ms. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog that shows the text, and returns it. */
    protected static Dialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** A record of the stand-in's data ("oa" "tasks", "fmis" "instances", ...) by one of its fields, or null. */
    protected JsonObject record(String section, String list, String field, String value) {
        for (JsonElement e : server.data.getAsJsonObject(section).getAsJsonArray(list)) {
            if (value.equals(StubServer.str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static String pref(String key) {
        return new RemanberUser(RuntimeEnvironment.getApplication()).getUser(key);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity of this class, passing over others; fails when there is none. */
    protected static Intent nextStarted(Class<?> c) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        fail(c.getSimpleName() + " was not started");
        return null;
    }

    /** A finger drag over the view by dy pixels (down > 0 pulls to refresh, up < 0 loads more). */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** The screen that the action starts (what earlier screens started is passed over), or null. */
    protected static Intent started(Runnable action) {
        while (nextStarted() != null) {
            // drop what earlier screens started
        }
        action.run();
        return nextStarted();
    }

    /** Taps the view (a tile, a button) and returns the intent of the screen it starts. */
    protected static Intent tap(Activity from, int id) {
        Intent next = started(() -> click(from, id));
        assertNotNull("nothing started", next);
        return next;
    }

    /** Taps a list row and returns the intent it starts. */
    protected static Intent tapRow(ListView lv, int position) {
        ListAdapter a = lv.getAdapter();
        return started(() -> lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position)));
    }

    /** Starts the activity that the intent names, as the system would, and keeps it for closing after the test. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            screens.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T launch(Intent intent) {
        return StubTestBase.<T>start(intent).get();
    }

    /** Taps the view (a tile, a button) and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int id) {
        return launch(tap(from, id));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and lets the main looper run (ButterKnife drops a second click until it has). */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view tree shows, one per line (EditTexts show their text or hint in brackets). */
    protected static String screenText(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.append("[").append(e.getText().length() > 0 ? e.getText() : e.getHint()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(v.isClickable() ? "  (button)" : "").append("\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Logs in through the login screen and waits for the portal token. */
    protected static LoginActivity login(String name, String password) {
        ShadowToast.reset();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.user_login_name, name);
        type(a, R.id.password_login, password);
        click(a, R.id.btn_login);
        waitFor("login", () -> !pref("portal_app_token").isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    /** Logs in and opens the OA main screen, which signs on to OA; returns it once the OA token is stored. */
    protected static OAMainActivity openOaMain(String name, String password) {
        login(name, password);
        waitFor("portal token", () -> !pref("portal_app_token").isEmpty());
        while (nextStarted() != null) {
            // the login's own MainActivity
        }
        OAMainActivity main = launch(intent(OAMainActivity.class));
        waitFor("OA token", () -> !pref("xkoa_app_token").isEmpty());
        return main;
    }

    /** Waits for the detail reply: the form tab is then on screen. */
    protected static void waitForForm(FragmentActivity d) {
        waitFor("form tab", () -> !d.getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- texts

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text a view of the shown screen has, "" when the view is not there (yet). */
    protected static String shown(Activity a, int id) {
        return a.findViewById(id) == null ? "" : text(a, id);
    }

    /** The first view under root showing the text (a title-bar action, a radio, a row), or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the title bar action with this text. */
    protected static void titleAction(Activity a, String text) {
        TextView action = findText(a.findViewById(R.id.main_title_bar), text);
        assertNotNull("no title action " + text, action);
        action.performClick();
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, ((TextView) root.findViewById(id)).getText().toString());
    }

    protected static void assertShown(boolean shown, View v) {
        assertEquals(shown, v.isShown());
    }

    // ---- lists

    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** Waits until the list shows n rows. */
    protected static void waitForRows(ListView lv, int n) {
        waitFor(n + " rows", () -> rows(lv) == n);
    }

    /** A text view's text in a row as the adapter shows it. */
    protected static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Position of the first list item that matches, -1 when none. */
    @SuppressWarnings("unchecked")
    protected static <E> int row(ListView lv, Predicate<E> which) {
        for (int i = 0; i < rows(lv); i++) {
            if (which.test((E) lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls to the top, pulls the list down and lets go: a reload (the screens start it a second later). */
    protected static void pullDown(PullToRefreshLayout view, ListView lv) {
        lv.setSelection(0);
        idle();
        drag(view, 600);
    }

    /** Scrolls to the end, pulls up and lets go: the next page. */
    protected static void pullUp(PullToRefreshLayout view, ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        idle();
        drag(view, -600);
    }
}
