/*
 * Stand-in for barteksc AndroidPdfViewer's default scroll handle
 * (com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle). The stand-in PDFView draws no
 * scrolling pages, so the handle only marks that one was asked for.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
