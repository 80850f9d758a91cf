package com.valnotix.adr.util

import android.view.MotionEvent
import android.view.View
import com.valnotix.adr.views.MultiSpinner

/**
 * Opens the spinner when the touch is released, then consumes the touch events.
 */
internal class MultiSelectTouchListener(val multiSpinner: MultiSpinner) : View.OnTouchListener { override fun onTouch(v: View?, event: MotionEvent): Boolean { if (event.action == MotionEvent.ACTION_UP) multiSpinner.performClick(); return true } }
