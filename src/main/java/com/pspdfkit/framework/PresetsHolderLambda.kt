package com.pspdfkit.framework

/**
 * Builds a ColorPresetsAdapter from the host's context on each invocation.
 */
internal class PresetsHolderLambda(private val host: ToolbarStyleProvider) : () -> ContextualToolbarStyle {
    override fun invoke(): ContextualToolbarStyle = ColorPresetsAdapter(host.context)
}
