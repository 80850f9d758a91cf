/*
 * Views one stored media item as a PDF. When the intent carries a "screenMatrix" list, the viewer
 * is resized and placed at those coordinates under a tappable overlay. The page to open comes from
 * the extras and is applied once the document loads, and page changes update currentPageIndex for
 * the add-page-to-agenda call. Public helpers add the item to an agenda or to follow-up, share it,
 * print it, or open it in PSPDFSlideShowActivity. createPDF writes the document to the external
 * cache on an IO thread while a progress dialog shows. On completion it emails the file in the
 * format chosen in preferences, and the stored subscription lets onDestroy cancel a run that is
 * still going.
 */
package com.valnotix.adr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintActivity;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.actionmenu.ActionMenu;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import com.pspdfkit.ui.actionmenu.ActionMenuListener;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.ContextualToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.PSPDFListener;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class PSPDFCustomVptActivity extends PdfActivity implements ActionMenuListener, ToolbarCoordinatorLayout.OnContextualToolbarLifecycleListener {

    public static String TAG = "appdataroom";
    /**
     * Built in onCreate, shown when a ProcessorProgressHandler is created, and dismissed on
     * completion, on error or in onDestroy.
     */
    private AlertDialog progressDialog;
    Media media = null;
    /**
     * Page to open, taken from the extras and applied in onDocumentLoaded; it is also put into the
     * bundle built by openSlideshow.
     */
    int pageNumber = 0;
    View view;
    View viewtwo;
    /**
     * Four integers from the "screenMatrix" extra: left margin, top margin, width and height.
     */
    ArrayList<Integer> modalCooredinates = new ArrayList<Integer>();
    int currentPageIndex = 0;
    Context context;
    /**
     * Set in onSubscribe while createPDF is running, so onDestroy can cancel the work.
     */
    private Subscription pdfSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent  intent = getIntent();
        context = this;

        progressDialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.progressDialogTheme).build();


        if (intent != null) {
            Bundle bn = intent.getExtras();

            // getInt returns 0 when "mediaId" is absent, and that id is then looked up like any
            // other.
            int mid = bn.getInt("mediaId");
            media = DatabaseManager.getInstance().getMediaById(mid);
            // The page number is read only when the extras hold at least two entries, and defaults
            // to 0 when its key is missing.
            if(bn.size() >= 2) {
                pageNumber = bn.getInt("pageNumber", 0);

            }
            // look for screen mapping
            ArrayList<Integer> coordinates = bn.getIntegerArrayList("screenMatrix");
            if(coordinates != null)
            {
                modalCooredinates = coordinates;
                view = this.findViewById(R.id.pspdf__activity_fragment_container);
                viewtwo = this.findViewById(R.id.pspdfTransparent);
                viewtwo.setAlpha(0.9f);
                // Width and height are scaled by pxToDp, but the margins below are used unscaled.
                // For example, with an xdpi of 240 a width of 300 becomes 600.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pxToDp(coordinates.get(2)),pxToDp(coordinates.get(3)));
                params.setMargins(coordinates.get(0),coordinates.get(1),0,0); // left, top, right, bottom
                view.setLayoutParams(params);

                // Tapping the overlay runs the normal back handling, which closes this viewer.
                Button transButton = viewtwo.findViewById(R.id.transparentButton);
                // add the event listener
                transButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go back to the main activity
                        onBackPressed();
                    }
                });
            }

        }
    }


    // scale a pixel value by the screen's horizontal dpi
    public int pxToDp(int px) {

        // Horizontal dots per inch of the current display.
        float dpi = context.getResources().getDisplayMetrics().xdpi;

        // Multiplies by xdpi/120 and rounds. For example, px 50 at an xdpi of 160 gives
        // round(66.67) = 67.
        return Math.round(px * (dpi / 120.0f));
    }
    /**
     * Uses the media title when it is non-empty, otherwise the file's name; nothing is set when
     * media is null or the action bar is missing.
     */
    @Override public void onSetActivityTitle(PdfActivityConfiguration configuration, PdfDocument document) {
        if(media!= null && getActionBar() != null) {
            if(media.getTitle() != null && media.getTitle().length() > 0)
            {
                getActionBar().setTitle(media.getTitle());
            }
            else if(media.getFile() != null)
            {
                getActionBar().setTitle(media.getFile().getName());
            }

        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further processor callbacks, which would otherwise touch this
        // activity's dialog after it is gone.
        if (pdfSubscription != null) {
            pdfSubscription.cancel();
            pdfSubscription = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }



    @Override
    public void onDocumentLoaded(PdfDocument document) {
        super.onDocumentLoaded(document);

        // Applied after loading so the requested page exists before the jump.
        setPageIndex(pageNumber);
    }



    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        super.onPageChanged(document, pageIndex);
        // Kept so addCurrentPagetoAgenda can store the page on screen.
        currentPageIndex = pageIndex;
    }



    /**
     * Returning true lets the action menu show; the item callbacks return false, so clicks go to
     * the default handling.
     */
    @Override public boolean onPrepareActionMenu(ActionMenu actionMenu) {
        return true;
    }

    @Override public void onDisplayActionMenu(ActionMenu actionMenu) {
    }

    @Override public boolean onActionMenuItemClicked(ActionMenu actionMenu, ActionMenuItem menuItem) {
        return false;
    }

    @Override public boolean onActionMenuItemLongClicked(ActionMenu actionMenu, ActionMenuItem menuItem) {
        return false;
    }

    @Override public void onRemoveActionMenu(ActionMenu actionMenu) {
    }

    @Override public void onPrepareContextualToolbar(ContextualToolbar contextualToolbar) {
        // Only the annotation creation toolbar is changed; other contextual toolbars keep their
        // items.
        if(contextualToolbar instanceof AnnotationCreationToolbar) {
            AnnotationCreationToolbar toolbar = (AnnotationCreationToolbar) contextualToolbar;

            toolbar.getMenuItems();

            // remove all items from the annotation creation toolbar
            toolbar.setMenuItems(null);

        }


    }

    @Override public void onDisplayContextualToolbar(ContextualToolbar contextualToolbar) {

    }

    @Override public void onRemoveContextualToolbar(ContextualToolbar contextualToolbar) {

    }

    public void addToAgenda()
    {
        // Opens the agenda popup for the whole item by its id and title.
        AgendaHelper.ShowAddToAgendaPopup(this,null,0,media.getId(),media.getTitle());
    }
    public void addToFollowup()
    {
        // After storing the follow-up, the cached count and the options menu are refreshed and the
        // static reset flag on PSPDFListener is set, so other screens can pick up the change.
        DatabaseManager.getInstance().addMediaToFollowUp(media);
        CacheManager.getInstance().RefreshFollowUpCount(); // update the count in the main activity
        invalidateOptionsMenu (); // update the followup icon
        PSPDFListener.reset = true;
        Toast.makeText(this,"FollowUp Added", Toast.LENGTH_LONG).show();
    }
    public void sendItemFollowup()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The share helper takes a list, so the single media item is wrapped in one.
        List<Media> backupList = new ArrayList<Media>();
        backupList.add(media);

        Utility.shareIntent(this,this,prefs,backupList,null);
    }

    public void createPDF() {
        // getExternalCacheDir returns null when external storage is unavailable, and that case
        // goes to the alert branch.
        File directory = getExternalCacheDir();
        if(directory != null) {

            // The output file is named by media id, so id 42 gives "42.pdf" in the cache
            // directory. An earlier file of that name is deleted first.
            File newFile = new File(directory.getAbsolutePath() + "/" + media.getId() + ".pdf");

                    if(newFile.exists()) {
                        newFile.delete();
                    }
                    // onBackpressureDrop discards progress items the subscriber has not requested,
                    // while completion and errors still reach the handler.
                    PdfProcessor.processDocumentAsync(PdfProcessorTask.fromDocument(getDocument()), newFile)
                            .onBackpressureDrop().subscribeOn(Schedulers.io())        // Create the stream on the IO thread.
                            .observeOn(AndroidSchedulers.mainThread()) // Use results from the main thread.
                            .subscribe(new ProcessorProgressHandler("Preparing...", newFile));

        }
        else
        {
            // External Storage not configured correctly
            Utility.displayAlertMessage(this,"Alert","Device not supported");
        }

        }



    // The progress update listener.
    private class ProcessorProgressHandler implements Subscriber<PdfProcessor.ProcessorProgress>
    {

        /**
         * The email format preference is stored as a string and parsed to an int, with the default
         * taken from SettingsManager. A value of 2 sends a plain-text body; 1 and any other number
         * send an HTML body.
         */
        private void sendEmail(File outputFile)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PSPDFCustomVptActivity.this);
            // Integer.parseInt throws NumberFormatException if the stored value is not a number.
            int emailSetting = Integer.parseInt(prefs.getString(getResources().getString(R.string.pref_email_format),SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault)));
            switch (emailSetting)
            {
                case 1:
                    Utility.SendEmailWithAttachment(PSPDFCustomVptActivity.this,"",Utility.GetFollowUpSubject(),Utility.GetHTMLFollowUpBody(null,null,null,false),true,outputFile,"");
                    break;
                case 2:
                    Utility.SendEmailWithAttachment(PSPDFCustomVptActivity.this,"",Utility.GetFollowUpSubject(),Utility.GetPlainTextFollowUpBody(null,null,null,false,false),true,outputFile,"");
                    break;
                default:
                    Utility.SendEmailWithAttachment(PSPDFCustomVptActivity.this,"",Utility.GetFollowUpSubject(),Utility.GetHTMLFollowUpBody(null,null,null,false),true,outputFile,"");
                    break;

            }

        }
    /**
     * The cache file given by createPDF, attached once processing completes.
     */
    private final File outputFile;

    public ProcessorProgressHandler(final String progressMessage, final File outputFile) {
        this.outputFile = outputFile;
        // The dialog appears as soon as the handler is built, before the subscription starts.
        progressDialog.show();
    }

    @Override public void onSubscribe(Subscription subscription)
    {
        // Stored on the activity so onDestroy can cancel an unfinished run.
        pdfSubscription = subscription;
    }

    @Override public void onNext(PdfProcessor.ProcessorProgress progress) {
    }

    /**
     * The stack trace is printed, the dialog closed, and the error's localized message shown in an
     * alert.
     */
    @Override public void onError(Throwable throwable) {
        throwable.printStackTrace();
        progressDialog.dismiss();
        new androidx.appcompat.app.AlertDialog.Builder(PSPDFCustomVptActivity.this)
                .setMessage("Error while processing file: " + throwable.getLocalizedMessage())
                .show();
    }

    @Override public void onComplete() {
        // The email is started before the progress dialog is dismissed.
        sendEmail(this.outputFile);
        progressDialog.dismiss();
    }

}

    public void addCurrentPagetoAgenda()
    {
        // Same as addToAgenda, but also passes the page currently on screen, which onPageChanged
        // keeps up to date.
        AgendaHelper.ShowAddToAgendaPopup(this,null,0,media.getId(),media.getTitle(),currentPageIndex);
    }

    public void openSlideshow() {
        Uri fileUri;
        try {
            // A FileProvider URI is tried first. If that throws, a plain file URI is used, and
            // an alert is shown instead if both attempts fail.
            File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), media.getFile().getFileName()));

            // Use a file provider to share the actual file.
            fileUri = FileProvider.getUriForFile(this, getResources().getString(R.string.authorities), f);
        }
        catch (Exception e)
        {
            try {
                // Fall back to a plain file uri
                File f = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), media.getFile().getFileName()));
                // Rebuilds the path from the storage directory and the file's name alone.
                String myPath = String.format("%s/%s",StorageHelper.getStorageDir(this).getPath(), f.getName());
                fileUri = Uri.fromFile(new File(myPath));
            }
            catch(Exception inner)
            {
                Log.i(TAG,"hi");
                // Reached when both URI attempts threw; the slideshow is not opened.
                Utility.displayAlertMessage(this,"Alert","File not available");
                return;
            }
        }


        MediaHelper.getMaxTextureSize();

        // this control how the page is fitted
        // fit_width is the default at the moment
        final PageFitMode fitMode = PageFitMode.FIT_TO_WIDTH;

        Bundle bn = new Bundle();
        bn.putInt("key", media.getId());
        bn.putInt("pageNumber", pageNumber);

        // A value of 0 builds a configuration with no annotation tool list and the annotation list
        // disabled; any other value enables every tool except IMAGE.
        Integer annotations_enabled =  DatabaseManager.getInstance().getSession().getSelectedAccount().getAnnotationsEnabled();
        DatabaseManager.getInstance().getSession().getSelectedAccount().getFormsEnabled();

        // enable all
        List<AnnotationTool> list = new ArrayList<>();
        list.addAll(Arrays.asList(AnnotationTool.values()));
        // remove Image Annotation
        list.remove(AnnotationTool.IMAGE);

        final PdfActivityConfiguration activityConfig = (annotations_enabled == 0)? new PdfActivityConfiguration.Builder(this)
                .hideDocumentTitleOverlay()
                .fitMode(fitMode)
                .layoutMode(PageLayoutMode.SINGLE)
                .enablePrinting()
                .disableAnnotationList()
                .autosaveEnabled(false)
                .restoreLastViewedPage(false)
                .build() :
                new PdfActivityConfiguration.Builder(this)
                .hideDocumentTitleOverlay()
                .enabledAnnotationTools(list)
                .layoutMode(PageLayoutMode.SINGLE)
                .fitMode(fitMode)
                .enablePrinting()
                .autosaveEnabled(false)
                .restoreLastViewedPage(false)
                .build();


        // Launches PSPDFSlideShowActivity, not this class, with the chosen configuration and
        // ACTION_VIEW.
        final Intent intent = PdfActivityIntentBuilder.fromUri(this, fileUri)
                .configuration(activityConfig)
                .activityClass(PSPDFSlideShowActivity.class)
                .build().setAction(Intent.ACTION_VIEW);

        // NO_HISTORY keeps the slideshow out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // PSPDFSlideShowActivity reads "key" in its onCreate to load the same media item.
        intent.putExtra("key", media.getId());
        startActivity(intent);
    }

    public void openPrint(){
        // check the SDK to enable printing
        // Allow users to print the file.
        if(Build.VERSION.SDK_INT >= 19) {
            final PSPDFCustomVptActivity context = this;

            // The dialog covers pages 0 up to the page count. Accepting starts PrintActivity with
            // the current document and the chosen print options.
            DocumentPrintDialog.show(this, getSupportFragmentManager(), 0 ,   getDocument().getPageCount(), getDocument().getTitle(), new DocumentPrintDialog.PrintDialogListener() {
                @Override public void onAccept(PrintOptions printOptions) {
                    startActivity(PrintActivity.getStartIntent(context, getDocument(), printOptions, null));
                }

                @Override public void onDismiss() {}
            });
        }
        else
        {
            Utility.displayAlertMessage(this,"Alert","Device not supported");
        }
    }



}
