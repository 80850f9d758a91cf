// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoContract (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.List;

public interface DocumentInfoContract {
    void clear();
    List<ChangeInfo> getItems();
    boolean isEditMode();
    void resetView();
    void setItems(List<ChangeInfo> p0);
}
