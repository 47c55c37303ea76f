/*
 * Stand-in for barteksc AndroidPdfViewer's load listener
 * (com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener). The real library renders
 * through native pdfium, which does not load on the JVM host used here.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is open, with its number of pages. */
    void loadComplete(int nbPages);
}
