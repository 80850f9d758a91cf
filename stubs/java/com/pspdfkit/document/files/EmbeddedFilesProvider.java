// Stand-in for the PDF SDK type com.pspdfkit.document.files.EmbeddedFilesProvider (only what the app and the SDK copy call).
package com.pspdfkit.document.files;

public class EmbeddedFilesProvider {
}
