/*
 * Shows a PDF feedback form in a PdfActivity whose action bar is replaced by a custom layout with
 * clear and submit buttons. onCreate reads the form's file URI from the intent extras and caches
 * the selected account, and both are read later when the user submits. Submitting from the action
 * bar button or from a submit-form action inside the PDF takes the same path: it emails the form's
 * URI to the account's feedback address with its subject, then sets the "isFeedbackFormSent"
 * preference. Clearing walks every form field of the loaded document and resets it according to
 * its type.
 */
package com.valnotix.adr.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.ListBoxFormElement;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.PdfActivity;
import com.valnotix.adr.R;
import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Account;
import com.valnotix.adr.util.PreferencesHelper;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PSPDFCustomFeedbackActivity extends PdfActivity {

    /**
     * Holds this activity so the anonymous click and document-action listeners can pass it to the
     * email helper.
     */
    private Context mContext;
    public static String TAG = "appdataroom";
    /**
     * Taken from the "feedBackFormFileURI" extra and stays null when the intent has no extras;
     * submits pass it as the last argument of the email helper.
     */
    private String feedBackFormFileURI;

    /**
     * Read once in onCreate, so every submit uses the recipient and subject of the account
     * selected when this activity opened.
     */
    private Account acc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent  intent = getIntent();
        mContext = this;

        if (intent != null) {
            Bundle bn = intent.getExtras();
            if (bn != null) {
                feedBackFormFileURI = bn.getString("feedBackFormFileURI");
            }
        }

       // A later change of the selected account does not reach this activity, because the account
       // object is stored here.
       acc =  DatabaseManager.getInstance().getSession().getSelectedAccount();
    }

    @Override public void onBackPressed() {
        // Returns the view to the first page with animation before the default back handling runs.
        setPageIndex(0,true);
        super.onBackPressed();

    }



    /**
     * Puts clear and submit buttons in place of the document title; if the activity has no action
     * bar, no buttons are added.
     */
    @Override public void onSetActivityTitle(PdfActivityConfiguration configuration, PdfDocument document) {
        // Use a custom action bar layout.
        if(getActionBar() != null) {
            // Passing DISPLAY_SHOW_CUSTOM as the only flag clears the other display options, so
            // only the custom view shows.
            getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
            getActionBar().setCustomView(R.layout.feedback_menu);
            Button btn_clear = getActionBar().getCustomView().findViewById(R.id.clear);
            btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearForm();
                }
            });
            Button btn_submit = getActionBar().getCustomView().findViewById(R.id.submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.SendEmailWithAttachment(mContext,acc.getFeedbackTo(),acc.getFeedBackSubject(),"",false,null,feedBackFormFileURI);
                    // Set Preference when the form was completed
                    PreferencesHelper.SaveBooleanPreference("isFeedbackFormSent",true);

                }
            });


        }
    }

    @Override
    public void onDocumentLoaded(PdfDocument document) {
        super.onDocumentLoaded(document);

        // Each load opens at the first page.
        setPageIndex(0);

        // Returning true only for SUBMIT_FORM marks that action as handled here; every other
        // action returns false and is left to the default handling.
        getPdfFragment().addDocumentActionListener(new DocumentActionListener() {
            @Override
            public boolean onExecuteAction(final Action action) {

                boolean result = false;

                switch (action.getType()) {
                    case SUBMIT_FORM:
                        Utility.SendEmailWithAttachment(mContext, acc.getFeedbackTo(), acc.getFeedBackSubject(),"", false, null, feedBackFormFileURI);
                        // Set Preference when the form was completed
                        PreferencesHelper.SaveBooleanPreference("isFeedbackFormSent", true);
                            result = true;
                        break;
                }

                return result;
            }
        });
    }

    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        super.onPageChanged(document, pageIndex);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Shows a short toast naming the new orientation before the default configuration handling
        // runs.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Toast.makeText(this,"landscape",Toast.LENGTH_SHORT).show();

        }
        else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this,"portrait",Toast.LENGTH_SHORT).show();
        }

        super.onConfigurationChanged(configuration);
    }

    /**
     * Needs a loaded document, because requireNonNull throws if the document is still null. Text
     * fields are emptied, checkboxes unticked, and combo and list boxes given an empty selection.
     * Radio fields loop over all their elements because one field holds several buttons. Fields of
     * any other type are left as they are.
     */
    private void clearForm()
    {
        // get each field

        List<FormField> ffList =  Objects.requireNonNull(getPdfFragment().getDocument()).getFormProvider().getFormFields();
              for(FormField ff:ffList)
              {

                  if(ff.getType() == FormType.TEXT)
                    {
                      TextFormElement elementText = (TextFormElement) ff.getFormElement();
                      elementText.setText("");

                  }
                  else if(ff.getType() == FormType.CHECKBOX)
                  {
                      CheckBoxFormElement elementText = (CheckBoxFormElement) ff.getFormElement();
                      elementText.deselect();

                  }
                  else if(ff.getType() == FormType.COMBOBOX)
                  {
                      ComboBoxFormElement elementText = (ComboBoxFormElement) ff.getFormElement();
                      elementText.setSelectedIndexes(new ArrayList<Integer>());

                  }
                  else if(ff.getType() == FormType.LISTBOX)
                  {
                      ListBoxFormElement elementText = (ListBoxFormElement) ff.getFormElement();
                      elementText.setSelectedIndexes(new ArrayList<Integer>());

                  }
                  else if(ff.getType() == FormType.RADIOBUTTON)
                  {
                      for (FormElement element : ff.getFormElements())
                      {
                          RadioButtonFormElement elementText = (RadioButtonFormElement) element;
                          elementText.deselect();
                      }

                  }


            }

    }

}
