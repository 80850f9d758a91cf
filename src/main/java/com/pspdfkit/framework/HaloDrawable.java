/*
 * Draws a circular badge in four layers: a radial shadow, a filled disc in the given color, an
 * optional content drawable centered inside, and an optional stroke ring. onBoundsChange caches
 * the center and radius and rebuilds the gradient shader. It and setContentDrawable both size the
 * content to a square inside the disc. draw relies only on the cached values, so the circles take
 * their size from the last bounds set.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.framework.utilities.CommonUtils;

/**
 * Draws a semi-transparent halo for a given color.
 */
public class HaloDrawable extends Drawable {

    /**
     * The gradient runs from opaque black at the center, through black with alpha 0x80, to
     * transparent at the edge. With null positions, RadialGradient spaces the three colors evenly.
     */
    private static final int[] GRADIENT_COLORS = {Color.BLACK, Color.BLACK & 0x80ffffff, 0x00000000};

    private final Paint fillPaint;
    private final Paint gradientPaint;
    private final Paint strokePaint;
    private final int innerPadding;
    private final int outerRadiusOffset;
    private final int strokeInset;

    private Drawable contentDrawable;
    private int centerX;
    private int centerY;
    private float radius;

    public HaloDrawable(@NonNull Context context, @ColorInt int color) {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);

        // Calculate the padding between the content drawable and the halo drawable.
        int contentPadding = CommonUtils.dpToPx(context, 12);
        innerPadding = CommonUtils.dpToPx(context, 4);
        // Example at density 1: radius 40 gives a fill radius of 36, a stroke radius of 32 (40 -
        // 8), and content half-size 24 (40 - 16), that is a 48x48 square.
        outerRadiusOffset = contentPadding + innerPadding;
        // Calculate the distance between the content drawable and the stroke.
        int strokePadding = CommonUtils.dpToPx(context, 4);
        strokeInset = strokePadding + innerPadding;

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(CommonUtils.dpToPx(context, 3));
        // A transparent stroke means draw skips the ring until setColor gives it a visible color.
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public void setContentDrawable(@Nullable Drawable content) {
        this.contentDrawable = content;
        // The cast truncates the distance, so the content square is sized in whole pixels around
        // the cached center.
        int insetInt = (int) (radius - outerRadiusOffset);
        if (contentDrawable != null) {
            contentDrawable.setBounds(centerX - insetInt, centerY - insetInt, centerX + insetInt, centerY + insetInt);
        }
        invalidateSelf();
    }

    @Override
    public void draw(@Nullable Canvas canvas) {
        // The fill disc covers the gradient except for an outer band innerPadding wide. The
        // content and ring are then drawn on top, in that order.
        canvas.drawCircle(centerX, centerY, radius, gradientPaint);
        canvas.drawCircle(centerX, centerY, radius - innerPadding, fillPaint);
        if (contentDrawable != null) {
            contentDrawable.draw(canvas);
        }
        if (strokePaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, radius - strokeInset, strokePaint);
        }
    }

    @Override
    protected void onBoundsChange(@Nullable Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        // The radius is half the shorter side, so 100x60 bounds give a radius of 30 and the circle
        // fits the shorter side.
        radius = Math.min(bounds.width() / 2.f, bounds.height() / 2.f);
        gradientPaint.setShader(new RadialGradient(centerX, centerY, radius, GRADIENT_COLORS, null, Shader.TileMode.CLAMP));
        if (contentDrawable != null) {
            int insetInt = (int) (radius - outerRadiusOffset);
            contentDrawable.setBounds(centerX - insetInt, centerY - insetInt, centerX + insetInt, centerY + insetInt);
        }
    }

    /**
     * Alpha and color filters are ignored, and getOpacity always reports TRANSLUCENT.
     */
    @Override
    public void setAlpha(int alpha) {
        // Do nothing.
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Do nothing.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Changes the halo border color.
     */
    public void setColor(@ColorInt int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }
}
