/*
 * Handles the image stamp annotation mode. Opening the picker starts the gallery on the inherited
 * imagePicker only when one is set, and received image URIs are ignored here. The handler reports
 * the IMAGE tool and the IMAGE_ANNOTATIONS group. shouldKeepOpen and shouldDeselect still run the
 * superclass logic but always return false.
 */
package com.pspdfkit.framework;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Handler for the image stamp annotation mode.
 */
public class ImageStampModeHandler extends AnnotationModeHandler {

    public ImageStampModeHandler(@NonNull AnnotationToolHost annotationToolHost, @Nullable AnnotationToolVariant variant) {
        super(annotationToolHost, variant);
    }

    @Override
    protected void onImageUriReceived(@NonNull Uri imageUri) {
        // Intentionally empty.
    }

    @Override
    protected void openImagePicker() {
        // The field is read once, so the null check and the call use the same reference.
        ImagePicker imagePicker = this.imagePicker;
        if (imagePicker == null) {
            return;
        }

        imagePicker.startImageGallery();
    }

    @Override
    protected String getFragmentTag() {
        // The fixed prefix is joined with tagSuffix, so handlers with different suffixes get
        // distinct fragment tags.
        return MessageBuilder.create("com.pspdfkit.ui.GalleryImageStampAnnotationModeHandler.FRAGMENT_TAG.").append(tagSuffix).toString();
    }

    @Override
    public boolean shouldKeepOpen() {
        super.shouldKeepOpen();
        return false;
    }

    @Override
    public boolean shouldDeselect() {
        super.shouldDeselect();
        return false;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.IMAGE;
    }

    @Override
    public AnnotationType2 getAnnotationGroup() {
        return AnnotationType2.IMAGE_ANNOTATIONS;
    }
}
