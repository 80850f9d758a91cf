/*
 * Draws a round progress indicator. setProgress clamps the value and setColor changes the arc
 * color; each calls invalidate so onDraw repaints. onDraw fits the largest centered square into
 * the view and draws the full ring, then the arc for the current percent.
 */
package com.valnotix.adr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnotix.adr.util.Utility;

/**
 * Round progress indicator: a faint ring with an arc over it that grows clockwise from the top,
 * from 0 to 100 percent, in the theme color.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels; at density 2 the stroke is 12 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so 150 draws a full circle and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The color is a hex string, with or without "#", such as "1A2B3C". */
    public void setColor(String color) {
        arcPaint.setColor(Utility.hexToColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset on each side so the stroke stays inside the view. A 200×100
        // view with a 12 px stroke gets side 100 and bounds from 56,6 to 144,94.
        float inset = ringPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2 + inset;
        float top = (getHeight() - side) / 2 + inset;
        bounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawOval(bounds, ringPaint);
        // Starts at -90 degrees, which is the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
