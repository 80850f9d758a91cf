package com.pspdfkit.framework

/**
 * A [JavaScriptBridge] implementation that doesn't do anything in any of the overridden methods.
 *
 * @see JavaScriptBridge
 */
open class NoOpJsActionHandler : JavaScriptBridge {

    /**
     * Each handler returns false, reporting the request as not handled.
     */
    override fun handleUrl(url: String) = false

    override fun handleMail(jsMailParams: JsMailParams) = false

    override fun handlePrint(jsPrintParams: PrintSettings) = false

    /**
     * Null signals that no current page is available.
     */
    override fun getCurrentPage(): Int? = null

    /**
     * Returns `false` always.
     */
    override fun shouldSkipPage(pageIndex: Int) = false

    /**
     * Returns `false` always.
     */
    override fun shouldSkipRange(startPageIndex: Int, endPageIndex: Int) = false
}
