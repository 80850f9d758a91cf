// Stand-in for the PDF SDK type com.pspdfkit.datastructures.Range (only what the app and the SDK copy call).
package com.pspdfkit.datastructures;

public class Range {
}
