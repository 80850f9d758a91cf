/*
 * Starts an image-gallery pick that will supply a new icon for a push button, run as an RxJava
 * consumer on an emitted annotation. For a widget annotation whose form element is a push button,
 * it stores the widget and the button on the owning bridge. It then opens an image picker whose
 * result listener the bridge builds for that same button and widget. Any other form element only
 * logs an error, and annotations that are not widgets are ignored.
 */
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.PushButtonFormElement;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.functions.Consumer;

final class ButtonIconImporter<T> implements Consumer<T> {

    final Context context;
    final JavaScriptBridgeImpl owner;

    ButtonIconImporter(JavaScriptBridgeImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void accept(T t) {
        // Assumes every emitted value is an Annotation; any other type throws ClassCastException
        // here.
        Annotation annotation = (Annotation) t;
        if (annotation instanceof WidgetAnnotation) {
            WidgetAnnotation widgetAnnotation = (WidgetAnnotation) annotation;
            FormElement formElement = widgetAnnotation.getFormElement();
            if (!(formElement instanceof PushButtonFormElement)) {
                PdfLog.e("PSPDFKit.JavaScript", "Can't import button icon: importButtonIcon action works only on push buttons.");
                return;
            }
            this.owner.setWidgetAnnotation(widgetAnnotation);
            PushButtonFormElement pushButtonFormElement = (PushButtonFormElement) formElement;
            this.owner.setPushButtonElement(pushButtonFormElement);
            // The picker is hosted by the PDF fragment's fragment manager under a fixed tag;
            // requireFragmentManager throws IllegalStateException if the fragment is not attached.
            ImagePicker imagePicker = new ImagePicker(this.owner.getPdfFragment().requireFragmentManager(), "JavaScript.IMAGE_PICKER_FRAGMENT_TAG");

            // The listener must be registered before the gallery starts, or the picked image would
            // not reach the button.
            imagePicker.setOnImagePickedListener(owner.buildImagePickedListener(this.context, pushButtonFormElement, widgetAnnotation));
            imagePicker.startImageGallery();
        }
    }
}
