/*
 * Shows a color preview strip with a swatch for the current color, a swatch for the previous
 * color, and hex, HSL and RGB labels. Setting currentColor animates the current swatch toward the
 * new value and rewrites all three labels. Tapping the previous swatch makes it the current color
 * and then notifies onPreviousColorSelected. previousColor only repaints its own swatch.
 */
package com.pspdfkit.framework.ui.inspector

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.pspdfkit.R
import com.pspdfkit.framework.RoundedDrawable
import com.pspdfkit.framework.utilities.ColorHexFormatter
import com.pspdfkit.framework.utilities.LocalizationUtils

/**
 * Color preview view to show a preview of previous and current color.
 */
internal class ColorPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the previous color after tapping its swatch has already made it the current color.
     */
    interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }

    // Dark default palette value.
    private var previousSwatch: Palette.Swatch = Palette.Swatch(Color.BLACK, 1)

    private val hexTitle: TextView
    private val hslTitle: TextView
    private val rgbTitle: TextView

    private val currentColorView: View
    private val previousColorView: View
    private var colorAnimator: ValueAnimator? = null

    /**
     * Previous color that can be used for the last selected color.
     */
    var previousColor = Color.BLACK
        set(previousColor) {
            // No animation and no label update happen here, so the labels keep showing the current
            // color.
            field = previousColor
            previousColorView.setBackgroundColor(previousColor)
        }

    /**
     * Listener to call when the previous color selection has changed.
     */
    var onPreviousColorSelected: OnColorSelectedListener? = null

    /**
     * Retrieve the current selected color.
     */
    var currentColor = Color.BLACK
        set(currentColor) {
            val oldColor = field
            if (oldColor != currentColor) {
                // Ends any running animation first, which jumps it to its final color, so two
                // animators never write the swatch background at once.
                colorAnimator?.end()
                // Animates from the stored old value to the new one over 160 ms; black to white
                // passes through grays.
                val animator = ValueAnimator.ofObject(ArgbEvaluator(), oldColor, currentColor)
                animator.duration = 160L
                animator.addUpdateListener { animation ->
                    val color = animation.animatedValue as Int
                    currentColorView.setBackgroundColor(color)
                }
                animator.start()
                colorAnimator = animator
            }
            // Runs even when the color is unchanged, so the labels are still refreshed without an
            // animation.
            field = currentColor

            previousSwatch = Palette.Swatch(this.currentColor, 1)
            // Only a fully opaque color (alpha 255) takes the swatch's body text color; any
            // translucency falls back to black text.
            val isDarkColor = Color.alpha(previousSwatch.rgb) == 255

            val textColor = if (isDarkColor) previousSwatch.bodyTextColor else Color.BLACK

            // Hex color value
            val hex = ColorHexFormatter.toHexString(currentColor, true, false)
            hexTitle.text = hex
            hexTitle.setTextColor(textColor)

            // HSL value
            val hsv = FloatArray(3)
            // colorToHSL gives hue in 0..360 and saturation and lightness in 0..1, so the next
            // line scales those two by 100 and truncates them; pure red shows 0 100 50.
            ColorUtils.colorToHSL(currentColor, hsv)
            val hslLabel = "%s %d %d %d".format(LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_hsl), hsv[0].toInt(), (hsv[1] * 100).toInt(), (hsv[2] * 100).toInt())
            hslTitle.text = hslLabel
            hslTitle.setTextColor(textColor)

            // RGB value
            val rgbLabel = "%s %d %d %d".format(LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_rgb), Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))
            rgbTitle.text = rgbLabel
            rgbTitle.setTextColor(textColor)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.pspdf__color_preview_view, this)
        background = RoundedDrawable(context, 0, 0)
        orientation = LinearLayout.HORIZONTAL

        hexTitle = findViewById(R.id.pspdf__hex_title)
        hslTitle = findViewById(R.id.pspdf__hsl_title)
        rgbTitle = findViewById(R.id.pspdf__rgb_title)
        currentColorView = findViewById(R.id.pspdf__current_color_view)
        previousColorView = findViewById(R.id.pspdf__previous_color_view)
        previousColorView.setOnClickListener {
            // Assigning the property runs its setter, so the swatch animates and the labels
            // refresh before the listener is called.
            currentColor = previousColor
            onPreviousColorSelected?.onColorSelected(previousColor)
        }
    }
}
