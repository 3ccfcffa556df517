// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
// (not served; the served fork needs native Pdfium libraries), written from this app's caller.
// A PDFView given a scroll handle shows the current page label.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
