/*
 * Lets the user pick a colour in one of three modes chosen by a radio group: HSL or RGB through
 * three shared ValueSliderView instances, or a typed hex string. The chosen colour lives in
 * colorValue. updateViewsFromColor pushes it into the controls of the checked mode, and
 * applyInputColor reads those controls back into colorValue and can report the result to listener.
 * Each mode switch reconfigures the controls, checks the matching radio button and then refreshes,
 * because both methods branch on the checked id. The companion object exposes private state and
 * the mode switches to code that holds a reference to the view.
 */
package com.pspdfkit.framework.ui.inspector

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout
import com.pspdfkit.R
import com.pspdfkit.framework.ui.views.ValueSliderView
import com.pspdfkit.framework.utilities.ColorHexFormatter
import com.pspdfkit.framework.utilities.LocalizationUtils

class ColorPickerView(context: Context) : LinearLayout(context, null, 0) {
    /**
     * Despite their names, these three sliders carry red, green and blue in RGB mode; they hold
     * hue, saturation and lightness only in HSL mode.
     */
    private val hueSlider: ValueSliderView
    private val saturationSlider: ValueSliderView
    private val lightnessSlider: ValueSliderView
    private val modeSwitcher: RadioGroup
    private val sliderContainer: View
    private val hexEntryContainer: TextInputLayout
    private val clipboardManager: ClipboardManager
    private val pasteHexButton: Button
    private val hexEntry: EditText
    private val hexContainer: View

    /**
     * Backing ARGB colour. applyInputColor writes it directly, which skips the view refresh that
     * the currentColor setter performs.
     */
    private var colorValue: Int = -65536

    /**
     * Returns the RadioGroup's checked button id, which is -1 when nothing is checked. Setting it
     * fires the group's checked-change listener when the selection changes.
     */
    var currentMode: Int
        get() = this.modeSwitcher.checkedRadioButtonId
        set(mode) {
            this.modeSwitcher.check(mode)
        }

    var currentColor: Int
        get() = this.colorValue
        set(currentColor) {
            // Views are refreshed only on a real change, and the setter itself does not call
            // listener.
            var changed = false
            if (this.colorValue != currentColor) {
                changed = true
            }

            this.colorValue = currentColor

            if (changed) {
                this.updateViewsFromColor()
            }
        }

    var listener: ColorChangeListener? = null

    interface ColorChangeListener {
        fun onColorChanged(color: Int)
    }

    init {
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Inflating into this attaches the layout's children to the picker, which must happen
        // before any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.pspdf__custom_color_picker, this)
        orientation = LinearLayout.VERTICAL
        sliderContainer = findViewById(R.id.pspdf__slider_container)
        hueSlider = findViewById(R.id.pspdf__custom_color_slider_1)
        hueSlider.listener = HslChangeCallback(this)
        saturationSlider = findViewById(R.id.pspdf__custom_color_slider_2)
        saturationSlider.listener = RgbChangeCallback(this)
        lightnessSlider = findViewById(R.id.pspdf__custom_color_slider_3)
        lightnessSlider.listener = HexChangeCallback(this)
        modeSwitcher = findViewById(R.id.pspdf__custom_color_picker_switcher)
        modeSwitcher.setOnCheckedChangeListener(ModeSwitchListener(this))
        hexContainer = findViewById(R.id.pspdf__hex_container)
        hexEntryContainer = findViewById(R.id.pspdf__hex_entry_container)
        hexEntry = findViewById(R.id.pspdf__hex_entry)
        hexEntry.setOnEditorActionListener(HexEditorActionListener(this))
        pasteHexButton = findViewById(R.id.pspdf__paste_hex_button)
        pasteHexButton.setOnClickListener(ClipboardPasteListener(this, context))
        // Every picker starts in HSL mode, and this call also fills the sliders from the initial
        // colorValue.
        this.showHslMode()
    }

