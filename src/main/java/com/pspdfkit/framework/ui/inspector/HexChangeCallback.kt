package com.pspdfkit.framework.ui.inspector

/**
 * Called when a new hex color text field value is supplied by the user.
 */
internal class HexChangeCallback(private val colorInspector: ColorPickerView) : (Int) -> Unit {
    /**
     * The entered value is ignored; every change reapplies the input color.
     */
    override fun invoke(value: Int) {
        ColorPickerView.applyInputColor(colorInspector, true)
    }
}
