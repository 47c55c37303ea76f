package cn.pridavan.health.oaapprove;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;
import cn.pridavan.health.model.Entity.FujianEntity;
import cn.pridavan.health.model.oaentity.OaListedEntity;
import cn.pridavan.health.model.oaentity.OaListingEntity;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the approval tests: to-do rows, tapping texts, the approver picker, the stand-in's OA data. */
abstract class OaApproveTestBase extends StubTestBase {

    protected static int todoRow(ListView rows, String taskId) {
        return row(rows, (OaListingEntity e) -> taskId.equals(e.getTaskId()));
    }

    protected static int doneRow(ListView rows, String taskId) {
        return row(rows, (OaListedEntity e) -> taskId.equals(e.taskId.value));
    }

    /** Taps the attachment row with this file name and returns the intent it starts. */
    protected static Intent tapFile(ListView attachments, String name) {
        return tapRow(attachments, row(attachments, (FujianEntity f) -> name.equals(f.fileName.value)));
    }

    protected static void clickText(Activity a, String text) {
        TextView t = findText(a.getWindow().getDecorView(), text);
        if (t == null) {
            fail("nothing shows " + text);
        }
        t.performClick();
        idle();
    }

    /** The picker the host just started: waits for its people and ticks those named. */
    protected static <T extends Activity> T picker(Intent started, String... names) {
        T p = launch(started);
        ListView people = p.findViewById(R.id.lv_oa_user_list);
        waitFor("people", () -> rows(people) > 0);
        idle();
        for (String name : names) {
            CheckBox box = (CheckBox) findText(people, name);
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

    /** A field of a record of the stand-in's OA data; fails when there is no such record. */
    protected String field(String list, String key, String value, String field) {
        JsonObject o = record("oa", list, key, value);
        assertTrue(list + " has " + value, o != null);
        return o.get(field).getAsString();
    }
}
