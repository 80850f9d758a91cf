/*
 * Draws a preview of a border style preset as a horizontal line across the drawable's bounds, and
 * hands the line, its line ends and the preset to a LineAnnotationHolder. onBoundsChange places
 * the line and builds a rounded outline path. In the selected state, draw fills that outline and
 * uses a theme-readable version of the color. A preset whose border style is NONE is drawn as a
 * circle crossed by a diagonal stroke instead.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

/**
 * Renders a preview of a border style preset as a line between a start and an end point.
 */
public class BorderDrawable extends Drawable {

    private final int color;
    private final float strokeWidth;
    /**
     * Inset in pixels (8 dp) of the line ends from the left and right edges.
     */
    private final int inset;
    /**
     * 2 dp inset of the selection outline; eight times this value is taken off the radius of the
     * no-border circle.
     */
    private final int circleInset;

    /**
     * Comes from PaintProvider; draw sets its color on every call.
     */
    private Paint paint;
    private final LineAnnotationHolder borderRenderer;
    private final Path path;
    private final Paint fillPaint;
    private final BorderStylePreset borderStylePreset;
    private final Context context;
    private final LineEndType startLineEnd;
    private final LineEndType endLineEnd;
    private boolean selected;

    /**
     * Shared identity transform, because the line points are already set in the drawable's own
     * pixel coordinates.
     */
    private static final Matrix identityMatrix = new Matrix();

    public BorderDrawable(Context context,
                          int color,
                          float strokeWidth,
                          BorderStylePreset borderStylePreset,
                          LineEndType startLineEnd,
                          LineEndType endLineEnd) {

        this.context = context;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.borderStylePreset = borderStylePreset;
        this.startLineEnd = startLineEnd;
        this.endLineEnd = endLineEnd;
        this.paint = PaintProvider.createDrawingPaint();

        borderRenderer = new LineAnnotationHolder();
        borderRenderer.setColor(color);
        borderRenderer.setStrokeWidth(strokeWidth);
        borderRenderer.setLineEnds(new Pair<>(startLineEnd, endLineEnd));
        borderRenderer.setBorderStylePreset(borderStylePreset);
        // The holder's inset is 1 dp, converted to pixels with the display density.
        borderRenderer.setInset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1.0F,
                context.getResources().getDisplayMetrics()));
        path = new Path();
        inset = CommonUtils.dpToPx(context, 8);
        circleInset = CommonUtils.dpToPx(context, 2);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas c) {
        if (selected) {
            int readableColor = CommonUtils.getThemeReadableColor(context, color);
            borderRenderer.setColor(readableColor);
            paint.setColor(readableColor);
            c.drawPath(path, fillPaint);
        } else {
            paint.setColor(color);
            borderRenderer.setColor(color);
        }

        // Radius is half the width (integer division) minus 8 × circleInset, and the diagonal's
        // half-length is radius × sin 45°, so both ends of the line lie on the circle. Example:
        // 100 px wide at density 2 gives a radius of 50 − 32 = 18 and a half-length of about 12.7.
        if (borderStylePreset.getBorderStyle() == BorderStyle.NONE) {
            paint.setStrokeWidth(strokeWidth * 2f);
            float xCenter = getBounds().width() / 2;
            float yCenter = getBounds().height() / 2;
            float radius = getBounds().width() / 2 - circleInset * 8;
            c.drawCircle(xCenter, yCenter, radius, paint);
            float lineLength = (float) (Math.sin(Math.PI / 4) * radius);
            c.drawLine(xCenter - lineLength,
                    yCenter - lineLength,
                    xCenter + lineLength,
                    yCenter + lineLength,
                    paint);
        } else {
            borderRenderer.draw(c, paint, null, identityMatrix, 1.0F);
        }

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builds a new instance from the same constructor arguments, so the selection state and bounds
     * of this instance are not carried over.
     */
    @Override
    public Drawable mutate() {
        return new BorderDrawable(context,
                color,
                strokeWidth,
                borderStylePreset,
                startLineEnd,
                endLineEnd);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Zero-sized bounds are skipped, so the line and the path keep their previous geometry.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // The line sits at half the height; a cloudy preset moves it down by 4.25 times the cloud
        // intensity.
        float padding = bounds.height() / 2f;
        if (borderStylePreset.getBorderEffect() == BorderEffect.CLOUDY) {
            padding += borderRenderer.getCloudIntensity() * 4.25F;
        }
        borderRenderer.setPoints(inset, padding, bounds.width() - inset, padding);

        path.reset();
        // The outline is inset 2 dp on every side and has a 4 px corner radius.
        path.addRoundRect(new RectF(circleInset, circleInset, bounds.width() - circleInset,
                        bounds.height() - circleInset),
                4F,
                4F,
                Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean selected = false;
        for (int i : stateSet) {
            if (i == android.R.attr.state_selected) {
                selected = true;
                break;
            }
        }
        // Returns true only when selection flips, telling the caller the appearance changed.
        if (selected != this.selected) {
            this.selected = selected;
            return true;
        }
        return false;
    }
}
