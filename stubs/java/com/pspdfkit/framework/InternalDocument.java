// Stand-in for the PDF SDK type com.pspdfkit.framework.InternalDocument (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.metadata.DocumentPdfMetadata;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.utils.Size;
import io.reactivex.Scheduler;

/**
 * Getters return null, the public fields keep Java defaults, and the PageInfoSet constructors
 * ignore their arguments.
 */
public class InternalDocument implements PdfDocument {
    public NativeDocument nativeDocument;
    public int pageCount;
    public Object pageInfoSet;
    public DocumentSource getDocumentSource() { return null; }
    public Object getImageDocument() { return null; }
    public NativeDocument getNativeDocument() { return null; }
    public String getPageText(int p0) { return null; }
    public String getPassword() { return null; }
    public DocumentPdfMetadata getPdfMetadata() { return null; }
    public com.pspdfkit.document.PdfVersion getPdfVersion() { return null; }
    public Object getPermissions() { return null; }
    public Scheduler getScheduler(int p0) { return null; }
    public static class PageInfoSet {
        public PageInfoSet() { }
        public PageInfoSet(Size[] p0, byte[] p1, byte[] p2, String[] p3, Object p4) { }
    }
}
