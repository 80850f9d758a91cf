// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ViewGlobalLayoutListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class ViewGlobalLayoutListener {
}
