/*
 * Reacts to a stamp picker action. If a custom stamp is shown, it goes back to the item list;
 * otherwise it dismisses the dialog. Without a picker it does nothing.
 */
package com.pspdfkit.framework;

/** Helper class to close dialog. */
class DialogDismissListener implements StampPickerView2.PickerListener {

    final PdfDialog     dialog;

    DialogDismissListener( PdfDialog dialog ) { this.dialog = dialog; }

    @Override public void onAction() {
        if (dialog.stampPickerView != null) {
            if (dialog.stampPickerView.isCustomStampShown()) {
                dialog.stampPickerView.showItemsView();
            } else {
                dialog.dismiss();
            }
        }
    }

}
