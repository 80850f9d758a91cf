// Stand-in for the PDF SDK type com.pspdfkit.document.DocumentSource (only what the app and the SDK copy call).
package com.pspdfkit.document;

public class DocumentSource {
}
