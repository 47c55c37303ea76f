/*
 * Exercises the file viewer and the handwritten-signature screens as reached from the approval
 * screen. approval() signs in and opens an approval screen directly by its intent extras. viewer()
 * launches a viewer intent and waits until the download settles. Results go back through
 * deliverResult or receiveResult, as the system would return them, after which the approval screen
 * starts a signing screen or submits. The signing screens show a refused licence, so the tests
 * check that refusal and then feed an upload reply straight into the approval screen with result
 * 201.
 */
package cn.pridavan.health.oaapprove;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.pridavan.health.R;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.pdfsign.JgPdfAppActivity;
import cn.pridavan.health.module.pdfsign.JgPdfAppEbenActivity;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;

import com.google.gson.JsonElement;
import com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file viewer and the handwritten signature, seen from the approval screen. */
public class OaFileSignTest extends OaApproveTestBase {

    @Before
    public void allowPhoneState() {
        // Grants READ_PHONE_STATE to the application before every test, so any runtime check for
        // it sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The approval screen as the to-do list opens it, loaded. */
    private OAApproveActivity approval(String key, String name, String taskId) {
        // Signing in first and then launching the screen by intent skips the list, and waitForForm
        // holds until the form is filled.
        openOaMain("zhangsan", "123456");
        OAApproveActivity a = launch(intent(OAApproveActivity.class).putExtra("oa_proc_def_key", key)
                .putExtra("oa_proc_def_name", name).putExtra("oa_task_id", taskId));
        waitForForm(a);
        return a;
    }

    private OaFileViewActivity viewer(Intent started) {
        // The intent must target the viewer; toasts are cleared so an old one cannot end the wait.
        assertEquals(OaFileViewActivity.class.getName(), started.getComponent().getClassName());
        ShadowToast.reset();
        OaFileViewActivity v = launch(started);
        // The wait ends on whichever comes first: the loading text gone, the viewer finishing
        // after handing the file elsewhere, or a toast such as a download error.
        waitFor("download", () -> v.findViewById(R.id.tv_loading).getVisibility() == View.GONE
                || v.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return v;
    }

    @Test
    public void viewerShowsPdfAndImageOpensOtherFilesOutsideAndItsButtonStartsSigning() {
        OAApproveActivity approve = approval("DocSend", "发文", "t-2001");

        // the main document, a PDF; the button hands back to the approval screen, which signs
        Intent pdf = tap(approve, R.id.subject);
        // From an approval the viewer gets toApp false, so its button bar stays.
        assertFalse(pdf.getBooleanExtra("toApp", true));
        OaFileViewActivity v = viewer(pdf);
        // The latest dialog is the download progress, and a finished download has progress equal
        // to a positive max.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        assertShown(true, v.findViewById(R.id.pdfView));
        assertShown(true, v.findViewById(R.id.ll_button));
        // started returns the intent launched during the block: btn_app sets VIEW_SUCCESS as the
        // viewer's result, and delivering it makes the approval screen start the signer.
        Intent sign = started(() -> {
            click(v, R.id.btn_app);
            assertEquals(OaFileViewActivity.VIEW_SUCCESS, shadowOf(v).getResultCode());
            deliverResult(approve, pdf, v);
        });
        assertEquals(JgPdfAppActivity.class.getName(), sign.getComponent().getClassName());
        // The signer receives a non-empty copy with this fixed name, whose path is passed both as
        // an extra and as the intent's data, and demo_name carries the signed-in user's display
        // name.
        File copy = new File(sign.getStringExtra("demo_file_path"));
        assertEquals("签批.pdf", copy.getName());
        assertTrue(copy.length() > 0);
        assertEquals(copy.getAbsolutePath(), sign.getData().getPath());
        assertEquals("张三", sign.getStringExtra("demo_name"));

        // the attachments: a picture through Glide, a Word file to another app
        assertTrue(((RadioButton) approve.findViewById(R.id.caozuo4)).isChecked());
        // caozuo1 shows the attachment list.
        click(approve, R.id.caozuo1);
        idle();
        ListView atts = approve.findViewById(R.id.lv_fujian);
        // A picture is shown in imageView with pdfView hidden and btn_app still offered.
        OaFileViewActivity img = viewer(tapFile(atts, "现场照片.png"));
        ImageView picture = img.findViewById(R.id.imageView);
        assertShown(true, picture);
        waitFor("picture", () -> picture.getDrawable() != null);
        assertShown(false, img.findViewById(R.id.pdfView));
        assertShown(true, img.findViewById(R.id.btn_app));

        // A Word file is not shown inside: the viewer finishes at once and hands it on with
        // ACTION_VIEW and the Word MIME type.
        OaFileViewActivity doc = viewer(tapFile(atts, "检查表.docx"));
        assertTrue(doc.isFinishing());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", outside.getType());

        // left before the picture arrives: the download's result does not reach the closed screen
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Download/现场照片.png");
        // Deleting the cached picture forces a fresh download, and the file reappearing marks the
        // download's end.
        assertTrue(png.delete());
        // The viewer is created and destroyed at once, so the download outlives its screen.
        Robolectric.buildActivity(OaFileViewActivity.class, tapFile(atts, "现场照片.png")).create().destroy();
        waitFor("picture downloaded", png::exists);
        long downloaded = System.currentTimeMillis();
        // Half a second of real time past the download gives its result time to arrive, and the
        // test only needs nothing to fail meanwhile.
        waitFor("its result due", () -> System.currentTimeMillis() - downloaded > 500);

        // an attachment withdrawn on the server meanwhile
        JsonElement withdrawn = record("oa", "instances", "procInstId", "pi-1001").getAsJsonArray("attachments").remove(1);
        assertNotNull(withdrawn);
        OaFileViewActivity gone = viewer(tapFile(atts, "现场照片.png"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载错误:"));
        assertShown(false, gone.findViewById(R.id.ll_button));
    }

    @Test
    public void signingScreenRefusesTheLicenceAndASignedUploadReplySubmitsTheApproval() {
        OAApproveActivity approve = approval("DocGroupSqbg2", "签报", "t-2013");
        click(approve, R.id.caozuo4);
        idle();
        type(approve, R.id.app_content, "同意。");
        // On the default device model, btn_app_sign starts JgPdfAppActivity.
        Intent sign = tap(approve, R.id.btn_app_sign);
        assertEquals(JgPdfAppActivity.class.getName(), sign.getComponent().getClassName());

        ShadowToast.reset();
        // With the licence refused, the signer shows the refusal both as a toast and inside
        // book_frame.
        Activity signer = launch(sign);
        waitForToast(IAppPDFActivity.LICENCE_REFUSED);
        assertNotNull(findText(signer.findViewById(R.id.book_frame), IAppPDFActivity.LICENCE_REFUSED));
        // Saving asks for confirmation, and confirming with nothing signed is refused: the signer
        // and the task both stay open.
        click(signer, R.id.toolbar_btn_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("请您签批后提交...");
        assertFalse(signer.isFinishing());
        assertTrue(field("tasks", "taskId", "t-2013", "endTime").isEmpty());

        // behind the licence: the signed file's upload reply comes back as result 201
        String reply = "{\"success\":true,\"msg\":\"上传成功。\",\"data\":[{\"name\":\"签批.pdf\","
                + "\"value\":\"signFile/20240601120000_5001.pdf\",\"size\":1024}]}";
        // Result code 201 with the reply under PDF_UPLOAD_RESULT submits the approval, and the
        // stored opinion is the typed text, then ###, then the uploaded file's value from the
        // reply.
        shadowOf(approve).receiveResult(sign, 201, new Intent().putExtra("PDF_UPLOAD_RESULT", reply));
        waitForToast("数据提交成功！");
        assertTrue(approve.isFinishing());
        assertEquals("同意。###signFile/20240601120000_5001.pdf", field("history", "taskId", "t-2013", "approvalContent"));
        assertEquals("同意", field("tasks", "taskId", "t-2013", "decision"));
    }

    @Test
    public void ebenSigningScreenRefusesTheLicenceAndBackAsksBeforeClosing() {
        // With this model the approval screen starts the Eben signer and sets oa_T7Mode.
        ShadowBuild.setModel("EBEN T7");
        OAApproveActivity approve = approval("DocGroupSqbg2", "签报", "t-2013");
        click(approve, R.id.caozuo4);
        idle();
        Intent sign = tap(approve, R.id.btn_app_sign);
        assertEquals(JgPdfAppEbenActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getBooleanExtra("oa_T7Mode", false));

        ShadowToast.reset();
        Activity signer = launch(sign);
        waitForToast(IAppPDFActivity.LICENCE_REFUSED);
        assertNotNull(findText(signer.findViewById(R.id.book_frame), IAppPDFActivity.LICENCE_REFUSED));

        // Back is sent as a down then up key pair, and the signer asks for confirmation instead of
        // finishing.
        signer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        signer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(signer.isFinishing());
        // Confirming closes the signer with RESULT_OK and no upload reply in its result.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(signer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        assertNull(shadowOf(signer).getResultIntent().getStringExtra("PDF_UPLOAD_RESULT"));
    }
}
