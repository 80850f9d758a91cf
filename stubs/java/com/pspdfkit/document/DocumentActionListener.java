// Stand-in for the PDF SDK type com.pspdfkit.document.DocumentActionListener (only what the app and the SDK copy call).
package com.pspdfkit.document;

import com.pspdfkit.annotations.actions.Action;

public interface DocumentActionListener {
    boolean onExecuteAction(Action p0);
}
