/*
 * Makes a ViewPager take the height of its tallest page and lets callers switch off its own touch
 * handling through pagingEnabled. Each child is measured with an unconstrained height, and the
 * largest result becomes an exact height spec for the pager.
 */
package com.pspdfkit.framework.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var pagingEnabled: Boolean = true

    init {
        this.addOnPageChangeListener(PageChangeListener(this))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (this.childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }


        var height = 0

        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            // UNSPECIFIED lets each page report its natural height; pages 120px and 200px tall
            // give an exact height of 200.
            child.measure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            // The pager takes the height of its tallest page.
            height = Math.max(height, child.measuredHeight)
        }

        val finalHeightMeasureSpec: Int
        if (height != 0) {
            finalHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        } else {
            // With no children, or only zero-height ones, the incoming height spec is used as it
            // is.
            finalHeightMeasureSpec = heightMeasureSpec
        }

        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed instead of passing it to ViewPager's touch
        // handling.
        return if (pagingEnabled) super.onTouchEvent(event) else false
    }
}
