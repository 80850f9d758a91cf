package com.pspdfkit.framework

import android.content.Context

/**
 * A lazy holder for the styles used by the toolbars.
 */
internal class ToolbarStyleProvider(val context: Context) {

    /**
     * Each style is built on first access and then reused; default Kotlin lazy initialization is
     * synchronized.
     */
    val contextualToolbarTheme: ContextualToolbarStyle by lazy(PresetsHolderLambda(this))
    val mainToolbarStyle: MainToolbarStyle by lazy(PickerHolderLambda(this))
}
