/*
 * An Rx Action that reads size, rotation, override rotation and label for every page from the
 * native document and stores them on the source document as a single PageInfoSet. The set is
 * assigned only after all arrays are filled.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativePageInfo;
import com.pspdfkit.utils.Size;

import io.reactivex.functions.Action;

class PageInfoLoader implements Action {
    final InternalDocument source;

    PageInfoLoader(InternalDocument source) {
        this.source = source;
    }

    @Override
    public void run() {
        final int pageCount = this.source.pageCount;
        final NativeDocument nativeDocument = this.source.nativeDocument;
        final Size[] sizes = new Size[pageCount];
        final byte[] rotations = new byte[pageCount];
        final byte[] overriddenRotations = new byte[pageCount];
        final String[] labels = new String[pageCount];

        // Pages are visited from last to first; each index is written once, so the order does not
        // change the result.
        for (int page = pageCount - 1; page >= 0; page--) {
            final NativePageInfo pageInfo = nativeDocument.getPageInfo(page);
            sizes[page] = pageInfo.getSize();
            rotations[page] = pageInfo.getRotation();
            overriddenRotations[page] = pageInfo.getOverrideRotation();
            labels[page] = nativeDocument.getPageLabel(page, false);
        }

        // The field is assigned once after the loop, so the source never holds a partly filled
        // set.
        this.source.pageInfoSet = new InternalDocument.PageInfoSet(sizes, rotations, overriddenRotations, labels, null);
    }
}
