// Stand-in for the PDF SDK type com.pspdfkit.document.sharing.SharingOptions (only what the app and the SDK copy call).
package com.pspdfkit.document.sharing;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.document.processor.PdfProcessorTask;
import java.util.ArrayList;
import java.util.List;

public class SharingOptions {
    public SharingOptions(PdfProcessorTask.AnnotationProcessingMode p0) { }
    /** Parses "1-3, 5" (pages counted from 1) into page ranges; any invalid part gives no ranges. */
    public static List<Range> parsePageRange(String text, int pageCount) {
        List<Range> ranges = new ArrayList<>();
        for (String part : text.split(",")) {
            String[] ends = part.trim().split("-", -1);
            try {
                int from = Integer.parseInt(ends[0].trim()), to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
                if (ends.length > 2 || from < 1 || to < from || to > pageCount) return new ArrayList<>();
                ranges.add(new Range(from - 1, to - from + 1));
            } catch (NumberFormatException e) {
                return new ArrayList<>();
            }
        }
        return ranges;
    }
}
