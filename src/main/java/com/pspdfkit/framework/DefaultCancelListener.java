/*
 * Shared click listener that cancels whichever dialog it is attached to, whatever button was
 * pressed.
 */
package com.pspdfkit.framework;

import android.content.DialogInterface;

final class DefaultCancelListener implements DialogInterface.OnClickListener {
   public static final DefaultCancelListener INSTANCE = new DefaultCancelListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
