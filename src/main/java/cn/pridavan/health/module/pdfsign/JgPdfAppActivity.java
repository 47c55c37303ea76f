package cn.pridavan.health.module.pdfsign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.pridavan.health.R;
import cn.pridavan.health.module.pdfsign.constant.JgConstantValue;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 签名留痕：shows the PDF at demo_file_path (the Intent data) for handwritten signing on devices
 * other than EBEN. The KingGrid SDK opens it only for the licence passed in demo_lic. Saving
 * uploads the signed file and returns 201 with the upload reply in PDF_UPLOAD_RESULT (read by
 * Caozuo4Fragment) and the file data in PDF_ATT_DATA (SignResultData JSON).
 */
public class JgPdfAppActivity extends IAppPDFActivity implements View.OnClickListener {

    public static final String UPLOAD_URL = "http://oa.example/oa/admin/AjaxFileUploadAction_upload.xhtml";

    private ProgressDialog dialog;
    private String localFile = null;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_jg_pdf_app_eben);
        findViewById(R.id.toolbar_btn_save).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);

        initPDFParams();
        super.initPDFView((FrameLayout) findViewById(R.id.book_frame));
        super.setLoadingText(R.string.loading);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar((TitleBar) findViewById(R.id.main_title_bar), "审批意见");
    }

    private void initPDFParams() {
        Intent book_intent = getIntent();
        if (book_intent.hasExtra(JgConstantValue.NAME))
            userName = book_intent.getStringExtra(JgConstantValue.NAME);
        else
            userName = "测试用户";
        //待审批文件
        if (book_intent.hasExtra(JgConstantValue.filePath))
            localFile = book_intent.getStringExtra(JgConstantValue.filePath);
        //授权
        this.copyRight = book_intent.getStringExtra(JgConstantValue.LIC);
    }

    @Override
    public void onClick(View view) {
        if (this.isLocked) {
            return;
        }
        if (IAppPDFActivity.progressBarStatus == 1) {
            ToastUtils.showLong("正在加载页面，请稍后尝试！");
            return;
        }
        switch (view.getId()) {
            case R.id.toolbar_btn_save:
                savePdf();
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    private void savePdf() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存并提交处理意见？");
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveAndExit();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        Dialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * A modified document asks whether to save; otherwise back closes the screen (no result).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isDocumentModified()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("PDF文档已修改，是否保存？");
            builder.setTitle(getString(R.string.dialog_title));
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    saveAndExit();
                }
            });
            builder.setNeutralButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    closeDocument();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            Dialog confirmDialog = builder.create();
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveAndExit() {
        if (isDocumentModified()) {
            this.saveDocument();
            post_file(localFile);
        } else {
            ToastUtils.showShort("请您签批后提交...");
        }
    }

    /**
     * Uploads the signed file as part "pdffile" with folder=signFile. The reply is handled on
     * the main thread.
     */
    private void post_file(final String path) {
        final File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pdffile", file.getName(), RequestBody.create(MediaType.parse("pdf/*"), file))
                .addFormDataPart("folder", "signFile")
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).tag(this).build();
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在保存文件...");
        dialog.show();
        new OkHttpClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onUploaded(path, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onUploaded(path, response.isSuccessful() ? response.body().string() : null);
            }
        });
    }

    private void onUploaded(final String path, final String reply) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (reply == null) {
                    confirm("文件保存失败", path);
                    return;
                }
                String signPath = "";
                try {
                    signPath = FileUploadResult.objectFromData(reply).getData().get(0).getValue();
                } catch (Exception e) {
                }
                File file = new File(path);
                Intent data = new Intent();
                data.putExtra("PDF_UPLOAD_RESULT", reply);
                data.putExtra("PDF_ATT_DATA",
                        new SignResultData(file.getName(), path, file.getName(), signPath).toJson());
                closeDocument();
                setResult(201, data);
                finish();
            }
        });
    }

    /**
     * Yes uploads the same file again; No leaves the document open.
     */
    private void confirm(String msg, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg + "，是否重新上传？");
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                post_file(path);
            }
        });
        builder.setNeutralButton("否", null);
        Dialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
