/*
 * Listens to edits of the owning form's text field, restyles that field as valid or invalid after
 * each change, and then asks the owner to refresh its state.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.utilities.CommonUtils;

class DocumentTextWatcher extends TextWatcherAdapter {
    final DocumentSharingForm owner;

    DocumentTextWatcher(DocumentSharingForm owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The style is chosen from the owner's own validity check, so this watcher holds no
        // validation rule of its own.
        CommonUtils.applyStyle(owner.textField, owner.isTextValid() ? owner.validStyle : owner.invalidStyle);
        owner.updateState();
    }
}
