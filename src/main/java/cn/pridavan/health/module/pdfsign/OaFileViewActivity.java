/*
 * Downloads one file named by the launching intent and shows it: PDFs in a PDFView, images through
 * Glide, and any other type opened outside this screen before it closes. onCreate reads the extras
 * and starts FileDownloadTask, which drives a progress dialog and reports its outcome to the
 * handler, and the handler picks the display path. The confirm button stays disabled until a PDF
 * has finished loading or an image has been handed to Glide. After that the button bar appears
 * only when toApp is false. Pressing the button returns VIEW_SUCCESS, and a missing name or URL
 * returns VIEW_FAIL.
 */
package cn.pridavan.health.module.pdfsign;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.network.FileDownloadTask;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.FileUtils;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * 浏览文件：
 * -----------------------------------------------
 * 需要传入参数：
 * 1、fileName : 必传，文件名称
 * 2、downloadUrl：必传，文件下载地址
 * 3、toApp：非必传，为 true 时不显示浏览完成后的操作Button，为 false 时显示。（默认 false，显示）
 * 注意：
 * ---点击Button后返回 VIEW_SUCCESS，参数缺失时返回 VIEW_FAIL
 */
public class OaFileViewActivity extends BaseActivity implements OnLoadCompleteListener {

    private static final String TAG = "-OaFileViewActivity-";

    public static final String P_TOAPP = "toApp";
    public static final String P_FILE_NAME = "fileName";
    public static final String P_FILE_URL = "downloadUrl";

    public static final int VIEW_REQUEST_CODE = 0x01;
    public static final int VIEW_SUCCESS = 0x12d;
    public static final int VIEW_FAIL = -1;

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.tv_loading)
    TextView tvLoading;

    //显示PDF文件
    @Bind(R.id.pdfView)
    PDFView pdfView;

    // 显示图片文件
    @Bind(R.id.imageView)
    ImageView imageView;

    @Bind(R.id.ll_button)
    LinearLayout llButton;
    @Bind(R.id.btn_app)
    Button btnApp;

    /**
     * Holds the toApp extra; true keeps the bottom button bar hidden in both the PDF and the image
     * paths.
     */
    private boolean readonly = false;
    private String subject = "文件查看";
    private String fileName = "";
    private String fileUrl = "";
    private ProgressDialog progressDialog;
    private FileDownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oa_file_view);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();

        fileName = extras.getString(P_FILE_NAME);
        fileUrl = extras.getString(P_FILE_URL);
        // If the extra is absent, the field's default false is kept, so the button bar is shown.
        readonly = extras.getBoolean(P_TOAPP, readonly);

        // The loading text is hidden only on COMPLETED; after an ERROR it stays on screen.
        tvLoading.setVisibility(View.VISIBLE);
        // initDownload may call finish, but the title bar below is still set up, because finish
        // only schedules the close.
        initDownload();

        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, subject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running is cancelled, so its result never reaches this closed screen.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        // Drops any download result already posted but not yet handled, so the handler never
        // touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void initDownload() {
        // Stays disabled until loadComplete or the image branch of the handler enables it.
        btnApp.setEnabled(false);
        boolean urlOK = false;
        // Both values must be non-empty; for example, a valid URL with an empty file name takes
        // the failure path.
        if (!StringUtils.isEmpty(fileUrl) && !StringUtils.isEmpty(fileName)) {
            urlOK = true;
            downloadFile(fileUrl, fileName, handler);
        }

        if (!urlOK) {
            ToastUtils.showLong("获取查阅文件失败。");
            setResult(VIEW_FAIL);
            finish();
        }
    }

    /**
     * 执行下载
     */
    private void downloadFile(String dcmUrl, String sFileName, Handler handler) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.show();
        // The task gets the dialog to show progress and the handler to receive the COMPLETED or
        // ERROR message.
        downloadTask = new FileDownloadTask(OaFileViewActivity.this, progressDialog, handler);
        downloadTask.execute(dcmUrl, sFileName);
    }

    /**
     * 下载任务完成
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every message, whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // COMPLETED means success, and obj holds the downloaded File.
            if (msg.what == FileDownloadTask.COMPLETED) {
                File file = (File) msg.obj;
                tvLoading.setVisibility(View.GONE);
                if (FileUtils.isPdfFile(file)) {
                    openFile(file);
                    // The button waits for loadComplete, which pdfView calls after the document
                    // has loaded.
                    pdfView.setVisibility(View.VISIBLE);
                } else if (FileUtils.isImgFile(file)) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(OaFileViewActivity.this)
                            .fromFile()
                            .load(file)
                            .into(imageView);

                    // No load callback is used for images, so the button bar is set as soon as the
                    // image is handed to Glide.
                    if (readonly) {
                        llButton.setVisibility(View.GONE);
                    } else {
                        llButton.setVisibility(View.VISIBLE);
                        btnApp.setEnabled(true);
                    }
                } else {
                    // The activity closes without setResult, so the caller gets the default
                    // canceled result.
                    FileUtils.openOutFile(OaFileViewActivity.this, file);
                    finish();
                }
            }
            // ERROR means failure. obj is an error text, or null, in which case a default message
            // replaces it.
            if (msg.what == FileDownloadTask.ERROR) {
                if (msg.obj == null) {
                    msg.obj = "服务器附件不存在，可能已经被删除或者撤回。";
                }
                // The screen stays open after the error, with the button still disabled.
                ToastUtils.showShort("文件下载错误:" + msg.obj);
            }
        }
    };

    /**
     * PDF文件加载完成，判断是否需要显示底部按钮。
     */
    @Override
    public void loadComplete(int nbPages) {
        if (readonly) {
            llButton.setVisibility(View.GONE);
        } else {
            llButton.setVisibility(View.VISIBLE);
            btnApp.setEnabled(true);
        }
    }

    private void openFile(File file) {
        // A null or empty file is not loaded; pdfView is still made visible but stays blank, and
        // loadComplete never runs.
        if (file != null && file.length() > 0) {
            // 显示pdf
            pdfView.fromFile(file)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        }
    }

    @OnClick(R.id.btn_app)
    public void toAppSign() {
        // Disabled before finish so that a second click cannot set the result again while the
        // screen closes.
        btnApp.setEnabled(false);
        setResult(VIEW_SUCCESS);
        finish();
    }
}
