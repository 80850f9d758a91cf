// Stand-in for the PDF SDK type com.pspdfkit.datastructures.Range (only what the app and the SDK copy call): a run of positions.
package com.pspdfkit.datastructures;

public class Range {
    public final int startPosition, length;
    public Range(int startPosition, int length) { this.startPosition = startPosition; this.length = length; }
}
