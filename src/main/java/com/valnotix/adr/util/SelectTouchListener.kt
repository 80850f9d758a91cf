/*
 * Never consumes touches, so the view keeps its normal touch handling.
 */
package com.valnotix.adr.util

import android.view.MotionEvent
import android.view.View

internal object SelectTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent) = false
}
