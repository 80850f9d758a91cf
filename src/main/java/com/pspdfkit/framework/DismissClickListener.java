/*
 * Dialog click listener that dismisses the dialog for any button id; one shared INSTANCE serves
 * every dialog.
 */
package com.pspdfkit.framework;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
