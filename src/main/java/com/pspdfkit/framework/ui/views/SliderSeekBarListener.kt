/*
 * Turns SeekBar progress into a slider value by adding the slider's min and clamping to [min,
 * max]; with min 10 and progress 5, the value is 15. Only user drags reach the slider's listener,
 * because fromUser is passed as callListener.
 */
package com.pspdfkit.framework.ui.views

import android.widget.SeekBar
import com.pspdfkit.framework.FragmentHelper

internal class SliderSeekBarListener(private val slider: ValueSliderView, private val min: Int, private val max: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val value = FragmentHelper.clamp(progress + min, min, max)
        slider.setValue(value, fromUser)
        ValueSliderView.getUnitEditText(slider).focusCheck()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
