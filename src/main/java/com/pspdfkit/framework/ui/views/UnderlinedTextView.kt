/*
 * Paints a dashed rule under each text line of a LocalizedTextView, in a colour that callers can
 * change through underLineColor. The paint is configured once in init and reused on every onDraw,
 * which draws the rules before the text.
 */
package com.pspdfkit.framework.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import com.pspdfkit.framework.utilities.dpToPxFloat
import com.pspdfkit.ui.LocalizedTextView

/**
 * Simple text view that underlines every line it displays.
 */
class UnderlinedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LocalizedTextView(context, attrs, defStyleAttr) {
    private val underlinePaint = Paint()
    private val bounds = Rect()

     var underLineColor: Int
        get() = underlinePaint.color
        set(value) {
            underlinePaint.color = value
            // invalidate schedules a redraw, so a new colour appears without waiting for other
            // changes.
            invalidate()
        }

    init {
        // The stroke is 1dp converted to pixels, with 2dp dashes and 2dp gaps, and phase 0 starts
        // each rule with a dash.
        underlinePaint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                context.resources.displayMetrics)
        underlinePaint.style = Paint.Style.STROKE
        underlinePaint.color = Color.BLUE
        underlinePaint.pathEffect = DashPathEffect(floatArrayOf(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2f,
                        context.resources.displayMetrics),
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2f,
                        context.resources.displayMetrics)
        ), 0f)
        // Clears the will-not-draw flag so onDraw runs for this view.
        this.setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        val lines = lineCount
        val paint = underlinePaint
        for (i in 0 until lines) {
            // getLineBounds returns the line's baseline y and fills bounds with its extent, so
            // each rule sits dpToPxFloat(2f) below the baseline and spans the line from left to
            // right.
            val descent = this.getLineBounds(i, bounds)
            canvas.drawLine(bounds.left.toFloat(), (descent + context.dpToPxFloat(2f)).toFloat(),
                    bounds.right.toFloat(), (descent + context.dpToPxFloat(2f)).toFloat(),
                    paint)
        }

        // Calling super after drawing the rules paints the text on top of them.
        super.onDraw(canvas)
    }
}
