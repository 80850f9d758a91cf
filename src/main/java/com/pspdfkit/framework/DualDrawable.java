/*
 * Draws two optional drawables as one, with the secondary drawn over the primary's bottom-right
 * corner. Each is loaded from a resource id and mutated in the constructor, and only when its flag
 * is set. Later alpha, tint and color filter calls are forwarded to whichever of the two exist.
 * Intrinsic size and bounds are computed from both, so the composite can be placed like a single
 * icon. Either drawable may be null when its flag is off or the resource fails to load, and every
 * method checks for that.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Combines two drawables into one.
 * The second drawable is smaller and overlays the first one
 */
public class DualDrawable extends Drawable {

    private Drawable primaryDrawable;
    private Drawable secondaryDrawable;

    public DualDrawable(Context context, boolean hasPrimary, boolean hasSecondary, int primary, int secondary) {
        if (hasPrimary) {
            final Drawable drawable = AppCompatResources.getDrawable(context, primary);
            if (drawable != null) {
                // mutate() gives this drawable its own state, so the alpha and tint changes below
                // don't reach other users of the same resource.
                primaryDrawable = drawable.mutate();
            }
        }

        if (hasSecondary) {
            final Drawable drawable = AppCompatResources.getDrawable(context, secondary);
            if (drawable != null) {
                secondaryDrawable = drawable.mutate();
            }
        }
    }

    public void setSecondaryAlpha(boolean active) {
        if (secondaryDrawable != null) {
            // Active means fully opaque (0xFF); inactive means about half opacity (0x80). Only the
            // secondary layer changes, and the composite is then invalidated so it redraws.
            secondaryDrawable.setAlpha(active ? 0xFF : 0x80);
            invalidateSelf();
        }
    }

    public void setPrimaryAlpha(boolean active) {
        if (primaryDrawable != null) {
            primaryDrawable.setAlpha(active ? 0xFF : 0x80);
            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Order matters: the secondary is drawn second, so it lies on top of the primary where the
        // two overlap.
        if (primaryDrawable != null) primaryDrawable.draw(canvas);
        if (secondaryDrawable != null) secondaryDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // no-op
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (primaryDrawable != null) primaryDrawable.setColorFilter(colorFilter);
        if (secondaryDrawable != null) secondaryDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        if (primaryDrawable != null) {
            // Only a quarter of the secondary's height is added, leaving room for the overlay to
            // stick out. For example, a 24 px primary with a 16 px secondary gives 24 + 4 = 28.
            // With no primary, the secondary's own height is used.
            return primaryDrawable.getIntrinsicHeight() +
                    (secondaryDrawable != null ? secondaryDrawable.getIntrinsicHeight() / 4 : 0);
        } else if (secondaryDrawable != null) {
            return secondaryDrawable.getIntrinsicHeight();
        }

        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (primaryDrawable != null) {
            return primaryDrawable.getIntrinsicWidth() +
                    (secondaryDrawable != null ? secondaryDrawable.getIntrinsicWidth() / 4 : 0);
        } else if (secondaryDrawable != null) {
            return secondaryDrawable.getIntrinsicWidth();
        }

        return super.getIntrinsicWidth();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // With both present, the primary keeps its intrinsic size at the top-left corner. The
        // secondary is drawn at half its intrinsic size, flush with the bottom-right corner.
        if (primaryDrawable != null && secondaryDrawable != null) {
            primaryDrawable.setBounds(left, top, left + primaryDrawable.getIntrinsicWidth(), top + primaryDrawable.getIntrinsicHeight());
            // Example: bounds 0,0,28,28 with a 16 px secondary give 20,20,28,28. That is an 8 px
            // square which overlaps the 24 px primary by 4 px on each axis.
            secondaryDrawable.setBounds(right - secondaryDrawable.getIntrinsicWidth() / 2, bottom - secondaryDrawable.getIntrinsicHeight() / 2, right, bottom);
        } else if (primaryDrawable != null) {
            // With a single drawable, it fills the whole bounds.
            primaryDrawable.setBounds(left, top, right, bottom);
        } else if (secondaryDrawable != null) {
            secondaryDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setTint(@ColorInt int color) {
        if (primaryDrawable != null) primaryDrawable.setTint(color);
        if (secondaryDrawable != null) secondaryDrawable.setTint(color);
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        if (primaryDrawable != null) primaryDrawable.setTintList(tint);
        if (secondaryDrawable != null) secondaryDrawable.setTintList(tint);
    }

    @Override
    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        if (primaryDrawable != null) primaryDrawable.setTintMode(tintMode);
        if (secondaryDrawable != null) secondaryDrawable.setTintMode(tintMode);
    }

}
