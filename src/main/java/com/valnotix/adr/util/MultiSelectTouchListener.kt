package com.valnotix.adr.util

import android.view.MotionEvent
import android.view.View
import com.valnotix.adr.views.MultiSpinner

/**
 * Opens the spinner on touch, then returns false so default handling still runs.
 */
internal class MultiSelectTouchListener(val multiSpinner: MultiSpinner) : View.OnTouchListener { override fun onTouch(v: View?, event: MotionEvent): Boolean { multiSpinner.performClick(); return false } }
