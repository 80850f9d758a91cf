/*
 * Shows a Media record's PDF in the PSPDFKit viewer and adds app-specific actions around it:
 * clearing annotations, emailing or uploading the file, adding it to agenda or follow-up, opening
 * a slideshow viewer and printing. onCreate reads the launching intent's extras into media,
 * pageNumber and deleteOnExit. Later callbacks depend on those fields: onDocumentLoaded jumps to
 * pageNumber, onSetActivityTitle picks a custom action bar from media, and onPageChanged keeps
 * currentPageIndex for addCurrentPagetoAgenda. Sharing takes one of two paths chosen by a settings
 * flag, either emailing a prepared URI directly or saving, uploading and then emailing. A single
 * progressDialog built in onCreate is shown and dismissed by both the upload path and the PDF
 * export path.
 */
package com.valnotix.adr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintActivity;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.actionmenu.ActionMenu;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import com.pspdfkit.ui.actionmenu.ActionMenuListener;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.toolbar.ContextualToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Media;
import com.valnotix.adr.models.PSPDFListener;
import com.valnotix.adr.progressDialoglib.SpotsDialog;
import com.valnotix.adr.service.IUploadDelegate;
import com.valnotix.adr.service.ServiceHelper;
import com.valnotix.adr.service.UploadResponse;
import com.valnotix.adr.util.AgendaHelper;
import com.valnotix.adr.util.CacheManager;
import com.valnotix.adr.util.MediaHelper;
import com.valnotix.adr.util.SettingsManager;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DefaultSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PSPDFCustomActivity extends PdfActivity implements ActionMenuListener, ToolbarCoordinatorLayout.OnContextualToolbarLifecycleListener {
    FrameLayout view;
    public static String TAG = "appdataroom";

    View contentView;
    /**
     * Stays null until onCreate finds a record for the "key" extra; many methods below call its
     * getters with no null check, so they need that lookup to have succeeded.
     */
    Media media = null;

    /**
     * Boxed and only assigned when an intent is present; onBackPressed unboxes it, and a missing
     * extra makes it false.
     */
    Boolean deleteOnExit;
    /**
     * Page index read from the extras, applied once in onDocumentLoaded and copied into the bundle
     * built in openSlideshow.
     */
    int pageNumber = 0;
    private AlertDialog progressDialog;
    /**
     * Context is used to pass the "this" keyword to helper class
     */
    Context context;
    ArrayList<Integer> modalCooredinates = new ArrayList<Integer>();
    /**
     * Updated on every page change so addCurrentPagetoAgenda can pass the page being viewed.
     */
    int currentPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        context = this;
        // Built once here and reused by sendAnnotatedPdf and ProcessorProgressHandler, so each of
        // those paths must dismiss it on every outcome it handles.
        progressDialog = new SpotsDialog.Builder()
                .setContext(context)
                .setTheme(R.style.progressDialogTheme)
                .build();

        if(intent != null) {
            Bundle data = intent.getExtras();
            // The "key" extra is the media id; getInt returns 0 when it is absent, and that id is
            // then looked up like any other.
            int id = data.getInt("key");
            deleteOnExit = data.getBoolean("deleteOnExit",false);
            media = DatabaseManager.getInstance().getMediaById(id);
            // pageNumber is only read when the bundle carries at least two entries; either way a
            // missing value leaves it at 0.
            if(data.size()>=2) {
                pageNumber = data.getInt("pageNumber", 0);
            }
        }
        // Registers this activity for contextual toolbar lifecycle callbacks, whose handlers below
        // do nothing.
        setOnContextualToolbarLifecycleListener(this);



    }

    @Override
    public void onBackPressed()
    {
        // Returns to the first page with animation before the activity closes.
        setPageIndex(0,true);

        // For a document marked deleteOnExit, the media files are purged and the activity finishes
        // directly, bypassing the superclass back handling.
        if(deleteOnExit)
        {
            Utility.PurgeMediaFiles(media,false);
            finish();
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onDocumentLoaded(@androidx.annotation.NonNull PdfDocument document) {
        super.onDocumentLoaded(document);

        // The requested page is applied only here, because setting a page index needs a loaded
        // document.
        setPageIndex(pageNumber);
    }

    @Override
    public void onSetActivityTitle(PdfActivityConfiguration configuration, PdfDocument document)
    {
        ActionBar abp = this.getSupportActionBar();

        // The action bar title is replaced by a custom view chosen by the recipient: an empty
        // getTo() gives a menu with only a clear button, any other value gives a feedback menu
        // with clear and submit buttons.
        if(media != null && abp != null)
        {
            if(media.getTo().equals(""))
            {
                abp.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                abp.setCustomView(R.layout.pspdfkit_menu);

                final Button clear = (Button) abp.getCustomView().findViewById(R.id.clear);
                clear.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        clearAnnotations();
                    }

                });
            } else
            {
                if(abp!=null) {
                    abp.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

                    abp.setCustomView(R.layout.feedback_menu);

                    final Button clear = (Button) abp.getCustomView().findViewById(R.id.clear);
                    clear.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            clearAnnotations();
                        }

                    });

                    // The file is resolved when the title is set, and submit emails it to media's
                    // recipient with its subject and an empty body.
                    File file = new File(StorageHelper.getStorageDir(this), media.getFile().getFileName());
                    final Button submit = (Button) abp.getCustomView().findViewById(R.id.submit);
                    submit.setOnClickListener(new View.OnClickListener () {

                        @Override
                        public void onClick(View v) {
                            Utility.SendEmailWithAttachment(context, media.getTo(), media.getSubject(), "", false, file, null);
                        }

                    });
                }
            }
        }

    }

    @Override
    public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
        super.onPageChanged(document, pageIndex);
        // The superclass runs first, then the index is stored for agenda use.
        currentPageIndex = pageIndex;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // When annotated PDF tracking is disabled, sharing skips the upload and opens an email
        // chooser with the prepared document URI.
        if (item.getItemId() == R.id.pspdf__menu_option_share && SettingsManager.Companion.boolForKey(SettingsManager.Keys.isAnnotatedPdfTrackingDisabled)) {

            DocumentSharingProviderProcessor sharingProviderProcessor = new DocumentSharingProviderProcessor();

            Single<Uri> singleUri = DocumentSharingProviderProcessor.prepareDocumentForSharing(this, getDocument(), getDocument().getTitle());

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("vnd.android.cursor.dir/email");
            // Recipients stay empty unless media has a non-empty address; the subject is likewise
            // only added when non-empty.
            String to[] = {};
            if (media.getTo() != null && !media.getTo().equals("")) {
                String[] tempTo = {media.getTo()};
                to = tempTo;
            }
            if (media.getSubject() != null && !media.getSubject().equals("")) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, media.getSubject());
            }

            // A final copy is needed so the anonymous Consumer below can read the recipients.
            final String[] finalTo = to;
            // Once prepareDocumentForSharing emits its URI, the recipients and the URI as
            // EXTRA_STREAM are attached and the chooser is started; a failure is only printed.
            singleUri.subscribe(new Consumer<Uri>() {
                @Override
                public void accept(Uri uri) throws Exception {
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, finalTo);

                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
            return false;
        } else if (item.getItemId() == R.id.pspdf__menu_option_share) {

            // Default share path: after a URI is prepared, read and write permission on it is
            // granted to the name held in R.string.authorities, then sendAnnotatedPdf saves and
            // uploads the document.
            Single<Uri> singleUri = DocumentSharingProviderProcessor.prepareDocumentForSharing(this, getDocument(), getDocument().getTitle());
            // doOnError prints the failure, and the empty error consumer passed to subscribe stops
            // RxJava from treating it as an unhandled error.
            singleUri.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            }).subscribe(new Consumer<Uri>() {
                @Override
                public void accept(Uri uri) throws Exception {
                    context.grantUriPermission(getResources().getString(R.string.authorities), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sendAnnotatedPdf(uri);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendAnnotatedPdf(final Uri uri) {

        // The dialog is shown first so it covers the save and the whole upload; the callbacks
        // below dismiss it.
        progressDialog.show();

        PdfDocument document = getPdfFragment().getDocument();
        if (document == null) {
            return;
        }

        // Pending changes are saved whether or not the document was modified, and the upload runs
        // on success either way; results are observed on the main thread so the dialog and toast
        // calls run there.
        document.saveIfModifiedAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                               @Override
                               public void onError(Throwable throwable) {
                                   progressDialog.dismiss();
                                   Toast.makeText(context, "Failed to save the document!", Toast.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onSuccess(Boolean saved) {

                                   // The uploaded file is found by name in the storage directory
                                   // from the media record's file name, not through the uri
                                   // argument.
                                   final File pdfFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(context), media.getFile().getFileName()));

                                   // The upload call runs on a new thread so it stays off the main
                                   // thread.
                                   new Thread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Sends the file with the selected account's plain
                                           // access token, the media's next short link preview and
                                           // its id as a string, and reports back through
                                           // UploadComplete.
                                           ServiceHelper.UploadPdfFile(pdfFile, DatabaseManager.getInstance().getSession().getSelectedAccount().getPlainAccessToken(), media.previewNextShortLink(), String.valueOf(media.getId()), new IUploadDelegate() {
                                               @Override
                                               public void UploadComplete(UploadResponse response) {

                                                   progressDialog.dismiss();
                                                   // A successful upload leads to an email about this
                                                   // single media item for the selected convention, and
                                                   // a failure shows a toast; both are posted with
                                                   // runOnUiThread because the callback may arrive on
                                                   // the worker thread.
                                                   if(response.Success)
                                                   {
                                                       runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {

                                                               Utility.SendEmailWithSingleMediaItem(context,
                                                                       media,
                                                                       DatabaseManager.getInstance().getSelectedConvention());

                                                           }
                                                       });
                                                   } else
                                                   {
                                                       runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               Toast.makeText(context, "Error Uploading File",Toast.LENGTH_SHORT).show();;
                                                           }
                                                       });
                                                   }
                                               }

                                           });
                                       }
                                   }).start();
                               }
                           }
                );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The superclass fills the menu first, then the thumbnail grid and outline options are
        // hidden; the null checks cover configurations where those items are not added.
        final MenuItem gridItem = menu.findItem(MENU_OPTION_THUMBNAIL_GRID);
        final MenuItem outlineItem = menu.findItem(MENU_OPTION_OUTLINE);

        if(gridItem != null)
        {
            gridItem.setVisible(false);
        }
        if(outlineItem != null)
        {
            outlineItem.setVisible(false);
        }

        // Returns true so the menu is shown.
        return true;

    }

    public void addToAgenda()
    {
        // Opens the agenda popup for the whole media item, passing null and 0 for its second and
        // third arguments.
        AgendaHelper.ShowAddToAgendaPopup(this,null,0,media.getId(),media.getTitle());
    }

    public void addToFollowup()
    {
        // Stores the follow-up and refreshes the cached follow-up count, then
        // invalidateOptionsMenu rebuilds the menu from the new state. The static
        // PSPDFListener.reset flag is set to true for other code that reads it.
        DatabaseManager.getInstance().addMediaToFollowUp(media);
        CacheManager.getInstance().RefreshFollowUpCount();
        invalidateOptionsMenu();
        PSPDFListener.reset = true;
        Toast.makeText(this, "FollowUp Added", Toast.LENGTH_LONG).show();

    }

    public void clearAnnotations()
    {
        // Every annotation of every type is emitted, and each one is removed from its page as it
        // arrives.
        getDocument().getAnnotationProvider().getAllAnnotationsOfType(AnnotationProvider.ALL_ANNOTATION_TYPES).subscribe(new Consumer<Annotation>() {
            @Override
            public void accept(Annotation t) {
                getDocument().getAnnotationProvider().removeAnnotationFromPage(t);
            }

        });
    }

    public void sendItemFollowup()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The sharing helper takes a list, so the current media is wrapped as a one-item list.
        List<Media> mArray = new ArrayList<Media>();
        mArray.add(media);
        Utility.shareIntent(this,this,sharedPref,mArray,null);
    }

    public void createPDF()
    {
        // getExternalCacheDir returns null when shared storage is unavailable, and then only an
        // alert is shown.
        File outDir = getExternalCacheDir();
        if (outDir != null) {

            // The output file is named by media id, for example id 42 gives 42.pdf in the cache
            // directory; an existing copy is deleted first so the processor writes a fresh file.
            File outputFile = new File(outDir.getAbsolutePath() + "/" + media.getId() + ".pdf");
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // The whole document is written to outputFile on the io scheduler and observed on the
            // main thread, and onBackpressureDrop discards progress events the subscriber cannot
            // take in time. The handler shows the progress dialog as soon as it is constructed.
            PdfProcessor.processDocumentAsync(PdfProcessorTask.fromDocument(getDocument()), outputFile)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProcessorProgressHandler("Preparing...",outputFile));

        } else
        {
            Utility.displayAlertMessage(this,"Alert","Device not supported");
        }
    }

    /**
     * Contextual toolbar callbacks are empty, so the toolbars behave as the superclass sets them
     * up.
     */
    @Override
    public void onDisplayContextualToolbar(ContextualToolbar contextualToolbar) {

    }

    @Override
    public void onPrepareContextualToolbar(ContextualToolbar contextualToolbar) {

    }

    @Override
    public void onRemoveContextualToolbar(ContextualToolbar contextualToolbar) {



    }

    /**
     * Action menu callbacks: nothing is added when the menu shows or is removed.
     */
    @Override
    public void onDisplayActionMenu(@NonNull ActionMenu actionMenu) {

    }

    @Override
    public boolean onPrepareActionMenu(@NonNull ActionMenu actionMenu) {
        // Returning true lets the action menu be shown.
        return true;
    }

    @Override
    public boolean onActionMenuItemClicked(@NonNull ActionMenu actionMenu, @NonNull  ActionMenuItem actionMenuItem) {
        // Reports every item click as handled without doing anything further.
        return true;
    }

    @Override
    public boolean onActionMenuItemLongClicked(@NonNull ActionMenu actionMenu, @NonNull ActionMenuItem actionMenuItem) {
        // Long clicks are reported as not handled.
        return false;
    }

    @Override
    public void onRemoveActionMenu(@NonNull ActionMenu actionMenu) {

    }

    /**
     * Follows an export from PdfProcessor. Progress events are ignored; completion emails the
     * output file and then dismisses the shared dialog, while an error dismisses the dialog and
     * shows the error message in an alert.
     */
    private class ProcessorProgressHandler extends DefaultSubscriber<PdfProcessor.ProcessorProgress> {

        private final File outputFile;

        public ProcessorProgressHandler(final String message,File outputFile) {
            // Keeps the output file so onComplete can attach it to the email.
            this.outputFile = outputFile;
            // Show progress on a progress dialog.
            progressDialog.show();
        }

        @Override
        public void onNext(final PdfProcessor.ProcessorProgress progress) {
        }

        @Override
        public void onError(@NonNull final Throwable throwable) {
            throwable.printStackTrace();
            progressDialog.dismiss();
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setMessage("Error while processing file: " + throwable.getLocalizedMessage())
                    .show();
        }

        @Override
        public void onComplete() {
            // Sends the email before dismissing the dialog. On error the dialog is dismissed in
            // onError.
            sendEmail(outputFile);
            progressDialog.dismiss();
        }
        /**
         * The email format comes from the pref_email_format preference, defaulting to the
         * emailPreferenceDefault setting, and is parsed as an int: 1 builds an HTML follow-up
         * body, 2 a plain text body, and any other number an HTML body. A non-numeric stored value
         * makes Integer.parseInt throw NumberFormatException.
         */
        private void sendEmail(File file)
        {
            String bittyText;
            switch (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(PSPDFCustomActivity.this).getString(getResources().getString(R.string.pref_email_format), SettingsManager.Companion.stringForKey(SettingsManager.Keys.emailPreferenceDefault)))) {
                case 1:
                    bittyText = Utility.GetHTMLFollowUpBody(null,null,null,false);
                    // Each case attaches the exported file with an empty recipient and the
                    // follow-up subject.
                    Utility.SendEmailWithAttachment(PSPDFCustomActivity.this,"", Utility.GetFollowUpSubject(),bittyText,true,file,"");
                    break;
                case 2:
                    bittyText = Utility.GetPlainTextFollowUpBody(null,null,null,false,false);
                    Utility.SendEmailWithAttachment(PSPDFCustomActivity.this,"", Utility.GetFollowUpSubject(),bittyText,true,file,"");
                    break;
                default:
                    bittyText = Utility.GetHTMLFollowUpBody(null,null,null,false);
                    Utility.SendEmailWithAttachment(PSPDFCustomActivity.this,"", Utility.GetFollowUpSubject(),bittyText,true,file,"");
                    break;
            }
        }

    }

    public void addCurrentPagetoAgenda()
    {
        // Same popup as addToAgenda, with the page currently shown added as a last argument.
        AgendaHelper.ShowAddToAgendaPopup(this,null,0,media.getId(),media.getTitle(),currentPageIndex);
    }

    public void openSlideshow()
    {


        // The document URI is first built through FileProvider with the app's authority. If that
        // throws, for example because the file lies outside the provider's configured paths, it
        // falls back to a file URI for the same path, and if that also fails the exception is only
        // logged and uri stays null.
        String path = null;
        Uri uri = null;
        try{
             File docFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), media.getFile().getFileName()));
             uri = FileProvider.getUriForFile(this, getResources().getString(R.string.authorities), docFile);

        } catch (Exception e)
        {
              try{

                      File docFile = new File(String.format("%s/%s", StorageHelper.getStorageDir(this), media.getFile().getFileName()));
                       path = String.format("%s/%s",StorageHelper.getStorageDir(this).getPath(), docFile.getName());
                       uri = Uri.fromFile(new File(path));

              } catch (Exception er)
              {
                 Log.i(TAG, "hi");


              }

        }

        MediaHelper.getMaxTextureSize();

        PageFitMode fitMode = PageFitMode.FIT_TO_WIDTH;

        Bundle bundle =  new Bundle();
        bundle.putInt("key", media.getId());
        bundle.putInt("pageNumber",pageNumber);

        // A nonzero annotations setting on the selected account gives a configuration with the
        // annotation tools and form editing enabled. Zero gives one with no tool list and the
        // annotation list disabled.
        Integer annotation = DatabaseManager.getInstance().getSession().getSelectedAccount().getAnnotationsEnabled();
        DatabaseManager.getInstance().getSession().getSelectedAccount().getFormsEnabled();
        List<AnnotationTool> annotationsTool = new ArrayList<>();

        // Starts from every AnnotationTool value and removes only IMAGE.
        annotationsTool.addAll(Arrays.asList(AnnotationTool.values()));
        annotationsTool.remove(AnnotationTool.IMAGE);

        PdfActivityConfiguration configuration;
        // Both configurations open page 0 in single page layout, fit to width, with printing
        // enabled, autosave off and no restore of the last viewed page.
        if(!(annotation ==0)) {
            configuration = new PdfActivityConfiguration.Builder(this)
                    .page(0)
                    .hideDocumentTitleOverlay()
                    .layoutMode(PageLayoutMode.SINGLE)
                    .enabledAnnotationTools(annotationsTool)
                    .enableFormEditing()
                    .fitMode(fitMode)
                    .enablePrinting()
                    .autosaveEnabled(false)
                    .restoreLastViewedPage(false)
                    .build();
        } else {

                 configuration = new PdfActivityConfiguration.Builder(this)
                        .page(0)
                        .hideDocumentTitleOverlay()
                        .layoutMode(PageLayoutMode.SINGLE)
                        .fitMode(fitMode)
                        .enablePrinting()
                        .disableAnnotationList()
                        .autosaveEnabled(false)
                        .restoreLastViewedPage(false)
                        .build();



        }




        // The slideshow opens in PSPDFSlideShowActivity with ACTION_VIEW. setFlags replaces any
        // flags the builder set with FLAG_ACTIVITY_NO_HISTORY, so the slideshow is not kept on the
        // back stack.
        Intent intent = PdfActivityIntentBuilder.fromUri(this, uri)
                .configuration(configuration)
                .activityClass(PSPDFSlideShowActivity.class)
                .build().setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The media id is passed as the "key" extra, the same extra onCreate reads here.
        intent.putExtra("key", media.getId());
        startActivity(intent);

    }

    public void openPrint()
    {
        // The print dialog is only used on API 19 (KitKat) and above; older devices get a "Device
        // not supported" alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final PSPDFCustomActivity context = this;
            // Offers a page range from 0 to the page count under the document title; accepting
            // starts PrintActivity with the chosen options, and dismissing does nothing.
            DocumentPrintDialog.show(
                    this,
                    getSupportFragmentManager(),
                    0,
                    getDocument().getPageCount(),
                    getDocument().getTitle(),
                    new DocumentPrintDialog.PrintDialogListener() {
                        @Override
                        public void onAccept(@NonNull PrintOptions printOptions) {
                            startActivity(PrintActivity.getStartIntent(context, getDocument(), printOptions, null));
                        }

                        @Override
                        public void onDismiss() { /* Do nothing. */ }
                    }
            );
        } else
        {
            Utility.displayAlertMessage(this,"Alert","Device not supported");
        }
    }

}
