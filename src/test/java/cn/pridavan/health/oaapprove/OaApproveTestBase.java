package cn.pridavan.health.oaapprove;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;
import cn.pridavan.health.module.oa.OAMainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the approval tests: OA sign-on, tapping list rows, the approver picker. */
abstract class OaApproveTestBase extends StubTestBase {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Screens that registered with EventBus must not hear the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.close();
        }
    }

    /** Starts the activity the intent names and keeps it for closing after the test. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            screens.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Portal login, then the OA main screen's sign-on. */
    protected void signOnOa(String user, String password) {
        login(user, password);
        open(intent(OAMainActivity.class));
        waitFor("OA token", () -> !pref("xkoa_app_token").isEmpty());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Position of the first list item that matches, -1 when none. */
    @SuppressWarnings("unchecked")
    protected static <E> int row(ListView list, Predicate<E> which) {
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (which.test((E) list.getAdapter().getItem(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The screen that the action starts. */
    protected static Intent started(Runnable action) {
        while (nextStarted() != null) {
            // drop what earlier screens started
        }
        action.run();
        idle();
        return nextStarted();
    }

    /** Taps the row and opens the screen that the tap starts. */
    protected <T extends Activity> T tap(ListView list, int position) {
        return open(started(() -> list.performItemClick(null, position, position)));
    }

    /** The first view under root showing the text (a title-bar action, a radio, a row). */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static void clickText(Activity a, String text) {
        TextView t = withText(a.getWindow().getDecorView(), text);
        if (t == null) {
            fail("nothing shows " + text);
        }
        t.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picker the host just started: waits for its people and ticks those named. */
    protected <T extends Activity> T picker(Intent started, String... names) {
        T p = open(started);
        ListView people = p.findViewById(R.id.lv_oa_user_list);
        waitFor("people", () -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        idle();
        for (String name : names) {
            CheckBox box = (CheckBox) withText(people, name);
            if (box == null) {
                fail("no one named " + name);
            }
            box.performClick();
        }
        return p;
    }

    /** Hands the picker's result back to the host that started it, as the system does. */
    protected static void deliverResult(Activity host, Intent started, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(host).receiveResult(started, s.getResultCode(), s.getResultIntent());
        idle();
    }

    // ---- the stand-in's data

    protected JsonObject record(String list, String field, String value) {
        for (JsonElement e : server.data.getAsJsonObject("oa").getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    protected String field(String list, String key, String value, String field) {
        JsonObject o = record(list, key, value);
        assertTrue(list + " has " + value, o != null);
        return o.get(field).getAsString();
    }

    protected static void assertShown(boolean shown, View v) {
        assertEquals(shown, v.isShown());
    }
}
