package com.pspdfkit.framework

/**
 * Builds a ColorPickerHolder from the host's context on each invocation.
 */
internal class PickerHolderLambda(private val host: ToolbarStyleProvider) : () -> MainToolbarStyle {
    override fun invoke(): MainToolbarStyle = ColorPickerHolder(host.context)
}
