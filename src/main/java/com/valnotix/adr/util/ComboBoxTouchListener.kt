/*
 * Returns false for every touch, so the view still handles touches itself.
 */
package com.valnotix.adr.util

import android.view.MotionEvent
import android.view.View

internal object ComboBoxTouchListener : View.OnTouchListener { override fun onTouch(v: View?, event: MotionEvent) = false }
