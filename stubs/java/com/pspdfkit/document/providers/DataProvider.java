// Stand-in for the PDF SDK type com.pspdfkit.document.providers.DataProvider (only what the app and the SDK copy call).
package com.pspdfkit.document.providers;

public class DataProvider {
}
