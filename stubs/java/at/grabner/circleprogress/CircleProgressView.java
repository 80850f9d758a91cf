// Stand-in for at.grabner.circleprogress.CircleProgressView (circle progress view library, not served by a reachable
// registry): a small view that draws an arc for a value out of 100 in the bar colour (or a sweep of the bar colours).
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only a round-capped arc clockwise from the top, with no value text, no rim and no styling
 * read from attrs, unlike the library's view.
 */
public class CircleProgressView extends View {
    private static final float MAX_VALUE = 100f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Matrix gradientMatrix = new Matrix();
    private int[] barColors = {Color.BLACK};
    private float value;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // The bar width is fixed at 10dp here, whatever the layout sets.
        barPaint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public void setValueAnimated(float value, long animationDuration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.value, value);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(animation -> setValue((Float) animation.getAnimatedValue()));
        animator.start();
    }

    public void setBarColor(int... barColors) {
        this.barColors = barColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth() / 2;
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (barColors.length > 1) {
            SweepGradient gradient = new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), barColors, null);
            gradientMatrix.setRotate(-90, arcBounds.centerX(), arcBounds.centerY());
            gradient.setLocalMatrix(gradientMatrix);
            barPaint.setShader(gradient);
        } else {
            barPaint.setShader(null);
            barPaint.setColor(barColors[0]);
        }
        canvas.drawArc(arcBounds, -90, 360 * value / MAX_VALUE, false, barPaint);
    }
}
