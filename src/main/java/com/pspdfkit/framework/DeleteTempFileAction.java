/*
 * RxJava Action that, when run, deletes the temporary image file at the stored Uri through
 * ImagePicker, using the context of the handler it was given.
 */
package com.pspdfkit.framework;

import android.net.Uri;

import com.pspdfkit.document.image.ImagePicker;

import io.reactivex.functions.Action;

final class DeleteTempFileAction implements Action {
   final Uri uri;
   final ImagePickedHandler handler;

   DeleteTempFileAction(ImagePickedHandler handler, Uri uri) {
      this.handler = handler;
      this.uri = uri;
   }

   @Override
   public final void run() {
      ImagePicker.deleteTemporaryFile(this.handler.context, this.uri);
   }
}
