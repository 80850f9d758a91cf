// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.ViewUtils (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import com.pspdfkit.framework.DocumentInfoView;

public class ViewUtils {
    public static void clearFocus(DocumentInfoView p0) { }
}
