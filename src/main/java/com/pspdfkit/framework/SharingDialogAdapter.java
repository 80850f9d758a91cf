/*
 * Forwards sharing dialog results to the presenter. Accept and dismiss both clear its
 * dialogShowing flag, and only accept passes the chosen options to handleSharingOptions.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;

class SharingDialogAdapter implements DocumentSharingDialog.SharingDialogListener {
   final SharingPresenter presenter;

   SharingDialogAdapter(SharingPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onAccept(SharingOptions options) {
      this.presenter.dialogShowing = false;
      SharingPresenter.handleSharingOptions(this.presenter, options);
   }

   @Override
   public void onDismiss() {
      this.presenter.dialogShowing = false;
   }
}
