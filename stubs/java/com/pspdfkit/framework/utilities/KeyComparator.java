// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.KeyComparator (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public interface KeyComparator<T> {
    int compare(T p0, int p1);
}
