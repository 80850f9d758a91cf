package com.pspdfkit.framework

internal class PickerHolderLambda(private val host: ToolbarStyleProvider) : () -> Any {
    /**
     * Creates a new picker holder per call, bound to the host's context.
     */
    override fun invoke(): Any = ColorPickerHolder(host.context)
}
