package com.pspdfkit.framework.ui.inspector

import android.content.ClipDescription
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.pspdfkit.R
import com.pspdfkit.framework.utilities.LocalizationUtils

internal class ClipboardPasteListener
/**
 * @param context The configured context that will be used for resources.
 */
(private val colorInspector: ColorPickerView, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        // Check if clipboard has data and read it.
        val primaryClip = ColorPickerView.getClipboard(colorInspector).primaryClip ?: return
        // Only plain text or HTML clips are read; any other clip type is ignored without feedback.
        if (!primaryClip.description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && !primaryClip.description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
            return
        }

        // Check if it starts with #.
        val clipText = primaryClip.getItemAt(0).text
        // Only the first clip item is used. A missing '#' is added, so "ff8800" parses as
        // "#ff8800".
        val hexColorText = if (clipText.startsWith('#')) clipText else "#" + clipText

        // Try to paste.
        try {
            // Unparsable text leaves the current color unchanged and only shows a toast.
            val color = Color.parseColor(hexColorText.toString())
            // The color is stored and the views are refreshed before the listener is notified.
            colorInspector.currentColor = color
            ColorPickerView.refreshViews(colorInspector)
            colorInspector.listener?.onColorChanged(color)
        } catch (ignored: IllegalArgumentException) {
            //on error just show invalid value toast
            Toast.makeText(context, LocalizationUtils.getLocalizedString(context, R.string.pspdf__color_picker_invalid_color_value), Toast.LENGTH_SHORT).show()
        }
    }
}
