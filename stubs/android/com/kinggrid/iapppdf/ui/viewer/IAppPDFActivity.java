/*
 * Stand-in for the KingGrid iAppPDF signing SDK's viewer Activity
 * (com.kinggrid.iapppdf.ui.viewer.IAppPDFActivity). The real SDK is not served by any package
 * registry here. This class carries only the fields and methods the app's signing screens
 * (module.pdfsign.JgPdfAppEbenActivity, JgPdfAppActivity) use, written from those callers.
 *
 * Licence check: the SDK opens a document only for a licence key (copyRight) it can verify. This
 * stand-in has no means to verify any key, so it refuses every key it is given: initPDFView shows
 * "签章组件授权验证失败，无法打开文档" in the viewer frame and as a Toast, and opens no document.
 * Nothing here can make the check pass.
 */
package com.kinggrid.iapppdf.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class IAppPDFActivity extends Activity {

    public static final String LICENCE_REFUSED = "签章组件授权验证失败，无法打开文档";

    /** 1 while a page is still being loaded; no page ever loads here, so it stays 0. */
    public static int progressBarStatus = 0;
    /** Folder (with trailing separator) where signature images are kept; set in onCreate. */
    public static String signaturePath;

    /** Annotation author. */
    protected String userName;
    protected boolean isSupportEbenT7Mode;
    protected boolean isUseEbenSDK;
    protected boolean isSaveVector;
    protected boolean isVectorSign;
    /** Licence key handed over by the subclass before initPDFView. */
    protected String copyRight;
    /** Document locked against editing. */
    protected boolean isLocked;

    private FrameLayout pdfContainer;
    private int loadingTextRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signaturePath = new File(getFilesDir(), "signature").getAbsolutePath() + File.separator;
        onCreateImpl(savedInstanceState);
    }

    /** Subclass set-up: content view, parameters, then initPDFView. */
    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseImpl(isFinishing());
    }

    protected void onPauseImpl(boolean isFinishing) {
    }

    @Override
    protected void onDestroy() {
        onDestroyImpl(isFinishing());
        super.onDestroy();
    }

    protected void onDestroyImpl(boolean isFinishing) {
    }

    /**
     * Builds the viewer in the container and opens the Intent's data Uri, after the licence
     * check. The check cannot verify copyRight, so it fails: the container shows the refusal
     * message and no document is opened.
     */
    public void initPDFView(FrameLayout container) {
        pdfContainer = container;
        TextView message = new TextView(this);
        message.setText(LICENCE_REFUSED);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(18);
        container.removeAllViews();
        container.addView(message, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Toast.makeText(this, LICENCE_REFUSED, Toast.LENGTH_LONG).show();
    }

    /** Text shown while a page loads. */
    public void setLoadingText(int resId) {
        loadingTextRes = resId;
    }

    /** Removes an overlay view from the viewer. */
    public void hiddenViewFromPDF(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void refreshDocument() {
        if (pdfContainer != null) {
            pdfContainer.invalidate();
        }
    }

    /** No document is open, so nothing has been changed. */
    public boolean isDocumentModified() {
        return false;
    }

    /** Writes the open document back to its file; with no document open nothing is saved. */
    public boolean saveDocument() {
        return false;
    }

    public void closeDocument() {
        if (pdfContainer != null) {
            pdfContainer.removeAllViews();
        }
    }

    /** EBEN T7 handwriting layer of the open document; none without a document. */
    public View getT7ModePDFHandwriteView() {
        return null;
    }

    /** Commits pending handwriting of the given layer into the document; none without one. */
    public boolean doSaveHandwriteInfo(boolean save, boolean close, View handwriteView) {
        return false;
    }

    /** Called when an annotation is tapped: info[1] is "name(id)", centerText its time. */
    public void showAnnotInfo(String[] info, String centerText) {
    }
}
