/*
 * Shows the selected account's feedback screen as either a fillable PDF form or a web feedback
 * page. onCreate builds the header, side menu and PDF library, then checkFeedBackMethod runs there
 * and on every onResume; a non-empty form URL wins over the plain feedback URL. The PDF form is
 * first downloaded to a cache file and shown on a later check once the file exists, with Clear
 * emptying its fields and Submit emailing the file. The isFeedBackShowing flag stops repeated
 * checks from rebuilding a form already on screen, and the annotation-mode callbacks style the
 * contextual toolbar.
 */
package com.valnotix.adr.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.document.download.DownloadJob;
import com.pspdfkit.document.download.DownloadRequest;
import com.pspdfkit.document.download.Progress;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.ListBoxFormElement;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.forms.FormEditingBar;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.squareup.picasso.Picasso;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.db.models.Theme;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.StorageHelper;
import com.valnotix.adr.util.Utility;
import com.valnotix.adr.views.ButtonWithFont;
import com.valnotix.adr.widgets.FeedbackFragment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Hosts both feedback modes in one layout and listens to the PDF fragment's annotation-mode
 * changes to drive its own toolbar.
 */
public class FeedbackActivity extends BaseFragmentContainerActivity implements AnnotationManager.OnAnnotationCreationModeChangeListener {
    private View view;
    /**
     * Request code whose result backs out one step and clears isFeedBackShowing so the next check
     * rebuilds the form screen.
     */
    public static final int OPEN_NEW_ACTIVITY = 12345;
    private Activity activity;
    /**
     * True only after a check found the cached PDF and set up the form screen; the download
     * branch, the web branch and onActivityResult set it back to false.
     */
    private boolean isFeedBackShowing = false;
    /**
     * Re-read in onCreate and onResume so every check uses the account that is selected at that
     * moment.
     */
    private Account acc;
    private Context context;
    private FormEditingBar formBar;
    private FormEditingController formController;
    private ToolbarCoordinatorLayout toolbarCoordinatorLayout;
    private AnnotationCreationToolbar annotationCreationToolbar;
    private FormEditingBar formEditingBar;
    /**
     * Stays null until a check finds the cached PDF; clearForm relies on that null to do nothing.
     */
    private PdfFragment pfdFragment;
    /**
     * Web feedback fragment, created once and reused; the PDF branch hides its view instead of
     * removing it.
     */
    private FeedbackFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before checkFeedBackMethod, which reads acc without a null check.
        acc = DatabaseManager.getInstance().getSession().getSelectedAccount();
        view = View.inflate(this, R.layout.feedback_home, null);
        final ImageView drawerButton = view.findViewById(R.id.drawerButton);
        ImageView headerLogo=view.findViewById(R.id.headerLogo);
        if ( headerLogo != null)
        {
            // A missing theme, a missing logo or the logo value "theme_null" all fall back to the
            // account's own theme.
            Theme theme=DatabaseManager.getInstance().getSession().getSelectedAccount().getTheme();
            if(theme==null||theme.getLogo()==null||theme.getLogo().equals("theme_null"))
                theme=DatabaseManager.getInstance().getSession().getSelectedAccount().getAccountTheme();
            // The logo loads only if the file is on local storage; the path joins the storage dir
            // and logo name, so a logo "a.png" becomes "<storageDir>/a.png".
            if(theme!=null&&theme.getLogo()!=null&& Utility.DoesFileExist(theme.getLogo(),getApplicationContext())) {
                String filePath= String.format("%s/%s",StorageHelper.getStorageDir(this),theme.getLogo());
                Picasso.with(this).load(new File(filePath)).placeholder(R.drawable.thumbnail_placeholder).into(headerLogo);
            }
        }
        drawerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleDrawer();
            }
        });
        // The content view has to be set before checkFeedBackMethod, which finds the toolbar
        // layout through the activity rather than through view.
        setContentView(view);
        setHeaderImage(DatabaseManager.getInstance().getSession());
        initializeSideMenu(R.id.sideMenuContainer);
        // Assigned before checkFeedBackMethod, which uses it for the cache directory, the download
        // request and the email call.
        activity = this;
        // The PDF library is initialized here, before any PdfFragment can be created.
        PSPDFKit.initialize(this, getResources().getString(R.string.PDFLicense));

        fragment=new FeedbackFragment();
        checkFeedBackMethod();
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored unless the back stack holds more than one entry; with 2 entries it pops
        // to 1, and with 1 the screen stays.
        if(getSupportFragmentManager().getBackStackEntryCount()>1)
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the account lets a selection made elsewhere switch the mode on return.
        acc = DatabaseManager.getInstance().getSession().getSelectedAccount();
        updateSideMenuModel(5);
        checkFeedBackMethod();
    }

    /**
     * Resets each form field by its type: text to empty, checkboxes and radio buttons deselected,
     * combo and list boxes to no selection. Other types are left as they are. It then saves so the
     * file that Submit attaches holds the cleared values.
     */
    private void clearForm() {
        if (pfdFragment != null && pfdFragment.getDocument() != null) {
            Collection<FormField> formFields = Objects.requireNonNull(pfdFragment.getDocument()).getFormProvider().getFormFields();
            for (FormField field : formFields) {
                if (field.getType() == FormType.TEXT) {
                    ((TextFormElement) field.getFormElement()).setText("");
                } else if (field.getType() == FormType.CHECKBOX) {
                    ((CheckBoxFormElement) field.getFormElement()).deselect();
                } else if (field.getType() == FormType.COMBOBOX) {
                    ((ComboBoxFormElement) field.getFormElement()).setSelectedIndexes(new ArrayList<>());
                } else if (field.getType() == FormType.LISTBOX) {
                    ((ListBoxFormElement) field.getFormElement()).setSelectedIndexes(new ArrayList<>());
                } else if (field.getType() == FormType.RADIOBUTTON) {
                    ((RadioButtonFormElement) field.getFormElement()).deselect();
                }
            }
            // A failed save or cache reset is swallowed, and the file keeps its earlier contents.
            try {
                pfdFragment.getDocument().saveIfModified();
                pfdFragment.getDocument().invalidateCache();
            } catch (IOException ignored) {
            }
        }
    }

    private void checkFeedBackMethod()
    {
        // An empty string counts the same as no form URL.
        if (acc.getFeedBackFormURL() != null && !acc.getFeedBackFormURL().equals(""))
        {
            // Skips the rebuild when the form is already shown, as on the onResume that directly
            // follows onCreate.
            if (!isFeedBackShowing) {
                isFeedBackShowing = true;
                // One fixed file name in the cache, whatever the account; once the file exists it
                // is reused without a new download.
                String cachePath=StorageHelper.getCacheDir(activity).getAbsolutePath()+"/feedbackItem.pdf";
                final File pdffile = new File(cachePath);
                // Horizontal paging, annotation editing and autosave; autosave keeps form edits
                // written to the cached file.
                PdfConfiguration configuration = new PdfConfiguration.Builder()
                        .scrollDirection(PageScrollDirection.HORIZONTAL)
                        .enableAnnotationEditing()
                        .autosaveEnabled(true)
                        .build();
                toolbarCoordinatorLayout = findViewById(R.id.toolbarCoordinatorLayout);
                annotationCreationToolbar = new AnnotationCreationToolbar(FeedbackActivity.this);

                // Clear and Submit are shown only in PDF mode, and the web branch hides them
                // again.
                ButtonWithFont clearButton=view.findViewById(R.id.clearFeedBackButton);
                clearButton.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View view)
                {
                    clearForm();
                }
                });
                clearButton.setVisibility(View.VISIBLE);
                ButtonWithFont submitButton=view.findViewById(R.id.submitFeedBackButton);
                submitButton.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View view)
                {
                    // Emails the cached PDF to the account's feedback address with its feedback
                    // subject and an empty body.
                    Utility.SendEmailWithAttachment(activity, acc.getFeedbackTo(), acc.getFeedBackSubject(), "", false, pdffile,null);
                }
                });
                submitButton.setVisibility(View.VISIBLE);
                // A missing file starts the download; otherwise the form is shown.
                if (!pdffile.exists())
                {
                    // The form is downloaded into the cache; it is shown on a later check once present.
                    isFeedBackShowing=false;
                    try
                    {
                        Log.i("appdataroom", "LTY: " + cachePath);
                        final File downloadFile =new File(cachePath);
                        // The URL is read again from the session; a malformed one throws and lands
                        // in the catch below.
                        final ViewMediaActivity.WebDownloadSource SOURCE_WEB_DOCUMENT=new ViewMediaActivity.WebDownloadSource(new URL(DatabaseManager.getInstance().getSession().getSelectedAccount().getFeedBackFormURL()));
                        // overwriteExisting(true) replaces any partial file left at the same path.
                        DownloadJob downloadJob=DownloadJob.startDownload(new DownloadRequest.Builder(activity)
                                .source(SOURCE_WEB_DOCUMENT).outputFile(downloadFile).overwriteExisting(true).build());
                        downloadJob.setProgressListener(new DownloadJob.ProgressListenerAdapter()
                        {
                            @Override
                            public void onProgress(Progress progress) {
                            }
                            @Override
                            public void onError(Throwable exception)
                            {
                                // Stores the download outcome under FEEDBACK_URI: null on error,
                                // "complete" on success; nothing shown here reads it.
                                PreferencesHelper.SaveStringPreference("FEEDBACK_URI",null);
                            }
                            @Override
                            public void onComplete(File output)
                            {
                                PreferencesHelper.SaveStringPreference("FEEDBACK_URI","complete");
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        // Any failure while starting the download is only printed, so the screen
                        // stays without a form until a later check.
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Hides the web page's view when switching to the form.
                    if(fragment!=null&&fragment.getView()!=null)
                        fragment.getView().setVisibility(View.GONE);
                    // Reuses a fragment already in the container, for example after the activity
                    // is recreated; only a newly created one gets the annotation listener.
                    pfdFragment = (PdfFragment) getSupportFragmentManager().findFragmentById(com.valnotix.adr.R.id.pdfFragment);
                    if (pfdFragment == null) {
                        pfdFragment = PdfFragment.newInstance(Uri.fromFile(pdffile), configuration);
                        pfdFragment.addOnAnnotationCreationModeChangeListener(FeedbackActivity.this);
                        getSupportFragmentManager().beginTransaction().replace(R.id.pdfFragment, pfdFragment).commit();
                    }
                    else
                    {
                        if(pfdFragment!=null&&pfdFragment.getView()!=null)
                            pfdFragment.getView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else if (acc.getFeedbackURL() != null && acc.getFeedbackURL().length() > 0) {
            // Clearing the flag lets a later switch back to a form URL rebuild the PDF screen.
            isFeedBackShowing = false;
            if(pfdFragment!=null&&pfdFragment.getView()!=null)
                pfdFragment.getView().setVisibility(View.GONE);
            // A new fragment needs no visibility change because its view has not been created yet.
            if(fragment==null)
                fragment=new FeedbackFragment();
            else if(fragment.getView()!=null)
                fragment.getView().setVisibility(View.VISIBLE);
            ButtonWithFont clearButton=(ButtonWithFont)view.findViewById(R.id.clearFeedBackButton);
            clearButton.setVisibility(View.INVISIBLE);
            ButtonWithFont submitButton=(ButtonWithFont)view.findViewById(R.id.submitFeedBackButton);
            submitButton.setVisibility(View.INVISIBLE);

            String url = acc.getFeedbackURL();
            fragment.setURL(url);
            // Runs on every check, including each onResume while in web mode.
            showNewFragment(fragment, false, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only OPEN_NEW_ACTIVITY is handled, and other request codes do nothing.
        switch(requestCode)
        {
            case OPEN_NEW_ACTIVITY:
                onBackPressed();
                isFeedBackShowing=false;

                break;
        }
    }

    @Override
    public void onEnterAnnotationCreationMode(AnnotationCreationController annotationCreationController) {
        // The toolbar was created in the PDF branch of checkFeedBackMethod, which always runs
        // before the fragment that calls this.
        annotationCreationToolbar.bindController(annotationCreationController);

        // Every entry into annotation mode resets the thickness to 45.
        annotationCreationController.setThickness(45);
        toolbarCoordinatorLayout.displayContextualToolbar(annotationCreationToolbar, false);
        // Emptying the menu items leaves the toolbar with only its close button, which is then
        // drawn in black.
        Objects.requireNonNull(toolbarCoordinatorLayout.getCurrentlyDisplayedContextualToolbar()).setMenuItems(new ArrayList<>());
        toolbarCoordinatorLayout.getCurrentlyDisplayedContextualToolbar().getCloseButton().setIconColor(Color.BLACK);

    }

    /**
     * Required by the listener interface; mode changes need no handling here.
     */
    @Override
    public void onChangeAnnotationCreationMode(AnnotationCreationController annotationCreationController) {

    }

    /**
     * Required by the listener interface; nothing is undone on exit.
     */
    @Override
    public void onExitAnnotationCreationMode(AnnotationCreationController annotationCreationController) {

    }
}
