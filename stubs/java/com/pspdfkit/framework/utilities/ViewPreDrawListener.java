// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ViewPreDrawListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class ViewPreDrawListener {
}
