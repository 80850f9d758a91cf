package com.pspdfkit.framework

internal class PresetsHolderLambda(private val host: ToolbarStyleProvider) : () -> Any {
    /**
     * Creates a new adapter per call, bound to the host's context.
     */
    override fun invoke(): Any = ColorPresetsAdapter(host.context)
}
