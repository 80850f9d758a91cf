package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;

/** Creates custom stamp annotations from a user specified image. */
public class StampAnnotationCreator {
    /*
     * Minimum size and default size of image stamps, in PDF points.
     */
    private float minWidth = 32.0f;
    private float minHeight = 32.0f;
    private float width = 250.0f;
    private float height = 250.0f;
    /**
     * setSize sets this back to true, so it stays true in this class.
     */
    private boolean keepAspectRatio = true;

    private final Context context;

    /**
     * Creates a new stamp annotation creator.
     *
     * @param context An Android context.
     */
    public StampAnnotationCreator(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Sets the default stamp annotation size.
     *
     * @param size Size in PDF points.
     */
    @NonNull
    public StampAnnotationCreator setSize(float size) {
        // One value for both sides: the default box is a square, and the image is fitted into it.
        this.width = size;
        this.height = size;
        this.keepAspectRatio = true;
        return this;
    }

    /**
     * Creates a custom stamp annotation, centered on the specified point.
     *
     * @param document The document to which the annotation will be added.
     * @param pageIndex The pageIndex to which the annotation will be added.
     * @param centerPoint The center point of the stamp annotation in PDF coordinates.
     * @param imageUri An image Uri to fetch and create the stamp annotation from.
     * @return A single emitting the created stamp annotation.
     */
    @NonNull
    public Single<StampAnnotation> createStampAnnotation(
            @NonNull PdfDocument document,
            int pageIndex,
            @NonNull PointF centerPoint,
            @NonNull Uri imageUri) {
        // Loading is asynchronous. The build step runs only after the image arrives, and any
        // exception it throws reaches subscribers as an error.
        return StampImageLoader.Companion.loadStampImage(context, imageUri)
                .map(stampImage -> buildStampAnnotation(document, pageIndex, centerPoint, stampImage));
    }

    @NonNull
    private StampAnnotation buildStampAnnotation(
            @NonNull PdfDocument document,
            int pageIndex,
            @NonNull PointF centerPoint,
            @NonNull StampImage stampImage)
            throws Exception {

        final Size pdfPageSize = document.getPageSize(pageIndex);

        // Calculate stamp size.
        float width = this.width;
        float height = this.height;
        if (keepAspectRatio) {
            final int imageWidth = stampImage.getWidth();
            final int imageHeight = stampImage.getHeight();
            // When the ratios match, the default size is used as is, so a 100x100 image becomes
            // 250x250. A 100x50 image only goes through the fitting below.
            if (!MathUtils.areEqual(width / height, ((float) imageWidth) / imageHeight)) {
                final RectF scaleDestination = new RectF(0, 0, width, height);
                final RectF scaleSource = new RectF(0, 0, imageWidth, imageHeight);

                final RectF imageRect;
                // Fit the image into the default size while keeping its aspect ratio.
                if (scaleSource.width() < scaleDestination.width() && scaleSource.height() < scaleDestination.height()) {
                    imageRect = new RectF(scaleSource);
                } else {
                    // Wider-than-box images scale by width, otherwise by height. Example: 1000x500
                    // into 250x250 gives scale 0.25, so 250x125 with y offset 62.5. Only the width
                    // and height are used afterwards.
                    final float scale = (scaleSource.width() / scaleSource.height()) >= (scaleDestination.width() / scaleDestination.height())
                            ? scaleDestination.width() / scaleSource.width()
                            : scaleDestination.height() / scaleSource.height();
                    final float w2 = scaleSource.width() * scale;
                    final float h2 = scaleSource.height() * scale;
                    final float x = scaleDestination.left + (scaleDestination.width() - w2) / 2;
                    final float y = scaleDestination.top + (scaleDestination.height() - h2) / 2;
                    imageRect = new RectF(x, y, x + w2, y + h2);
                }
                width = imageRect.width();
                height = imageRect.height();
            }
        }

        // Width and height of the stamp annotation in PDF coordinates.
        float pdfWidth = MathUtils.clamp(width, minWidth, pdfPageSize.width);
        float pdfHeight = MathUtils.clamp(height, minHeight, pdfPageSize.height);

        // Top is the page height and bottom is 0, because PDF y grows upward.
        RectF pageBounds = new RectF(0, pdfPageSize.height, pdfPageSize.width, 0);
        final RectF boundingBox = CommonUtils.createCenteredRect(centerPoint.x, centerPoint.y, pdfWidth, pdfHeight);
        CommonUtils.constrainPdfRectInside(boundingBox, pageBounds);

        // Create a new stamp annotation, the scaling of the image will be handled inside the stamp.
        return new StampAnnotation(pageIndex, boundingBox, stampImage.getBitmap());
    }
}
