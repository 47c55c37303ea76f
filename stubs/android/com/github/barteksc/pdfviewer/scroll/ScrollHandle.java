/*
 * Stand-in for barteksc AndroidPdfViewer's scroll handle type
 * (com.github.barteksc.pdfviewer.scroll.ScrollHandle), the parameter type of
 * PDFView.Configurator.scrollHandle. The real library is not usable on the JVM host used here.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
