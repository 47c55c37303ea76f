/*
 * Shows a local PDF for handwritten approval comments on top of the inherited PDF viewer and
 * uploads the signed file. onCreateImpl binds the views, copies launch extras into the viewer's
 * inherited fields, and hosts the viewer in bookFrame. The save button and the save choice offered
 * on back both lead to saveAndExit, which saves the document and hands localFile to post_file.
 * post_file sends it as a multipart form behind a progress dialog; on success the activity
 * finishes with the server reply as its result, while failures go through confirm to offer a
 * retry. The JSON and hex helpers rebuild Annotation objects, including signature images and sound
 * data, from stored text.
 */
package cn.pridavan.health.module.pdfsign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.module.pdfsign.constant.JgConstantValue;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity;
import com.kinggrid.pdfservice.Annotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JgPdfAppEbenActivity extends IAppPDFActivity implements JgConstantValue {

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.toolbar)
    LinearLayout toolbar;
    @Bind(R.id.book_frame)
    FrameLayout bookFrame;
    /**
     * Progress dialog for the running upload; post_file replaces it on each call and both
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Path of the PDF to sign, taken from the demo_file_path extra; it stays null when that extra
     * is absent, and it is the file post_file uploads.
     */
    private String localFile = null;
    private String signLocalFile = null;

    // Hides the view passed in msg.obj from the PDF, or refreshes the document
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case MSG_WHAT_DISMISSDIALOG:
                    View rmView = (View) msg.obj;
                    hiddenViewFromPDF(rmView);
                    break;
                case MSG_WHAT_REFRESHDOCUMENT:
                    refreshDocument();
                    break;
            }
        }
    };

    /**
     * Order matters: ButterKnife.bind assigns bookFrame and titleBar, which are null until then.
     * initPDFParams fills the inherited viewer fields before initPDFView receives bookFrame as its
     * container.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.activity_jg_pdf_app_eben);
        ButterKnife.bind(this);

        initPDFParams();
        super.initPDFView(bookFrame);
        super.setLoadingText(R.string.loading);
        TitleBarSet tbs = new TitleBarSet(this);
        // Sets the title bar caption to a fixed approval-comments heading.
        tbs.setBaseTitleBar(titleBar, "审批意见");
    }

    @Override
    protected void onPauseImpl(boolean isFinishing) {
        super.onPauseImpl(isFinishing);
    }

    /**
     * Unbinding after the superclass teardown sets the three bound view fields back to null.
     */
    @Override
    protected void onDestroyImpl(boolean isFinishing) {
        super.onDestroyImpl(isFinishing);
        ButterKnife.unbind(this);
    }

    /**
     * Each extra overrides the inherited default only when its key is present; the fallback passed
     * to getBooleanExtra applies only when the key exists with a non-boolean value. Only the user
     * name gets an explicit default when its extra is missing.
     */
    private void initPDFParams() {

        Intent book_intent = getIntent();

        if (book_intent.hasExtra("demo_name"))
            userName = book_intent.getStringExtra("demo_name");
        else
            userName = "测试用户";

        if (book_intent.hasExtra("oa_T7Mode"))
            isSupportEbenT7Mode = book_intent.getBooleanExtra(
                    "oa_T7Mode", false);
        if (book_intent.hasExtra("oa_ebenSDK"))
            isUseEbenSDK = book_intent.getBooleanExtra("oa_ebenSDK", false);

        if (book_intent.hasExtra("oa_savevectortopdf"))
            isSaveVector = book_intent.getBooleanExtra("oa_savevectortopdf", true);

        if (book_intent.hasExtra("oa_vectorsign"))
            isVectorSign = book_intent.getExtras().getBoolean("oa_vectorsign");

        //待审批文件
        if (book_intent.hasExtra("demo_file_path"))
            localFile = book_intent.getStringExtra("demo_file_path");

        this.copyRight = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLrmYgl5HpsroBHI0ZmNdwIDEIiPmyFevXBP+Of/W3WVXpcOtbGk9AkRON2L4BYOcuzcwaOigFOPSMXsATwHBsGeA8ctrmb/r9Fs4AA3q8n397PvBoi20da9fzwFbM5uJ4nsIcfBwMGcxWPx2My2EVpqkwWb+LqzC8YRDYmjKAVTcPwlTX0LgiTfvvNUlivwoqYngL2kv2tNxddviuwBCLi6BI6KYwFlcBYnKg15z7MpVe6X9LxmVrh7Quzv9mHKilZs4YOxNd7fnxKM4Dd4Klf1+OBmeDcECRDSxKMJbBZX0+cCgxwUApX5SVayYrRe9spkmGvZ+D2YymqVSsxdv5fgkB1NUnMjnmzy56bA5UA8yyhMKeUwvfVzcpa3S1HUtQb1eYKbCVmXEqeQCCnWOBtg==";
    }

    /**
     * Clicks are ignored while the viewer is locked. While progressBarStatus is 1 they are refused
     * with a toast saying a page is still loading, so a save cannot start mid-load.
     */
    @OnClick({R.id.toolbar_btn_save, R.id.btn_return})
    public void onViewClicked(View view) {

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

    /**
     * Asks for confirmation in a dialog that back presses and outside taps cannot dismiss; only
     * the positive button goes on to saveAndExit.
     */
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
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Back is always consumed here, so the activity never closes without a dialog choice. An
     * unmodified document gets a close prompt that reports a failed result, and a modified one
     * gets the three-way save dialog. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDocumentModified()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getString(R.string.dialog_title));
                builder.setMessage("是否关闭当前文档？");
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        closeDocument();
                        returnResult(false, null);
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                Dialog confirmDialog = builder.create();
                confirmDialog.setCancelable(false);
                confirmDialog.show();

            } else {
                showSaveDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Save reuses saveAndExit, so a failed upload leaves the activity open. Discard closes the
     * document and finishes with a failed result, and cancel returns to editing.
     */
    private void showSaveDialog(Context context) {

        android.app.AlertDialog.Builder my_builder = new android.app.AlertDialog.Builder(
                context);
        my_builder.setMessage("PDF文档已修改，是否保存？");
        my_builder.setTitle(getString(R.string.dialog_title));

        my_builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                saveAndExit();
            }
        });

        my_builder.setNeutralButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                closeDocument();
                returnResult(false, null);
                finish();
            }
        });

        my_builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        Dialog confirmDialog = my_builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * In T7 mode the pending handwriting is passed to doSaveHandwriteInfo before
     * isDocumentModified is checked. Only a modified document is saved and uploaded, always with
     * signType "1"; otherwise a toast asks the user to sign first and nothing is sent.
     */
    private void saveAndExit() {
        if (isSupportEbenT7Mode) {
            doSaveHandwriteInfo(true, false, getT7ModePDFHandwriteView());
        }
        if (isDocumentModified()) {
            this.saveDocument();
            post_file(localFile, "1");
        } else {
            ToastUtils.showShort("请您签批后提交...");
        }

    }

    /**
     * Overwrites the file at path with data; any exception is printed and swallowed, so callers
     * get no failure signal.
     */
    private void writeToFile(String path, byte[] data) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result code is 201 on success and -1 otherwise; the PDF_UPLOAD_RESULT extra carries the
     * server reply, or null when the user cancels.
     */
    private void returnResult(boolean success, String result) {
        Intent data = new Intent();
        data.putExtra("PDF_UPLOAD_RESULT", result);
        setResult(success ? 201 : -1, data);

    }

    /**
     * Turns a JSON array of annotation objects into Annotation instances. pageNo, X, Y, width,
     * height, createTime, authorName and authorId are required. A missing required key, or a
     * missing styleName at the unguarded reads below, throws JSONException, which ends the whole
     * loop and returns only the annotations parsed before it.
     */
    private ArrayList<Annotation> getAnnotsFromJson(String jsStr) {
        Annotation annotation;
        ArrayList<Annotation> annotations = new ArrayList<Annotation>();
        try {
            JSONArray jsonArray = new JSONArray(jsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                annotation = new Annotation();
                if (jsonObject.has("annotId"))
                    annotation.setAnnotId(jsonObject.getString("annotId"));
                annotation.setPageNo(jsonObject.getString("pageNo"));
                annotation.setX(jsonObject.getString("X"));
                annotation.setY(jsonObject.getString("Y"));
                annotation.setWidth(jsonObject.getString("width"));
                annotation.setHeight(jsonObject.getString("height"));
                annotation.setCreateTime(jsonObject.getString("createTime"));
                annotation.setAuthorName(jsonObject.getString("authorName"));
                annotation.setAuthorId(jsonObject.getString("authorId"));
                String styleName = "";
                if (jsonObject.has("styleName"))
                    styleName = jsonObject.getString("styleName");
                annotation.setStyleName(styleName);
                String unType = "";
                if (jsonObject.has("unType"))
                    unType = jsonObject.getString("unType");
                annotation.setUnType(unType);
                // For stamp-like styles, content beginning with "q" is kept as is. Any other
                // content is replaced by the hex annotSignature, decoded and written to
                // signaturePath plus unType, and the annotation holds that file path.
                if (jsonObject.getString("styleName").equals("Stamp")
                        || jsonObject.getString("styleName").equals("test")
                        || jsonObject.getString("styleName").equals("unknown")) {
                    String annotContent = jsonObject.getString("annotContent");
                    if (annotContent.startsWith("q")) {
                        annotation.setAnnoContent(annotContent);
                    } else {
                        String signature = jsonObject.getString("annotSignature");
                        byte[] signaturebyte = hexStr2Bytes(signature);
                        String filepath = IAppPDFActivity.signaturePath + jsonObject.getString("unType");
                        File file = new File(filepath);
                        if (!file.exists()) {
                            file.mkdirs();
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        annotation.setAnnoContent(filepath);
                        writeToFile(filepath, signaturebyte);
                    }

                }
                // Text annotations carry annotContent directly.
                if (jsonObject.getString("styleName").equals("Text")) {
                    String content = jsonObject.getString("annotContent");
                    annotation.setAnnoContent(content);
                }
                // Sound parameters arrive as decimal strings, so an annotRate of "8000" becomes
                // 8000. soundData is hex, so "0A1B" yields the two bytes 0x0A and 0x1B.
                if (jsonObject.getString("styleName").equals("Sound")) {
                    annotation.setSoundRate(Integer.valueOf(jsonObject.getString("annotRate")).intValue());
                    annotation.setSoundChannels(Integer.valueOf(jsonObject.getString("annotChannels")).intValue());
                    annotation.setSoundBitspersample(Integer.valueOf(jsonObject.getString("annotBitspersample")).intValue());
                    String soundStr = jsonObject.getString("soundData");
                    byte[] soundData = hexStr2Bytes(soundStr);
                    annotation.setSoundData(soundData);
                }
                annotations.add(annotation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return annotations;
    }

    /**
     * Decodes pairs of hex digits, high nibble first, case-insensitively after uppercasing: "1a2F"
     * becomes "1A2F", then (1<<4|10)=0x1A and (2<<4|15)=0x2F. Null or empty input gives null, and
     * an odd trailing digit is dropped because l is length/2.
     */
    private byte[] hexStr2Bytes(String src) {
        byte[] ret;
        if (null != src && !src.equals("")) {
            src = src.toUpperCase();
            int l = src.length() / 2;
            ret = new byte[l];
            char[] ss = src.toCharArray();
            for (int i = 0; i < l; i++) {
                ret[i] = (byte) (charToByte(ss[i * 2]) << 4 | charToByte(ss[i * 2 + 1]));
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the digit's value, 0 to 15, from its position in the uppercase hex digit string.
     */
    private byte charToByte(char ss) {
        return (byte) "0123456789ABCDEF".indexOf(ss);
    }


    /**
     * Reads the whole file in 4096-byte chunks and decodes it with the platform default charset;
     * any failure is printed and yields an empty string.
     */
    private String readFromTxt(String txtPath) {
        String result = "";
        try {
            FileInputStream fin = new FileInputStream(txtPath);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len;
            while ((len = fin.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fin.close();
            bos.close();
            result = new String(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the inherited annotation info display with a toast. info[1] is cut at its first
     * "(", so "abc(12)" shows as "abc", and centerText is shown as the creation time; no other
     * element of info is read.
     */
    @Override
    public void showAnnotInfo(String[] info, String centerText) {
        StringBuilder sb = new StringBuilder("");

        sb.append("用户名：");
        if (StringUtils.isNotEmpty(info[1])) {
            sb.append(info[1].split("\\(")[0]);
        }
        sb.append("\n");

        sb.append("创建时间:");
        sb.append(centerText);

        ToastUtils.showLong(sb.toString());
    }

    /**
     * Builds a multipart form with the file as part pdffile under its own name, plus a
     * folder=signFile field. It then shows a non-cancelable progress dialog and sends the request
     * asynchronously with a 30-second read timeout on a client derived via newBuilder.
     */
    protected void post_file(final String path, final String signType) {
        Log.e("JgPdfActivity_PDF", "https://oa.example/oa/admin/AjaxFileUploadAction_upload.xhtml");
        File file = new File(path);
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("pdf/*"), file);
            String filename = file.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            requestBody.addFormDataPart("pdffile", filename, body);
        }
        // Extra form fields come from this map, so each entry added here becomes another form
        // field.
        Map<String, Object> map = new HashMap<>();
        map.put("folder", "signFile");
        if (map != null) {
            // map 里面是请求中所需要的 key 和 value
            for (Map.Entry entry : map.entrySet()) {
                requestBody.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder()
                .url("https://oa.example/oa/admin/AjaxFileUploadAction_upload.xhtml")
                .post(requestBody.build())
                .tag(this)
                .build();
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在保存文件...");
        dialog.show();
        // readTimeout("请求超时时间" , 时间单位);
        okHttpClient.newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            // OkHttp runs both callbacks on a background thread; confirm moves itself to the main
            // thread before building its dialog.
            @Override
            public void onFailure(Call call, IOException errer) {
                dialog.dismiss();
                String msg = "保存失败";
                confirm(msg, path, signType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.dismiss();
                // Any 2xx response counts as success: the body text becomes the PDF_UPLOAD_RESULT
                // extra with code 201 before the activity finishes. Other status codes offer a
                // retry.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    closeDocument();
                    returnResult(true, string);
                    finish();
                } else {
                    confirm("文件保存失败", path, signType);
                }
            }
        });
    }

    /**
     * Offers to resend the same path and signType. Yes calls post_file again, which shows a new
     * progress dialog; no only closes the prompt and leaves the document open for another save
     * attempt.
     */
    private void confirm(final String msg, final String path, final String signType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 上传回调在OkHttp线程，对话框须在主线程创建
            runOnUiThread(new Runnable() { public void run() { confirm(msg, path, signType); } });
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg + "，是否重新上传？");
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                post_file(path, signType);
            }
        });
        builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

}
