// Stand-in for the PDF SDK type com.pspdfkit.framework.ChangeBatch (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.List;

public class ChangeBatch implements PendingChange {
    public ChangeBatch(List<?> p0) { }
}
