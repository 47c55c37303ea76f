/*
 * A screen with a title bar, a file label, a PDF container and nine buttons. onCreate inflates and
 * binds the views, and the choose-file button opens the system content picker for PDF files. When
 * the picker returns RESULT_OK, the chosen URI is resolved to a path stored in path, replacing the
 * default value. Buttons 6 and 7 pass -1 and 1 to gotoPage. File2byte is a standalone helper that
 * reads a stream fully into memory.
 */
package cn.pridavan.health.module.pdfsign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.FileUtils;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@Deprecated
public class DjPdfActivity extends BaseActivity {

    /**
     * Starts at a fixed default and is overwritten only by a successful picker result in
     * onActivityResult.
     */
    private String path = "/E本文档/超级便签/新建文档1.pdf";

    private static final String TAG = "-DjPdfActivity-";

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.tv_file)
    TextView tvFile;
    @Bind(R.id.ll_pdf)
    LinearLayout llPdf;

    private int CUR_ACTION_VIEW = 0;
    private int CUR_ACTION_SIGN = 4; // 签名
    private int CUR_ACTION_CLEAR = 3; // 清除当前pdf页面笔迹标注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_pdf);
        // Binding must follow setContentView because every bound view is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        TitleBarSet tbs = new TitleBarSet(this);
        // Must run after ButterKnife.bind, since titleBar is still null before binding.
        tbs.setBaseTitleBar(titleBar, "点聚Pdf查看测试");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Reads the whole stream into a byte array and closes it.
     *
     * @param fis FileInputStream
     * @return byte[]
     */
    public static byte[] File2byte(FileInputStream fis) {
        // Stays null when reading throws, so a caller gets null rather than an exception.
        byte[] buffer = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // read returns -1 at end of stream, and each pass copies only the n bytes actually
            // read. For example, a 2500-byte file is copied as 1024, 1024 and then 452 bytes.
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes afterwards.
            bos.close();
            buffer = bos.toByteArray();
            return buffer;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    @OnClick(R.id.btn_choose_file)
    public void chooseFiles() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks the picker for content that can be opened
        // as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Uri.parse("/mydoc/超级便签");
        // Looks up the MIME type from the extension alone.
        String type = AppUtil.getMIMEType(".pdf");//其他的是通过扩展名来得到类型
        Log.d(TAG, "type = " + type);
        // setDataAndType sets both values together, because calling setData or setType alone
        // clears the other.
        intent.setDataAndType(uri, type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // onActivityResult does not check this request code, so any result with RESULT_OK updates
        // path.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理返回的data

        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // A cancelled picker leaves path at its previous value.
            path = FileUtils.getPath(this, uri);
        }

    }

    @OnClick(R.id.btn_1)
    public void onBtn1Clicked() {

    }

    @OnClick(R.id.btn_2)
    public void onBtn2Clicked() {

    }

    @OnClick(R.id.btn_3)
    public void onBtn3Clicked() {

    }

    @OnClick(R.id.btn_4)
    public void onBtn4Clicked() {

    }

    @OnClick(R.id.btn_5)
    public void onBtn5Clicked() {

    }

    @OnClick(R.id.btn_6)
    public void onBtn6Clicked() {
        gotoPage(-1);
    }

    @OnClick(R.id.btn_7)
    public void onBtn7Clicked() {
        gotoPage(1);
    }

    @OnClick(R.id.btn_8)
    public void onBtn8Clicked() {
    }

    /**
     * Receives a page offset, -1 from button 6 and 1 from button 7.
     */
    private void gotoPage(int i) {

    }
}
