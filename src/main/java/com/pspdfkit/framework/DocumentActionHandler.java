/*
 * Handles document actions for a PDF activity by mapping a few action types to activity features.
 * Named actions open the print or save-as dialog, or toggle the search or outline view.
 * Go-to-embedded actions that ask for a new window load the embedded file asynchronously, prepare
 * a sharable Uri for it on a background scheduler, and start a new PdfActivity at the action's
 * page. Returning false tells the caller that the action was not handled here.
 */
package com.pspdfkit.framework;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.document.files.EmbeddedFile;
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityImpl;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.PdfFragment;

public final class DocumentActionHandler implements DocumentActionListener {

    private final PdfActivityImpl activity;

    public DocumentActionHandler(PdfActivityImpl activity) {
        this.activity = activity;
    }

    /**
     * Called to execute an {@link Action} on this document.
     *
     * @param action The action to execute.
     * @return True if the action was handled.
     */
    @Override
    public boolean onExecuteAction(Action action) {
        // Dispatch uses enum ordinals, so the cases depend on the declaration order of the action
        // type enum.
        switch (action.getType().ordinal()) {
            // Named action.
            case 6:
                NamedAction namedAction = (NamedAction) action;

                // Also ordinal-based: ordinals 7 and 10 both toggle search. Any other named action
                // type falls through to return false.
                switch (namedAction.getNamedActionType().ordinal()) {
                    case 8:
                        activity.showPrintDialog();
                        return true;

                    case 14:
                        activity.showSaveAsDialog();
                        return true;

                    case 7:
                    case 10:
                        activity.getViews().toggleView(PSPDFKitViews.Type.VIEW_SEARCH);
                        return true;

                    case 9:
                        activity.getViews().toggleView(PSPDFKitViews.Type.VIEW_OUTLINE);
                        return true;
                }
                return false;
            // Go-to-embedded action.
            case 2:
                return handleGoToEmbedded((GoToEmbeddedAction) action);

            default:
                return false;
        }
    }

    /**
     * Called to handle an embedded action.
     *
     * @param action The embedded file action.
     * @return True if action is handled.
     */
    private boolean handleGoToEmbedded(final GoToEmbeddedAction action) {
        // Only actions that open a new window are handled.
        if (!action.isNewWindow()) return false;

        final PdfFragment fragment = activity.getViews().getFragment();
        // Both a non-empty embedded file path and a loaded document are needed. Otherwise the
        // action is left to other handlers.
        if (!TextUtils.isEmpty(action.getPdfPath()) && fragment.getDocument() != null) {
            // Loading is asynchronous, so true is returned before the file exists. A load failure
            // is only logged and is not reported to the caller.
            fragment.getDocument().getEmbeddedFilesProvider()
                    .getEmbeddedFileWithFileNameAsync(action.getPdfPath(), true)
                    .subscribe(file -> openEmbeddedFile(action, file),
                            throwable -> Log.e("DocumentActionHandler", "Could not load embedded file.", throwable));
            return true;
        } else {
            return false;
        }
    }

    private void openEmbeddedFile(GoToEmbeddedAction action, EmbeddedFile file) throws Exception {
        // The action's page index becomes the start page of the new activity.
        shareEmbeddedFile(file, action.getPageIndex());
    }

    /**
     * Prepares the embedded file for sharing and opens it in a new {@link PdfActivity} at the given page.
     */
    private void shareEmbeddedFile(EmbeddedFile file, int startPage) {
        final PdfActivity parentActivity = activity.getParentActivity();
        // Preparation runs on a thread pool scheduler. Only a successful Uri starts the activity;
        // failures are logged.
        DocumentSharingProviderProcessor.prepareEmbeddedFileForSharing(parentActivity, file)
                .subscribeOn(Modules.getThreadPool().getScheduler(10))
                .subscribe(uri -> startActivityForPage(startPage, parentActivity, uri),
                        throwable -> Log.e("DocumentActionHandler", "Could not prepare embedded file for sharing.", throwable));
    }

    private void startActivityForPage(int page, PdfActivity parentActivity, Uri uri) throws Exception {
        // Copies the current activity configuration and changes only the page, so the new viewer
        // keeps the same settings.
        final PdfActivityConfiguration configuration = new PdfActivityConfiguration.Builder(this.activity.getConfiguration()).page(page).build();
        parentActivity.startActivity(PdfActivityIntentBuilder.fromUri(parentActivity, uri).activityClass(PdfActivity.class).configuration(configuration).build());
    }
}
