package com.pspdfkit.framework

import com.pspdfkit.document.providers.DataProvider

/**
 * Wraps the stored data provider in a new PdfDataProviderWrapper on every invocation.
 */
internal class PdfDataProviderLambda(private val provider: DataProvider) : () -> Any {
    override fun invoke(): Any = PdfDataProviderWrapper(provider)
}
