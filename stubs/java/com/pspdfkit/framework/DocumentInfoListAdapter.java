// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoListAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.List;

public interface DocumentInfoListAdapter {
    List<ChangeInfo> getItems();
    boolean isEditing();
    void setItems(List<ChangeInfo> p0);
    void startEditing();
    void stopEditing();
}
