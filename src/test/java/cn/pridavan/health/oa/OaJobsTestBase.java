package cn.pridavan.health.oa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;
import cn.pridavan.health.module.oa.OAMainActivity;
import cn.pridavan.health.widget.PullToRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the OA tests share: the OA main screen after a login, and list rows, pulls and title actions. */
abstract class OaJobsTestBase extends StubTestBase {

    /** A record of the stand-in's OA data ("tasks", "docs", ...) by one of its fields. */
    protected JsonObject oaRecord(String list, String field, String value) {
        for (JsonElement e : server.data.getAsJsonObject("oa").getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(list + " has no " + value);
    }

    /** Logs in and opens the OA main screen, which signs on to OA; returns it once the OA token is stored. */
    protected OAMainActivity openOaMain(String name, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(name, password);
        waitFor("portal token", () -> !pref("portal_app_token").isEmpty());
        while (nextStarted() != null) {
            // the login's own MainActivity
        }
        OAMainActivity main = Robolectric.buildActivity(OAMainActivity.class).setup().get();
        waitFor("OA token", () -> !pref("xkoa_app_token").isEmpty());
        return main;
    }

    /** Starts the activity the intent names and keeps its controller (to close it later). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a tile of the OA main screen (or any view) and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        assertNotNull("nothing started", next);
        return launch(next);
    }

    /** Taps a list row and returns the intent it starts. */
    protected static Intent tapRow(ListView lv, int position) {
        ListAdapter a = lv.getAdapter();
        lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
        return nextStarted();
    }

    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** A text view's text in a row as the adapter shows it. */
    protected static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows n rows. */
    protected static void waitForRows(ListView lv, int n) {
        waitFor(n + " rows", () -> rows(lv) == n);
    }

    /** Scrolls to the top, pulls the list down and lets go: a reload (the screens start it a second later). */
    protected static void pullDown(PullToRefreshLayout view, ListView lv) {
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(view, 600);
    }

    /** Scrolls to the end, pulls up and lets go: the next page. */
    protected static void pullUp(PullToRefreshLayout view, ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(view, -600);
    }

    /** The view in the tree whose text is the given text, or null. */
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

    /** The text a view of the shown screen has, "" when the view is not there (yet). */
    protected static String shown(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, ((TextView) root.findViewById(id)).getText().toString());
    }
}
