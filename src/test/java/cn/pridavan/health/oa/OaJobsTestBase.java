package cn.pridavan.health.oa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the OA tests share: storage may be written (the OA main screen offers its update), and the forms. */
abstract class OaJobsTestBase extends StubTestBase {

    @Before
    public void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen and waits until its form tab shows the subject. */
    protected static <T extends Activity> T openForm(Intent intent, String subject) {
        assertNotNull(intent);
        T a = launch(intent);
        waitFor("form " + subject, () -> subject.equals(shown(a, R.id.subject)));
        return a;
    }
}
