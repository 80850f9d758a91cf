/*
 * Reads the main toolbar's styled attributes from the context theme, with pspdf__mainToolbarStyle
 * as the default style attribute and PSPDFKit.MainToolbar as the default style.
 */
package com.pspdfkit.framework

import android.content.Context
import android.content.res.TypedArray
import com.pspdfkit.R

object ToolbarStyleUtils {
    /**
     * Returns a TypedArray that the caller must recycle, as getToolbarThemeResId does.
     */
    @JvmStatic fun getToolbarAttributes(context: Context) = obtainToolbarAttributes(context)

    @JvmStatic fun getToolbarThemeResId(context: Context): Int {
        val attrs = obtainToolbarAttributes(context)
        // Falls back to the dark AppCompat action bar overlay when the theme sets no toolbar
        // theme.
        val themeResId = attrs.getResourceId(R.styleable.pspdf__MainToolbar_pspdf__toolbarTheme,
                R.style.ThemeOverlay_AppCompat_Dark_ActionBar)
        attrs.recycle()

        return themeResId
    }

    private fun obtainToolbarAttributes(context: Context): TypedArray {
        val currentTheme = context.theme
        return currentTheme.obtainStyledAttributes(null, R.styleable.pspdf__MainToolbar,
                R.attr.pspdf__mainToolbarStyle, R.style.PSPDFKit_MainToolbar)
    }
}
