/*
 * Forwards a value typed into the unit edit text to the slider through setValue's default path,
 * which clamps the value to the slider's range and notifies the slider's listener.
 */
package com.pspdfkit.framework.ui.views

import com.pspdfkit.ui.editor.UnitSelectionEditText

internal class SliderUnitListener(private val slider: ValueSliderView) : UnitSelectionEditText.UnitSelectionListener {
    override fun onValueSet(v: UnitSelectionEditText, value: Int) {
        slider.setValue(value)
    }
}
