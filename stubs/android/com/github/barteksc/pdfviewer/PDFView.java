/*
 * Stand-in for barteksc AndroidPdfViewer's view (com.github.barteksc.pdfviewer.PDFView). The real
 * library renders through native pdfium, which does not load on the JVM host used here, and
 * android.graphics.pdf.PdfRenderer has no working implementation under Robolectric either.
 *
 * This plain View opens the file given to fromFile(...)...load(), counts its page objects
 * ("/Type /Page", not "/Pages") in the bytes, calls the OnLoadCompleteListener with that count
 * and draws a placeholder with the page count. A file without pages (not a PDF, or unreadable)
 * is not loaded: the listener is not called and the placeholder says so.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String placeholder = "";

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(placeholder, getWidth() / 2f, getHeight() / 2f, paint);
    }

    private void show(File file, OnLoadCompleteListener onLoad) {
        int pages = countPages(file);
        if (pages > 0) {
            placeholder = file.getName() + "：共 " + pages + " 页";
        } else {
            placeholder = "无法打开文档：" + file.getName();
        }
        invalidate();
        if (pages > 0 && onLoad != null) {
            onLoad.loadComplete(pages);
        }
    }

    /** Number of page objects in the file; 0 when it cannot be read. */
    private static int countPages(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            Matcher m = PAGE_OBJECT.matcher(new String(bytes, 0, off, "ISO-8859-1"));
            int pages = 0;
            while (m.find()) {
                pages++;
            }
            return pages;
        } catch (IOException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Fluent set-up of one document, started by load(). */
    public class Configurator {
        private final File file;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoadCompleteListener;
        private ScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            show(file, onLoadCompleteListener);
        }
    }
}
