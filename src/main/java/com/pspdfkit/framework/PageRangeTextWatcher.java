/*
 * Parses the page-range field on each edit against the owner's page count, stores the result in
 * the shared share state, restyles the field and refreshes the owner.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.framework.utilities.CommonUtils;

class PageRangeTextWatcher extends TextWatcherAdapter {
    final DocumentSharingForm owner;

    PageRangeTextWatcher(DocumentSharingForm owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        owner.shareState.pageRanges = SharingOptions.parsePageRange(charSequence.toString(), owner.pageCount);

        // An empty parse result means no valid page was entered, so the field gets the invalid
        // style.
        CommonUtils.applyStyle(owner.pageRangeField, owner.shareState.pageRanges.isEmpty() ? owner.invalidStyle : owner.validStyle);
        owner.updateState();
    }
}
