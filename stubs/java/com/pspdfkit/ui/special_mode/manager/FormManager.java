// Stand-in for the PDF SDK type com.pspdfkit.ui.special_mode.manager.FormManager (only what the app and the SDK copy call).
package com.pspdfkit.ui.special_mode.manager;

import java.util.List;

public interface FormManager {
    default void updateElements(List p0) { }
}
