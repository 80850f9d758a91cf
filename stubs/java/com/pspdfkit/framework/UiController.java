// Stand-in for the PDF SDK type com.pspdfkit.framework.UiController (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;

public class UiController {
    public PdfFragment fragment;
    public UiController.NavigationBar navigationBar;
    public boolean isNavigationVisible() { return false; }
    public void notifyDocumentChanged(PdfDocument p0) { }
    public void refreshDocuments() { }
    public void setNavigationHidden(boolean p0) { }
    public void setNavigationShown(boolean p0) { }
    public static class NavigationBar {
        public UiController.NavigationBar.NavigateBackButton getNavigateBackButton() { return null; }
        public UiController.NavigationBar.NavigateForwardButton getNavigateForwardButton() { return null; }
        public static class NavigateBackButton {
            public Object setVisibility(int p0) { return null; }
        }
        public static class NavigateForwardButton {
            public Object setVisibility(int p0) { return null; }
        }
    }
}