    private fun showHslMode() {
        this.sliderContainer.visibility = View.VISIBLE
        this.hexContainer.visibility = View.INVISIBLE
        // configure resets each slider to 0 without notifying; the updateViewsFromColor call at
        // the end then moves the sliders to the real colour.
        this.hueSlider.configure(LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_hue), 0, 360, 0)
        this.saturationSlider.configure(LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_saturation), 0, 100, 0)
        this.lightnessSlider.configure(LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_lightness), 0, 100, 0)
        // The radio button must be checked before updateViewsFromColor runs, because that method
        // picks its branch from the checked id.
        this.modeSwitcher.check(R.id.pspdf__custom_color_picker_hsl)
        this.updateViewsFromColor()
    }

    private fun updateViewsFromColor() {
        val btnId = this.modeSwitcher.checkedRadioButtonId
        if (btnId == R.id.pspdf__custom_color_picker_hsl) {
            val hsl = FloatArray(3)
            // colorToHSL yields hue in degrees and saturation and lightness in 0..1. The latter
            // two are scaled to the 0..100 sliders and truncated, so opaque pure green
            // (0xFF00FF00) gives 120, 100 and 50.
            ColorUtils.colorToHSL(currentColor, hsl)
            // Passing false skips clamping and the sliders' listener callbacks during a refresh.
            hueSlider.setValue(hsl[0].toInt(), false)
            saturationSlider.setValue((hsl[1] * 100).toInt(), false)
            lightnessSlider.setValue((hsl[2] * 100).toInt(), false)
        } else if (btnId == R.id.pspdf__custom_color_picker_rgb) {
            hueSlider.setValue(Color.red(currentColor), false)
            saturationSlider.setValue(Color.green(currentColor), false)
            lightnessSlider.setValue(Color.blue(currentColor), false)
        } else if (btnId == R.id.pspdf__custom_color_picker_hex) {
            hexEntry.setText(ColorHexFormatter.format(currentColor, false, false))
        }
    }

    companion object {
        internal fun resetToHsl(ref: ColorPickerView) {
            ref.showHslMode()
        }

        internal fun showRgbMode(ref: ColorPickerView) {
            ref.sliderContainer.visibility = View.VISIBLE
            ref.hexContainer.visibility = View.INVISIBLE
            ref.hueSlider.configure(LocalizationUtils.getLocalizedString(ref.context, R.string.pspdf__color_red), 0, 255, 0)
            ref.saturationSlider.configure(LocalizationUtils.getLocalizedString(ref.context, R.string.pspdf__color_green), 0, 255, 0)
            ref.lightnessSlider.configure(LocalizationUtils.getLocalizedString(ref.context, R.string.pspdf__color_blue), 0, 255, 0)
            ref.modeSwitcher.check(R.id.pspdf__custom_color_picker_rgb)
            ref.updateViewsFromColor()
        }

        internal fun showHexMode(ref: ColorPickerView) {
            // INVISIBLE rather than GONE keeps the hidden container's space in the layout.
            ref.sliderContainer.visibility = View.INVISIBLE
            ref.hexContainer.visibility = View.VISIBLE
            ref.modeSwitcher.check(R.id.pspdf__custom_color_picker_hex)
            ref.updateViewsFromColor()
        }

        internal fun applyInputColor(ref: ColorPickerView, reportChanges: Boolean) {
            val btnId = ref.modeSwitcher.checkedRadioButtonId

            when (btnId) {
                // The sliders hold saturation and lightness as 0..100, so both are divided by 100
                // for HSLToColor; slider values 120, 100 and 50 yield opaque green.
                R.id.pspdf__custom_color_picker_hsl -> ref.colorValue = ColorUtils.HSLToColor(floatArrayOf(ref.hueSlider.value.toFloat(), ref.saturationSlider.value.toFloat() / 100.0f, ref.lightnessSlider.value.toFloat() / 100.0f))
                // Color.rgb always produces an opaque colour, so alpha is not carried through this
                // mode.
                R.id.pspdf__custom_color_picker_rgb -> ref.colorValue = Color.rgb(ref.hueSlider.value, ref.saturationSlider.value, ref.lightnessSlider.value)
                R.id.pspdf__custom_color_picker_hex -> {
                    try {
                        // The entry holds hex digits without a leading hash, so one is prepended.
                        // parseColor then accepts six or eight digits; for example, FF0000 becomes
                        // #FF0000.
                        ref.colorValue = Color.parseColor("#" + ref.hexEntry.text.toString())
                        ref.hexEntryContainer.error = null
                    } catch (e: IllegalArgumentException) {
                        // On a parse failure, colorValue keeps its previous value and only the
                        // error text changes, so a report below carries that previous colour.
                        ref.hexEntryContainer.error = LocalizationUtils.getLocalizedString(ref.context, R.string.pspdf__color_picker_invalid_color_value)
                    }

                }
            }

            // When reportChanges is false, colorValue is updated without notifying listener.
            if (reportChanges) {
                ref.listener?.onColorChanged(ref.colorValue)
            }
        }

        internal fun refreshViews(ref: ColorPickerView) {
            ref.updateViewsFromColor()
        }

        internal fun getClipboard(ref: ColorPickerView): ClipboardManager {
            return ref.clipboardManager
        }
    }
}
