/*
 * Places stamp annotations in two steps: a tap opens a stamp picker dialog that remembers the tap
 * point in PDF coordinates, and picking a stamp creates the annotation centered on that point. The
 * dialog stores the page index and the point, so when the page is attached again the tool
 * reattaches to a dialog for its page and takes the point back. Picking with addToPicker instead
 * adds a custom copy of the item to the open picker.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.GeometryUtils;
import com.pspdfkit.framework.views.page.PageViewHolder;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.Collections;

public class StampAnnotationTool extends BaseAnnotationTool implements PdfDialog.StampPickerListener {

    @Nullable
    private PdfDialog stampDialog;

    @Nullable
    private PointF pointPosition;

    private final AnnotationConfigurationRegistry annotationConfigurations;

    public StampAnnotationTool(@NonNull AnnotationToolHost annotationToolHost, @NonNull AnnotationToolVariant variant) {
        super(annotationToolHost, variant);
        annotationConfigurations = annotationToolHost.getFragment().getAnnotationConfiguration();
    }

    @Override
    public void onPageAttached(PageViewHolder pageViewHolder) {
        super.onPageAttached(pageViewHolder);
        // Check if there is an active stamp dialog for the currently attached page.
        FragmentManager fragmentManager = host.getFragment().requireFragmentManager();
        PdfDialog dialog = PdfDialog.findDialog(fragmentManager);
        // Only a dialog that was opened for this tool's page is restored.
        if (dialog != null && dialog.getPageIndex() == pageIndex) {
            stampDialog = PdfDialog.restore(fragmentManager, this);
            if (stampDialog != null) {
                pointPosition = stampDialog.getPoint();
            }
        }

    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STAMP;
    }

    @Override
    public ModeType getToolVariant() {
        return ModeType.STAMP_ANNOTATIONS;
    }

    @Override
    public void placeStamp(float x, float y) {
        // Taps are ignored unless the host's active tool is STAMP.
        if (host.getActiveAnnotationTool() != AnnotationTool.STAMP) {
            return;
        }
        pointPosition = new PointF(x, y);
        // The point is converted in place, so pointPosition holds PDF coordinates, the form the
        // dialog stores and the placement code expects.
        GeometryUtils.convertViewPointToPdf(pointPosition, pageView.getPageToViewMatrix((Matrix) null));
        FragmentManager fragmentManager = host.getFragment().requireFragmentManager();
        stampDialog = PdfDialog.showDialog(fragmentManager, this);
        // Page index and point go into the dialog so onPageAttached can match and restore it.
        stampDialog.setPageIndex(pageIndex);
        stampDialog.setPoint(pointPosition);
        StampAnnotationConfiguration stampConfiguration = annotationConfigurations.get(AnnotationType.STAMP, StampAnnotationConfiguration.class);
        // Without a stamp configuration the picker gets an empty list.
        stampDialog.setItems(stampConfiguration == null ? Collections.emptyList() : stampConfiguration.getStampsForPicker());
    }

    @Override
    public void dismissPicker(boolean destroy) {
        if (stampDialog != null) {
            stampDialog.dismiss();
        }
    }

    /**
     * Called by the stamp picker when a stamp item was selected. Either adds a custom copy of the item to the picker,
     * or places the item on the last tapped location of the page.
     */
    @Override
    public void onStampPicked(@NonNull StampPickerItem item, boolean addToPicker) {

        if (addToPicker) {
            // The copy is a CUSTOM stamp with an empty title that keeps the picked item's subtitle
            // and default size.
            StampPickerItem stampToAdd = StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM)
                    .withTitle("")
                    .withSubtitle(item.getSubtitle())
                    .withSize(item.getDefaultPdfWidth(), item.getDefaultPdfHeight())
                    .withTextColor(0xff141b4f) // dark blue text
                    .build();
            if (stampDialog != null) {
                stampDialog.addItem(stampToAdd);
                stampDialog.returnToPicker();
            }
        } else {
            // Without a remembered point nothing is placed.
            if (pointPosition != null) {
                final Size pdfSize = document.getPageSize(pageIndex);

                // Width and height of the stamp annotation in PDF coordinates.
                float pdfWidth = MathUtils.clamp(item.getDefaultPdfWidth(), 32.0f, pdfSize.width);
                // Each side is clamped between 32 points and the page size; a 300 by 20 item on a
                // 612 by 792 page becomes 300 by 32.
                float pdfHeight = MathUtils.clamp(item.getDefaultPdfHeight(), 32.0f, pdfSize.height);

                // Center the stamp annotation on the last point of the point placement.
                final RectF boundingBox = CommonUtils.createCenteredRect(pointPosition.x, pointPosition.y, pdfWidth, pdfHeight);
                // The page rectangle has its top at the page height and its bottom at 0, matching
                // PDF coordinates where y grows upward; the centered box is constrained to it.
                CommonUtils.constrainPdfRectInside(boundingBox, new RectF(0, pdfSize.height, pdfSize.width, 0));

                final StampAnnotation stamp = item.createStampAnnotation(pageIndex);
                stamp.setBoundingBox(boundingBox);
                // The bounding box is set first and the rotation reset to 0 against that same
                // size, so the two agree.
                stamp.setRotation(0, new Size(boundingBox.width(), boundingBox.height()));
                host.addAnnotationToPage(stamp);
                // The stamp is added to the page through the host before onAnnotationCreated is
                // told about it.
                onAnnotationCreated(stamp);

            }

        }
    }
}
