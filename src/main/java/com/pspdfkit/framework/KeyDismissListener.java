/*
 * Closes a dialog when the Enter key is pressed; one static instance is shared by every user.
 */
package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener {

  public static final KeyDismissListener INSTANCE = new KeyDismissListener();

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      dialog.dismiss();
      // Returning true consumes Enter, while false lets other keys go on to the dialog's default
      // handling.
      return true;
    }
    return false;
  }
}
