// Stand-in for the PDF SDK type com.pspdfkit.document.metadata.DocumentPdfMetadata (only what the app and the SDK copy call).
package com.pspdfkit.document.metadata;

import com.pspdfkit.document.PdfValue;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DocumentPdfMetadata {
    PdfValue get(String p0);
    /**
     * Default setters ignore their value and default getters give null or empty; the SDK stores
     * and returns them.
     */
    default Object getAuthor() { return null; }
    default Date getCreationDate() { return null; }
    default String getCreator() { return null; }
    default List<String> getKeywords() { return Collections.emptyList(); }
    Map<String,PdfValue> getMetadata();
    default Date getModificationDate() { return null; }
    default Object getProducer() { return null; }
    default Object getSubject() { return null; }
    default Object getTitle() { return null; }
    void set(String p0, PdfValue p1);
    default void setAuthor(String p0) { }
    void setCreationDate(Date p0);
    void setCreator(String p0);
    default void setKeywords(List<String> p0) { }
    void setModificationDate(Date p0);
    void setProducer(String p0);
    default void setSubject(String p0) { }
    default void setTitle(String p0) { }
}
