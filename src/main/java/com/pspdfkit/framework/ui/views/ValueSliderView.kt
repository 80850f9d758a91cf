/*
 * Combines a label, a SeekBar and a UnitSelectionEditText into one integer slider over [min, max].
 * SeekBar progress starts at 0, so the value is stored as value minus min and read back by adding
 * min. configure must run before setValue so that the range is known.
 */
package com.pspdfkit.framework.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pspdfkit.R
import com.pspdfkit.framework.FragmentHelper
import com.pspdfkit.ui.editor.UnitSelectionEditText

class ValueSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val label: TextView
    private val seekBar: SeekBar
    private val unitEditText: UnitSelectionEditText
    private var min: Int = 0
    private var max:Int = 0

     val value: Int
        get() = seekBar.progress + min

    init {
        LayoutInflater.from(context).inflate(R.layout.pspdf__value_slider, this)
        orientation = LinearLayout.VERTICAL
        label = findViewById(R.id.pspdf__sliderLabel)
        seekBar = findViewById(R.id.pspdf__sliderSeekBar)
        unitEditText = findViewById(R.id.pspdf__sliderUnitEditText)
    }

     var listener:((Int) -> Unit)? = null

    fun configure(labelText: String, min: Int, max: Int, value: Int) {
        this.min = min
        this.max = max
        label.text = labelText
        unitEditText.setUnitLabel("%d", value, min, max, SliderUnitListener(this))
        // With min 10 and max 20 the bar gets max 10, and progress 3 reads back as value 13.
        seekBar.max = max - min
        seekBar.setOnSeekBarChangeListener(SliderSeekBarListener(this, min, max))
        this.setValue(value, false)
    }

    fun setValue(value: Int, callListener: Boolean = true) {
        var value = value
        if (callListener) {
            // Only notifying calls clamp the value. Silent calls pass it through, so the edit text
            // shows it unclamped while the SeekBar keeps progress within its own limits.
            value = FragmentHelper.clamp(value, min, max)
        }
        // Changing progress fires SliderSeekBarListener with fromUser false, which calls back into
        // this method silently with the derived value.
        seekBar.progress = value - min
        unitEditText.setTextToFormat(value)

        if (callListener) {
            listener?.invoke(value)
        }
    }

    companion object {
        internal fun getUnitEditText(ref: ValueSliderView): UnitSelectionEditText {
            return ref.unitEditText
        }
    }
}
