/*
 * Input filter that drops trailing characters of an insertion until the edited text fits the view:
 * by measured width for single-line views and by laid-out height otherwise.
 */
package com.pspdfkit.framework

import android.graphics.Rect
import android.text.DynamicLayout
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView

/**
 * Shortens the inserted text until the resulting text fits into the visible area of the text view.
 */
class TextViewLengthFilter(private val textView: TextView): InputFilter {
    /**
     * Reused on every call so measuring the text doesn't allocate.
     */
    private val textBounds = Rect()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val original = source.subSequence(start, end)
        var result = original
        if (textView.maxLines == 1) {
            val maxWidth = (textView.width - textView.paddingLeft - textView.paddingRight)

            while (result.isNotEmpty()) {
                // Each pass measures the whole text as it would read after the edit.
                val newText = dest.replaceRange(dstart, dend, result).toString()
                textView.paint.getTextBounds(newText, 0, newText.length, textBounds);

                // The fit test is strictly narrower than the padded width.
                if (textBounds.width() < maxWidth) {
                   break
                }

                result = result.dropLast(1)
            }
        } else {
            val maxHeight = (textView.height - textView.paddingBottom - textView.paddingTop)
            val newText = SpannableStringBuilder(dest.replaceRange(dstart, dend, result))

            // If the view has no layout yet, nothing is trimmed.
            textView.layout?.let {
                val dynamicLayout = DynamicLayout(newText, textView.paint, it.width, it.alignment, it.spacingMultiplier, it.spacingAdd, false)
                // DynamicLayout tracks newText, so replacing its content reflows lineCount and
                // height; trimming stops when the text fits, shrinks to one line, or the insertion
                // is empty.
                while (result.isNotEmpty() && dynamicLayout.lineCount != 1 && dynamicLayout.height >= maxHeight) {
                    result = result.dropLast(1)
                    newText.replace(0, newText.length, dest.replaceRange(dstart, dend, result))
                }
            }
        }

        // Null keeps the source as typed. For example, inserting "abc" where only "a" fits returns
        // "a".
        return if (result != original) result else null
    }
}
