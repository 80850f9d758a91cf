/*
 * Builds the lead capture form as an AlertDialog with one row per form field of the selected
 * convention, and saves the entries as a Lead with LeadResponses. Each entry point resets or fills
 * shared prefill state (scanArray, businessCard, leadValuesFromApi, selectedHashMap) from a badge
 * scan, NFC strings, card data, API values or a stored lead, then calls showLeadCaptureForm. The
 * row builders read that state and write the chosen option ids into selectedHashMap, which
 * listeners, dependent refreshes, validation and saving all share. Each field's input view uses
 * its formfield id as its view id. Saving notifies the delegate and, for API conventions, posts
 * the lead.
 */
package com.valnotix.adr.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.preference.PreferenceManager
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.drawable.DrawableCompat

import com.valnotix.adr.R
import com.valnotix.adr.activities.BarCodeScanner
import com.valnotix.adr.activities.CustomCodeScanner
import com.valnotix.adr.activities.LeadCameraActivity
import com.valnotix.adr.activities.LeadCaptureCardScanningActivity
import com.valnotix.adr.adapters.AutoCompleteAdapter
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.Convention
import com.valnotix.adr.db.models.FollowUp
import com.valnotix.adr.db.models.Lead
import com.valnotix.adr.db.models.LeadField
import com.valnotix.adr.db.models.LeadFieldOption
import com.valnotix.adr.db.models.LeadResponse
import com.valnotix.adr.models.BusinessCardModel
import com.valnotix.adr.models.LeadListInfo
import com.valnotix.adr.progressDialoglib.SpotsDialog
import com.valnotix.adr.service.ServiceHelper
import com.valnotix.adr.service.interfaces.IGetLeadDetailsDelegate
import com.valnotix.adr.service.interfaces.IPostLeadBadgeDelegate
import com.valnotix.adr.service.interfaces.IPostLeadDelegate
import com.valnotix.adr.service.response.PostLeadResponse
import com.valnotix.adr.views.CustomAutoCompleteTextView
import com.valnotix.adr.views.CustomSpinner
import com.valnotix.adr.views.MultiSpinner
import com.valnotix.adr.views.TextViewWithFont

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Holds the state of one form session. mContext inflates views and dialogs, and activity supplies
 * the UI thread, file storage and startActivityForResult. The class itself is the
 * IPostLeadDelegate handed to ServiceHelper.PostLeadURL when a saved lead is posted. Its fields
 * carry form state between the entry points, the dialog and the save path.
 */
class LeadCaptureAlertDialog(
    val mContext: Context,
    private val activity: Activity,
    val themeColor: String
) :

    IPostLeadDelegate {
    /**
     * Set when the form edits a lead already in the database. While it is non-null,
     * showLeadCaptureForm adds the follow-up button, and Save goes through saveItems(View, UUID)
     * with this lead's guid instead of creating a new lead.
     */
    var currentLeadFromDatabase: Lead? = null
    private var leadAlertDelegate: LeadAlertViewDelegate? = null
    /**
     * True after startLeadCapture and false after a card scan is launched. showLeadForm reads it
     * to choose between rebuilding the form and reshowing the existing dialog with the user's
     * entries still in place.
     */
    private var showNewForm: Boolean = false
    /**
     * Replaced by each showLeadCaptureForm call. Callers that use it before the first build check
     * isInitialized, since reading an unset lateinit throws.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Request codes passed to activity.startActivityForResult when the card scanner and the badge
     * scanner are launched, so the hosting activity can tell which screen returned.
     */
    val RESULT_CODE_BUSINESSCARD = 1001
    val RESULT_CODE_BADGE = 1002
    val RESULT_CODE_SCAN_CANCELLED = 1003
    private val RESULT_CODE_NFC = 1004
    val RESULT_CODE_POST_BADGE = 1005
    /**
     * Name of the folder under the app's external Pictures directory that holds the barcode photo
     * and the business card images read and written here.
     */
    val APP_TAG = "BusinessCardScanning"
    /**
     * Spinner dialog built in init and rebuilt for each API badge lookup. showLeadCaptureForm
     * dismisses it just before showing the form, which ends the loading state.
     */
    var progressDialog: AlertDialog
    /**
     * Holds the trimmed parts of a delimited badge scan string, or the NFC strings as given. A
     * field whose scan_string_index is in range takes its starting value from that position.
     */
    var scanArray: ArrayList<String> = ArrayList()
    var businessCard: BusinessCardModel = BusinessCardModel()
    /**
     * Localized strings keyed by label name, filled by setupSTR. The dialog title comes from the
     * "leadCaptureLabel" entry.
     */
    private val strLabel = HashMap<String, String>()
    /**
     * Maps formfield id to control type for every required field. addFieldName fills it while rows
     * are built, and Save checks each entry before anything is written.
     */
    var required_idList: HashMap<String, String> = HashMap()
    lateinit var convention: Convention
    /**
     * Shared selection state keyed by formfield id. Option controls store lists of option ids
     * here. When a stored lead is loaded, each field instead gets a one-element list with its raw
     * saved response, such as "12;15" or typed text, which the row builders then split or look up.
     */
    var selectedHashMap: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Values from an API attendee record, keyed by field name rather than by formfield id. Text
     * rows copy them in, and option rows match them against option names.
     */
    private var leadValuesFromApi: HashMap<String, String> = HashMap()
    /**
     * The guid given to displayLeadFromGuid, or empty. It decides which business card image files
     * the view buttons use, and it is passed to the card scanner.
     */
    private var leadGUID: String = ""
    /**
     * Consent answer: "true", "false", or empty when not asked. createLeadData copies it into the
     * new lead and then clears it, so the next lead must ask again.
     */
    private var consentResponse: String = ""
    /**
     * Root of the current form, inflated from lead_view. Every field view is found in it by
     * formfield id, so it must be the view of the dialog that is showing.
     */
    var mainView: View
    private var linearLayout: LinearLayout
    /**
     * Country lookup map loaded in init. updateTextView replaces a country field's text with the
     * mapped value when the text is one of its keys.
     */
    private var ocrValues: HashMap<*, *>

    /**
     * Clears the prefill sources and the stored-lead link so the next form starts empty. It leaves
     * consentResponse, showNewForm, convention and required_idList unchanged; startLeadCapture
     * clears consent itself, and showLeadCaptureForm rebuilds required_idList.
     */
    fun refreshForm(){
        scanArray = ArrayList()
        businessCard = BusinessCardModel()
        selectedHashMap = HashMap()
        leadValuesFromApi = HashMap()
        currentLeadFromDatabase = null
        leadGUID = ""
    }

    fun setDelegate(leadDelegate: LeadAlertViewDelegate){
        this.leadAlertDelegate = leadDelegate
    }

    /**
     * Rebuilds the form when a new capture was started. Otherwise it reshows the existing dialog
     * if there is one, or builds one if none has been created yet. For example, after a card scan
     * sets showNewForm to false, this brings back the same dialog with its typed text instead of a
     * fresh empty form.
     */
    fun showLeadForm(){
        if (showNewForm){
            showLeadCaptureForm()
        }else if(this::mAlertDialog.isInitialized){
            if (!mAlertDialog.isShowing){
                mAlertDialog.show()
            }
        }else{
            showLeadCaptureForm()
        }
    }

    /**
     * Starts a new capture on the UI thread. Consent is cleared so consentBuilder asks again.
     * convention is loaded before consentBuilder runs because that method reads the consent
     * message and barcode type to choose between the consent prompt, the camera and the form.
     */
    fun startLeadCapture(){
        activity.runOnUiThread(Runnable {
            consentResponse = ""
            refreshForm()
            showNewForm = true
            currentLeadFromDatabase = null
            convention = DatabaseManager.getInstance().getSelectedConvention()
            consentBuilder()
        })
    }

    /**
     * Each NFC string becomes one scanArray entry in the given order, so a field with
     * scan_string_index 1 takes the second string.
     */
    fun showNFCLead(lead : Array<String>){
        refreshForm()
        for (item in lead){
            scanArray.add(item)
        }
        showLeadCaptureForm()
    }

    /**
     * Posts the saved barcode photo to the server. The image is read from barCodePhoto.jpg,
     * encoded as single-line Base64 and sent with a null barcode. The callback looks up the lead
     * by the returned barcode id and copies its responses into selectedHashMap before showing the
     * form. convention is read here without being assigned, so it must already be set or the
     * lateinit access throws.
     */
    fun postBadgeQrCode(){
        refreshForm()
        val mediaStorageDir =
                File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)
        val barcodeImage = File(mediaStorageDir.path + File.separator + "barCodePhoto.jpg")
        val bitArray: ByteArray =  Utility.FileToBiteArray(barcodeImage)
        val imageString = Base64.encodeToString(bitArray, Base64.NO_WRAP)
        ServiceHelper.PostLeadURL(activity.applicationContext, DatabaseManager.getInstance().session.plainAccessToken, convention.convention_id, null, imageString, object : IPostLeadBadgeDelegate {
            override fun PostLeadComplete(response: PostLeadResponse?, barcodeId: String?) {
                val lead = DatabaseManager.getInstance().getLead(barcodeId)
                if (lead != null) {
                    currentLeadFromDatabase = lead
                    // Only responses that have a field, a formfield id and non-null text are
                    // copied. Each becomes a one-element list under its formfield id.
                    for (lResponse in ArrayList(lead.getLeadResponses())) {
                        if (lResponse != null && lResponse.getLeadField() != null && lResponse.response != null) {
                            if (lResponse.getLeadField()!!.formfield_id != null) {
                                selectedHashMap[lResponse.getLeadField()!!.formfield_id!!] = arrayListOf(lResponse.response!!)
                            }
                        }
                    }
                    showLeadCaptureForm()
                } else {
                    // When no lead matches the returned barcode id, only a toast is shown and no
                    // form opens.
                    Toast.makeText(activity, "badge lead post not working", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Prefills the form from an attendee record keyed by field name. The same map feeds
     * businessCard, which text rows parse by field name, and leadValuesFromApi, which option rows
     * match. Passing false for refreshForm keeps the existing state, so the record is layered over
     * a scan already in scanArray.
     */
    fun showAttendeeObjectOnForm(lead : HashMap<String, String>, refreshForm: Boolean){
        if (refreshForm)
            refreshForm()
        businessCard.createBusinessCardFromString(lead)
        for ((k, v) in lead) {
            leadValuesFromApi[k] = v
        }
        showLeadCaptureForm()
    }

    /**
     * Loads a stored lead by guid and opens it for editing. When the device is connected, the lead
     * details are first requested from the server, and the local copy is read by guid in the
     * callback; offline, the local copy is read at once. guid must be a valid UUID string, since
     * UUID.fromString throws IllegalArgumentException otherwise.
     */
    fun displayLeadFromGuid(guid : String, fetchLead: Boolean){
        refreshForm()
        leadGUID = guid
        if (Utility.isConnected(activity)){
            activity.runOnUiThread(Runnable {
                ServiceHelper.GetLeadDetailsFromGuidURL(activity.applicationContext, DatabaseManager.getInstance().session.plainAccessToken, DatabaseManager.getInstance().selectedConvention.convention_id, guid, object : IGetLeadDetailsDelegate {
                    override fun GetLeadComplete(leadInfo: HashMap<String, ArrayList<LeadListInfo>>?) {
                        // A null leadInfo ends the callback with neither a form nor a toast.
                        if (leadInfo != null) {
                            val fetchedLead = DatabaseManager.getInstance().getLeadByGuid(UUID.fromString(guid))
                            if (fetchedLead != null) {
                                currentLeadFromDatabase = fetchedLead
                                for (leadResponse in ArrayList(currentLeadFromDatabase!!.leadResponses)) {
                                    if (leadResponse != null  && leadResponse.response != null && leadResponse.getLeadField() != null){
                                        selectedHashMap[leadResponse.getLeadField()!!.getFormfield_id()!!] = arrayListOf(leadResponse.response!!)
                                    }
                                }
                                activity.runOnUiThread {
                                    showLeadCaptureForm()
                                }
                            } else {
                                activity.runOnUiThread {
                                    Toast.makeText(activity.applicationContext, activity.getString(R.string.fetchLeadError), Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                })
            })
        }else{
            val fetchedLead = DatabaseManager.getInstance().getLeadByGuid(UUID.fromString(guid))
            if (fetchedLead != null){
                currentLeadFromDatabase = fetchedLead
                for (leadResponse in ArrayList(fetchedLead.leadResponses)){
                    if (leadResponse != null  && leadResponse.response != null && leadResponse.getLeadField() != null){
                        selectedHashMap[leadResponse.getLeadField()!!.formfield_id!!] = arrayListOf(leadResponse.response!!)
                    }
                }
                showLeadCaptureForm()
            }else{
                Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.fetchLeadError),
                        Toast.LENGTH_LONG
                ).show()            }
        }
    }

    /**
     * Fills the already built form with card values instead of rebuilding it. Like refreshForm, it
     * clears the other sources, but it keeps selectedHashMap and adds each value under the
     * formfield id whose field name matches the key. updateForm then writes these values into the
     * empty text rows of the current mainView. For example, {"Company" to "ACME"} stores ["ACME"]
     * under Company's formfield id, and the Company row shows ACME if it was empty.
     */
    fun displayLeadFromBusinessCard(data : HashMap<String, String>){
        scanArray = ArrayList()
        businessCard = BusinessCardModel()
        leadValuesFromApi = HashMap()
        currentLeadFromDatabase = null
        leadGUID = ""
        for ((k, v) in data){
            selectedHashMap[getFormFieldIdFor(k)] = arrayListOf(v)
        }
        activity.runOnUiThread(Runnable {
            updateForm()
        })
    }

    /**
     * Returns the formfield id of the first field of the selected convention whose name equals
     * fieldName exactly, case included, or an empty string when none matches. A card key with no
     * matching field therefore lands under the key "" in selectedHashMap.
     */
    fun getFormFieldIdFor(fieldName : String) : String{
        val formFields = DatabaseManager.getInstance().getLeadFieldsFromConvention(DatabaseManager.getInstance().selectedConvention.convention_id)
        for (formField in formFields ){
            if (fieldName == formField.name){
                return formField.formfield_id!!
            }
        }
        return ""
    }

    /**
     * Handles a scanned badge string. For API conventions, it posts the barcode to the server when
     * no local lead has it, and otherwise opens the local lead. For other conventions, it splits
     * the string on the convention's delimiter into scanArray and opens the form, where each field
     * reads its scan_string_index.
     */
    fun displayLeadFromBadgeScanned(data : String){
        var d = data
        refreshForm()
        convention = DatabaseManager.getInstance().selectedConvention
        if (convention.is_api!!) {
            // A new spinner dialog covers the server round trip; showLeadCaptureForm dismisses it.
            progressDialog = SpotsDialog.Builder().setContext(activity)
                .setTheme(R.style.progressDialogTheme).build()
            progressDialog.show()

            if (DatabaseManager.getInstance().getLead(d) == null) {
            // Barcode types containing "aztec" are URL-encoded as UTF-8, so spaces and symbols in
            // the scanned value are percent-encoded before it is sent. If encoding fails, the raw
            // value is sent.
            if (convention.barcode_type.contains("aztec")) {
                    try {
                        d = URLEncoder.encode(d, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                }
                ServiceHelper.PostLeadURL(activity.applicationContext,
                    DatabaseManager.getInstance().session.plainAccessToken,
                    convention.convention_id, d,
                    object : IPostLeadBadgeDelegate {
                        override fun PostLeadComplete(response: PostLeadResponse?, barcodeId: String?) {
                            // A null response throws on the !! check. An unsuccessful post starts
                            // a lead sync. Whether or not the post succeeded, the result goes to a
                            // BadgeScanDelegate built on this dialog, with a null barcode id
                            // passed as "".
                            if (!response!!.Success)
                                AnalyticsHelper.getInstance(activity).StartSyncLead()
                            BadgeScanDelegate(this@LeadCaptureAlertDialog).PostLeadComplete(response, barcodeId ?: "")
                        }
                    }
                )
        } else {
                // A lead with this barcode already exists locally, so it is opened for editing
                // with its responses copied into selectedHashMap, and the barcode is not posted
                // again.
                val existingLead = DatabaseManager.getInstance().getLead(d)!!
                currentLeadFromDatabase = existingLead
                for (leadResponse in ArrayList(existingLead.leadResponses)) {
                    if (leadResponse != null && leadResponse.response != null && leadResponse.getLeadField() != null && leadResponse.getLeadField()!!.formfield_id != null) {
                        selectedHashMap[leadResponse.getLeadField()!!.formfield_id!!] = arrayListOf(leadResponse.response!!)
                    }
                }
                showLeadCaptureForm()
        }

    }else{
        if (d != ""){
            var scanStringArr : Array<String>
            try{
                // The delimiter is escaped with a backslash so characters with a regex meaning
                // split literally. With delimiter "|", "A|B|C|" becomes ["A","B","C"], since
                // trailing empty parts are dropped. If the escaped form is not a valid pattern,
                // the catch retries with the delimiter as a plain regex.
                val regex : String = String.format("\\%s", convention.convention_scanstring_delimiter)
                scanStringArr  = d.split(regex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }catch (e: Exception){
                val regex : String = String.format("%s", convention.convention_scanstring_delimiter)
                scanStringArr  = d.split(regex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            // Each part is trimmed of leading and trailing characters up to space, which covers
            // spaces, tabs and line breaks, and is appended to scanArray in scan order.
            var index = 0
            while (index < scanStringArr .size) {
                scanStringArr [index] = scanStringArr [index].trim { it <= ' ' }
                scanArray.add(scanStringArr [index])
                index++
            }
        }
            // An empty scan string still opens the form, just without scan values.
            showLeadCaptureForm()
    }
}

    /**
     * Builds a new dialog and a new mainView from the current state and shows it. Each field of
     * the selected convention becomes one row, in order, chosen by its control type; unknown types
     * add no row. The row builders read and may write selectedHashMap, and addFieldName refills
     * required_idList, so the prefill sources must be set before this runs.
     */
    fun showLeadCaptureForm(){
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle( strLabel["leadCaptureLabel"] )
        mainView = View.inflate(mContext, R.layout.lead_view, null)
        linearLayout = mainView.findViewById<View>((R.id.leadView)) as LinearLayout
        builder.setView(mainView)
        convention = DatabaseManager.getInstance().getSelectedConvention()
        required_idList = HashMap()
        var expressionIndex = 0
        // expressionIndex counts the rows built and is passed to the builders as their index. The
        // radio and check box rows do not receive it.
        for (formfield in DatabaseManager.getInstance().getLeadFieldsInOrder(convention.convention_id)) {
            when (formfield.getControltype()) {
                "textfield", "optin", "textarea" -> {
                    linearLayout.addView(getTextView(formfield, expressionIndex))
                    expressionIndex++
                }
                "select" -> {

                    linearLayout.addView(getSelectView(formfield, expressionIndex))
                    expressionIndex++
                }
                "combo_box" -> {

                    linearLayout.addView(
                        getComboBoxView(
                            formfield,
                            expressionIndex
                        )
                    )
                    expressionIndex++
                }
                "multi_select" -> {

                    linearLayout.addView(getMultiSelectView(formfield, expressionIndex))
                    expressionIndex++
                }
                "multi_select_radio" -> {

                    // The radio and check box variants share getButtonField and differ only in the
                    // button layouts and the multi-select flag. The "multi_select_*" types keep
                    // several options; the "single_select_*" types keep one.
                    linearLayout.addView(getButtonField(formfield, R.layout.lead_radio_button_selected, R.layout.lead_radio_button_unselected, true))
                    expressionIndex++
                }
                "multi_select_check_box" -> {

                    linearLayout.addView(
                        getButtonField(
                            formfield,
                            R.layout.lead_radio_button_check_selected,
                            R.layout.lead_radio_button_check_unselected,
                            true
                        )
                    )
                    expressionIndex++
                }
                "single_select_radio" -> {

                    linearLayout.addView(getButtonField(formfield, R.layout.lead_radio_button_selected, R.layout.lead_radio_button_unselected, false))
                    expressionIndex++
                }
                "single_select_check_box" -> {
                    linearLayout.addView(
                        getButtonField(
                            formfield,
                            R.layout.lead_radio_button_check_selected,
                            R.layout.lead_radio_button_check_unselected,
                            false
                        )
                    )
                    expressionIndex++
                }
                else -> {
                }
            }
        }

        // The follow-up button goes last and is added only for a stored lead, since its click
        // handler needs currentLeadFromDatabase.
        if (currentLeadFromDatabase != null) {
            linearLayout.addView(getAdditionalFollowupButton())
        }

        // Wires the card scan and view buttons in the newly inflated mainView, with visibility
        // based on the image files present now.
        initializeBusinessCardButtons()


        // Cancel dismisses the form and deletes the card images not yet tied to a lead. It then
        // tells the delegate first that capture was canceled, and then that the dialog closed.
        val alertBackButtonListener = object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        mAlertDialog.dismiss()
                        clearBusinessCardImages()
                        leadAlertDelegate?.leadGenerationHasBeenCanceled()
                        leadAlertDelegate?.leadAlertDialogHasDismissed()
                    }
                }

            }
        }


        // Save gets no listener here because an AlertDialog button listener closes the dialog
        // after it runs. The real handler is set on the button in the show listener, where it can
        // keep the dialog open when a required field is empty.
        builder.setPositiveButton("Save", null)
        builder.setNegativeButton("Cancel", alertBackButtonListener)

        // An earlier dialog still on screen is dismissed before the reference is replaced, so it
        // is not left open with no reference to close it.
        if (this::mAlertDialog.isInitialized) {
            if (mAlertDialog.isShowing) {
                getActivity().runOnUiThread { mAlertDialog.dismiss() }
            }
        }

        mAlertDialog = builder.create()

        mAlertDialog.setOnShowListener {
            val button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // a required field is missing when its text or its selection is empty
                var missingFieldId: String? = null
                // Checks every entry of required_idList and keeps the last missing one. Text rows
                // are read from the view found by the formfield id. A required select left on its
                // blank row, or a button group with nothing chosen, has no entry or an empty list
                // and blocks the save.
                for ((k, v1) in required_idList) {
                    val isMissing = when (v1) {
                        "textfield", "textarea", "optin", "combo_box" ->
                            mainView.findViewById<EditText>(Integer.parseInt(k)).text.toString() == ""
                        else -> selectedHashMap[k].isNullOrEmpty()
                    }
                    if (isMissing)
                        missingFieldId = k
                }

                if (missingFieldId == null) {
                    val lead: Lead
                    // For a stored lead, the existing responses are updated in place. Otherwise
                    // saveItems(convention, view) creates a lead and writes one response per
                    // field.
                    if (currentLeadFromDatabase != null) {
                        lead = currentLeadFromDatabase!!
                        saveItems(mainView, lead.guid)
                    } else {
                        lead = saveItems(convention, mainView)
                    }
                    // The dialog closes and the delegate is told only after saving, so
                    // leadAlertJustSavedThisLead runs before leadAlertDialogHasDismissed.
                    mAlertDialog.dismiss()
                    leadAlertDelegate?.leadAlertDialogHasDismissed()
                    // Only API conventions post the lead. The server result comes back through
                    // this class's PostLeadComplete.
                    if (convention.is_api == true) {
                        ServiceHelper.PostLeadURL(activity.applicationContext, DatabaseManager.getInstance().session.plainAccessToken, lead, this@LeadCaptureAlertDialog)
                    }
                } else {
                    Toast.makeText(activity.applicationContext, "Please complete required fields", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Back presses and outside taps cannot close the form, so it closes only through its
        // buttons or through code that calls dismiss.
        mAlertDialog.setCancelable(false)
        // Resize mode shrinks the dialog window when the keyboard opens, so the lower fields stay
        // reachable.
        mAlertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (mAlertDialog.isShowing) {
            mAlertDialog.dismiss()
        }
        // Closes any spinner left from a badge lookup before the form appears.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        mAlertDialog.show()
    }

    /**
     * Refreshes the current mainView in place after card values arrive. The card buttons are
     * rewired first so they reflect any new image files. Then each text-like field goes through
     * updateTextView, which writes only into empty fields, so text the user already typed stays.
     * Option rows are left as they are.
     */
    private fun updateForm(){
        initializeBusinessCardButtons()
        convention = DatabaseManager.getInstance().getSelectedConvention()
        for (formfield in DatabaseManager.getInstance().getLeadFieldsInOrder(convention.convention_id)) {
            if (formfield.getControltype() == "textfield" || formfield.getControltype() == "optin" || formfield.getControltype() == "textarea") {
                val eT = mainView.findViewById<EditText>(Integer.parseInt(formfield.formfield_id))
                updateTextView(eT, formfield, 0)
            }
        }
    }

    /**
     * Asks for consent when the convention has a non-empty consent message and no answer is
     * recorded yet. Either answer is stored as "true" or "false" and then continues exactly like
     * the path without a prompt: to the badge scanner when the convention has a barcode type, or
     * straight to the form.
     */
    private fun consentBuilder(){
        if (this::convention.isInitialized){
            if (convention.consent_message != null && convention.consent_message != "" && consentResponse == ""){
                val builder = AlertDialog.Builder(mContext)
                builder.setMessage(convention.consent_message)
                builder.setNegativeButton("No") { di, i ->
                    di.dismiss()
                    consentResponse = "false"
                    if (convention.barcode_type != "" && convention.barcode_type != "0"){
                        startCameraActivity()
                    }else{
                        showLeadCaptureForm()
                    }
                }
                builder.setPositiveButton("Yes") { di, i ->
                    di.dismiss()
                    consentResponse = "true"
                    if (convention.barcode_type != "" && convention.barcode_type != "0"){
                        startCameraActivity()
                    }else{
                        showLeadCaptureForm()
                    }
                }
                val alert = builder.create()
                alert.setCancelable(false)
                alert.show()
                return
            }
        }
        // A barcode_type of "" or "0" skips the scanner, and the form opens directly.
        if (convention.barcode_type != "" && convention.barcode_type != "0"){
            startCameraActivity()
            return
        }
        showLeadCaptureForm()
    }

    /**
     * Opens a badge scanner with RESULT_CODE_BADGE; Android returns the result to the hosting
     * activity's onActivityResult. With the old-scanner setting on, LeadCameraActivity is used
     * unless the barcode type is "1D" or "aztec" or the CameraLicense string is empty, in which
     * case CustomCodeScanner is used. Otherwise BarCodeScanner is used. Only the
     * LeadCameraActivity and BarCodeScanner intents carry the "newLeadform" extra.
     */
    private fun startCameraActivity(){
        if (SettingsManager.boolForKey(SettingsManager.Keys.useOldBadgeScanner)) {
            var i = Intent(activity.applicationContext, LeadCameraActivity::class.java)
            i.putExtra(
                "newLeadform",
                true
            )
            // The convention is looked up again by the selected account's id, converted to an Int
            // string, and is asserted non-null.
            val convention = DatabaseManager.getInstance().getSelectedConvention(DatabaseManager.getInstance().session.selectedAccount.id!!.toInt().toString())
            val barcodeType = convention!!.barcode_type
            if (barcodeType == "1D" || barcodeType.equals("aztec") || activity.resources.getString(
                    R.string.CameraLicense
                ) == null || activity.resources.getString(R.string.CameraLicense).isEmpty()
            ) {
                i = Intent(activity.applicationContext, CustomCodeScanner::class.java)
            }
            activity.startActivityForResult(i, RESULT_CODE_BADGE)
        } else {
            val i = Intent(activity.applicationContext, BarCodeScanner::class.java)
            i.putExtra("newLeadform", true)
            activity.startActivityForResult(i, RESULT_CODE_BADGE)
        }
    }

    /**
     * Closes the form from any thread by posting to the UI thread, then tells the delegate it was
     * dismissed. mAlertDialog must have been built first.
     */
    fun dismissSelf(){
        getActivity().runOnUiThread {
            mAlertDialog.dismiss()
            leadAlertDelegate?.leadAlertDialogHasDismissed()
        }
    }

    /**
     * Wires the card buttons in mainView. Images tied to a lead are named
     * businessCardFront<guid>.jpg and businessCardBack<guid>.jpg, while images not yet tied to a
     * lead keep a literal "%s" in their names. With leadGUID set, a view button appears only if
     * the guid file exists. With leadGUID empty, the formatted name becomes businessCardFront.jpg,
     * and the button appears if that file or the unsaved file exists.
     */
    private fun initializeBusinessCardButtons(){
        val addBusinessCardButton = mainView.findViewById<Button>(R.id.bussinessCardButton)
        val viewBusinessCardFront = mainView.findViewById<Button>(R.id.viewBusinessCardFront)
        val viewBusinessCardBack = mainView.findViewById<Button>(R.id.viewBusinessCardBack)
        val scanBackBusinessCard = mainView.findViewById<Button>(R.id.scanBackBusinessCard)


        addBusinessCardButton.visibility = View.VISIBLE
        addBusinessCardButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                launchBusinessCardScanningActivity(false)
            }
        })

        scanBackBusinessCard.visibility = View.VISIBLE
        scanBackBusinessCard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                launchBusinessCardScanningActivity(true)
            }
        })

        val mediaStorageDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)

        // These names are not passed through String.format, so the files carry "%s" in their
        // names. saveItems copies them to the guid-named files, and clearBusinessCardImages
        // deletes them.
        val businessCardFileFront = File(mediaStorageDir.path + File.separator + "businessCardFront%s.jpg")
        val businessCardFileBack = File(mediaStorageDir.path + File.separator + "businessCardBack%s.jpg")

        val buinessCardFront = File(mediaStorageDir.path + File.separator + String.format("businessCardFront%s.jpg", leadGUID))
        val buinessCardBack = File(mediaStorageDir.path + File.separator + String.format("businessCardBack%s.jpg", leadGUID))

        // A click picks the file the same way as the visibility checks below: the guid file when
        // leadGUID is set, otherwise the unsaved file.
        viewBusinessCardFront.setOnClickListener {

            if (leadGUID != ""){
                viewBusinessCard(buinessCardFront)
            }else{
                viewBusinessCard(businessCardFileFront)
            }
        }
        viewBusinessCardBack.setOnClickListener {
            if (leadGUID != ""){
                viewBusinessCard(buinessCardBack)
            }else{
                viewBusinessCard(businessCardFileBack)
            }
        }

        if (buinessCardFront.exists()){
            viewBusinessCardFront.visibility = View.VISIBLE
        }else if (businessCardFileFront.exists() && leadGUID == "" ){
            viewBusinessCardFront.visibility = View.VISIBLE
        }else{
            viewBusinessCardFront.visibility = View.GONE
        }

        if (buinessCardBack.exists()){
            viewBusinessCardBack.visibility = View.VISIBLE
        }else if (businessCardFileBack.exists() && leadGUID == "" ){
            viewBusinessCardBack.visibility = View.VISIBLE
        }else{
            viewBusinessCardBack.visibility = View.GONE
        }
    }

    /**
     * Builds a row holding one weighted button that sends a follow-up for the stored lead, using
     * the account's FollowUp and the account's convention. The row is added only when
     * currentLeadFromDatabase is set, and the click handler asserts that it is still non-null.
     */
    private fun getAdditionalFollowupButton() : View{
        val linearLayout = LinearLayout(mContext)
        val button = Button(getActivity())
        button.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            2f
        )
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.BLACK)
        button.text = activity.getString(R.string.additionalFollowUp)
        button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val followUp = DatabaseManager.getInstance().getFollowUp(DatabaseManager.getInstance().session.selectedAccount)
                val convention = DatabaseManager.getInstance().getSelectedConvention(DatabaseManager.getInstance().session.selectedAccount.id!!.toInt().toString())
                val lead = currentLeadFromDatabase
                SendFollowUpEmail(convention, lead!!, followUp)
            }
        })
        linearLayout.addView(button)
        return linearLayout

    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Receives the server result for a lead posted from Save. A failed post starts a lead sync
     * through AnalyticsHelper, and a null response throws on the !! check.
     */
    override fun PostLeadComplete(response: PostLeadResponse?) {
        if (!response!!.Success) {
            AnalyticsHelper.getInstance(activity).StartSyncLead()
        }
    }

    /**
     * Records the follow-up with AnalyticsHelper, then passes the convention, lead, the
     * follow-up's media list, an empty category list, the form dialog and the delegate to
     * Utility.shareIntent, together with the default shared preferences.
     */
    private fun SendFollowUpEmail(convention : Convention, lead : Lead, followUp1 : FollowUp){
        AnalyticsHelper.TrackFollowUp(followUp1, mContext)
        val preferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        Utility.shareIntent("", activity, activity, convention, preferences, followUp1, lead, ArrayList(followUp1.getMedias()), ArrayList<Category>(), mAlertDialog, leadAlertDelegate)

    }

    /**
     * Shows a card image in a titleless Dialog, turned 90 degrees; a missing file shows nothing.
     * The no-title feature is requested before setContentView because Android rejects window
     * features requested after content is added.
     */
    private fun viewBusinessCard(card : File){
        if (card.exists()){
            val builder = Dialog(mContext)
            val inflater = View.inflate(mContext, R.layout.image_modal, null)
            builder.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE);
            val button = inflater.findViewById<Button>(R.id.dismissBusinessCardImage)
            button.setOnClickListener(View.OnClickListener { builder.dismiss() })
            val imageView = inflater.findViewById<ImageView>(R.id.BusinessCardImage)
            val bp = Utility.FileToBitmap(card)
            val rotated = rotateBmp(bp)
            imageView.setImageBitmap(rotated)
            builder.setContentView(inflater)
            builder.show()
        }
    }

    /**
     * Returns a new bitmap rotated 90 degrees clockwise with filtering, so width and height swap:
     * a 1000 by 600 photo comes out 600 by 1000.
     */
    private fun rotateBmp(bleep : Bitmap):Bitmap{
        val matrix = Matrix()
        matrix.postRotate(90f)
        return Bitmap.createBitmap(bleep, 0, 0, bleep.width, bleep.height, matrix, true)
    }

    /**
     * Opens the card scanner with RESULT_CODE_BUSINESSCARD. showNewForm is set to false first, so
     * a later showLeadForm reshows this dialog with its entries instead of a blank form. The
     * backOfCard extra marks a back-side scan, and leadGUID tells the scanner which stored lead,
     * if any, the form is editing.
     */
    private fun launchBusinessCardScanningActivity(isBack : Boolean){
        var intent = Intent(mContext, LeadCaptureCardScanningActivity::class.java)
        showNewForm = false
        if(isBack)
            intent.putExtra("backOfCard", true)
        intent.putExtra("fromNewLeadForm", true)
        intent.putExtra("leadGUID", leadGUID)
        activity.startActivityForResult(intent, RESULT_CODE_BUSINESSCARD)
    }

    /**
     * Creates and stores a new lead from the form. createLeadData inserts a lead first; then, if
     * getLeads for the convention is not empty, its last element is the lead the responses attach
     * to. Unsaved card images are copied to that lead's guid names, and one LeadResponse per field
     * is added. The card images are then added as keyed Base64 responses, the delegate is told,
     * and the unsaved images are deleted.
     */
    fun saveItems(convention: Convention, curView: View) : Lead{
        val fields = DatabaseManager.getInstance().getLeadFieldsFromConvention(convention.convention_id)
        val responses = ArrayList<LeadResponse>()
        var lead = createLeadData()
        val leads = DatabaseManager.getInstance().getLeads(convention.convention_id)
        if (leads.size > 0) lead = leads[leads.size - 1]
        val mediaStorageDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)
        val businessCardFileFront = File(mediaStorageDir.path + File.separator + "businessCardFront%s.jpg")
        val businessCardFileBack = File(mediaStorageDir.path + File.separator + "businessCardBack%s.jpg")
        val buinessCardFront = File(mediaStorageDir.path + File.separator + String.format("businessCardFront%s.jpg", lead.guid.toString()))
        val buinessCardBack = File(mediaStorageDir.path + File.separator + String.format("businessCardBack%s.jpg", lead.guid.toString()))
        if (businessCardFileFront.exists()) businessCardFileFront.copyTo(buinessCardFront, true, DEFAULT_BUFFER_SIZE)
        if (businessCardFileBack.exists()) businessCardFileBack.copyTo(buinessCardBack, true, DEFAULT_BUFFER_SIZE)
        for (field in fields) {
            val response = LeadResponse()
            response.lead = lead
            response.leadField = field
            // A field named "email" in any case, or whose name contains "email", sets lead.url to
            // its text. Both branches do the same thing, so the last such field wins: "Email"
            // followed by "Work Email" leaves the Work Email text.
            if (field.controltype == "textfield" || field.controltype == "textarea" || field.controltype == "optin") {
                val eT = curView.findViewById<EditText>(Integer.parseInt(field.formfield_id))
                response.response = eT.text.toString()
                if (field.name.toLowerCase() != "email") {
                    if (field.name.toLowerCase().contains("email"))
                        lead.url = eT.text.toString()
                } else
                    lead.url = eT.text.toString()
            } else if (field.controltype == "multi_select") {
                // Selected option ids are joined with ";" in selection order, so ["12","15"]
                // becomes "12;15". A field with no entry saves "".
                var string = ""
                if (selectedHashMap.containsKey(field.formfield_id)) {
                    val response_list = selectedHashMap[field.formfield_id]
                    var isFirstResponse = true
                    for (response_string in response_list!!) {
                        if (isFirstResponse) {
                            string = response_string
                            isFirstResponse = false
                        } else
                            string += ";$response_string"
                    }
                }
                response.response = string
            } else if (field.controltype == "select") {
                // The spinner's chosen label is matched to an option name, ignoring case, and the
                // option id is saved. The blank first row matches no option, so the response keeps
                // LeadResponse's default value.
                val s = curView.findViewById<CustomSpinner>(Integer.parseInt(field.formfield_id))
                for (option in s.available_options) {
                    if (option.name.toLowerCase() == s.selectedItem.toString().toLowerCase()) {
                        response.response = option.option_id
                    }
                }
            } else if (field.controltype == "combo_box") {
                // Typed text that names an option, ignoring case, saves that option's id; any
                // other text is saved as typed. For example, "acme" with an option "ACME" of id 7
                // saves "7", while "Acme Ltd" saves "Acme Ltd".
                val cEt = curView.findViewById<CustomAutoCompleteTextView>(Integer.parseInt(field.formfield_id));
                var found = false
                val text = cEt.text.toString()
                for (option in cEt.available_options) {
                    if (option.name.toLowerCase() == text.toLowerCase()) {
                        response.response = option.option_id
                        found = true
                    }
                }
                if (!found) response.response = text
            } else if (field.controltype == "multi_select_check_box") {
                var string = ""
                if (selectedHashMap.containsKey(field.formfield_id)) {
                    val response_list = selectedHashMap[field.formfield_id]
                    var isFirstResponse = true
                    for (response_string in response_list!!) {
                        if (isFirstResponse) {
                            string = response_string
                            isFirstResponse = false
                        } else
                            string += ";$response_string"
                    }
                }
                response.response = string
            } else if (field.controltype == "multi_select_radio" || field.controltype == "single_select_radio" || field.controltype == "single_select_check_box") {
                var string = ""
                if (selectedHashMap.containsKey(field.formfield_id)) {
                    val response_list = selectedHashMap[field.formfield_id]
                    var isFirstResponse = true
                    for (response_string in response_list!!) {
                        if (isFirstResponse) {
                            string = response_string
                            isFirstResponse = false
                        } else
                            string += ";$response_string"
                    }
                }
                response.response = string
            }
            DatabaseManager.getInstance().addLeadResponse(response)
            responses.add(response)
        }
        // Card images are stored after the field responses, as extra responses keyed
        // "business_card_image_back" and "business_card_image" that hold the whole file as
        // single-line Base64.
        if (businessCardFileBack.exists()) {
            val bitArray = Utility.FileToBiteArray(businessCardFileBack)
            val imageString = Base64.encodeToString(bitArray, Base64.NO_WRAP)
            val backOfCard = getLeadResponseWithParamValue(lead, "business_card_image_back", imageString)
            DatabaseManager.getInstance().addLeadResponse(backOfCard)
            responses.add(backOfCard)
        }
        if (businessCardFileFront.exists()) {
            val bitArray = Utility.FileToBiteArray(businessCardFileFront)
            val imageString = Base64.encodeToString(bitArray, Base64.NO_WRAP)
            val backOfCard = getLeadResponseWithParamValue(lead, "business_card_image", imageString)
            DatabaseManager.getInstance().addLeadResponse(backOfCard)
            responses.add(backOfCard)
        }
        // leadResponses is replaced by the list built here, so it holds exactly the responses
        // added in this call.
        lead.leadResponses = responses
        if (leadAlertDelegate != null)
            leadAlertDelegate!!.leadAlertJustSavedThisLead(lead)
        clearBusinessCardImages()
        return lead
    }

    /**
     * Updates a stored lead from the form. Only responses the lead already has are revisited, each
     * matched to its row by formfield id, and a response that differs from the form takes the new
     * value. The lead is marked unsent at the start, so it is sent again even when nothing
     * changed. The method then updates the lead, tells the delegate and deletes unsaved card
     * images. The guid must match a stored lead, since the lookup is asserted non-null.
     */
    fun saveItems(curView: View, lead_id: UUID) {
        val lead = DatabaseManager.getInstance().getLeadByGuid(lead_id)
        val responses = ArrayList<LeadResponse>()
        lead!!.setSentServer(false)
        for (response in lead.leadResponses) {
            val field = response.leadField
            // Responses with no leadField, such as the keyed card image responses, are skipped and
            // are not in the list assigned back at the end.
            if (field != null) {
                if (field.controltype == "textfield" || field.controltype == "textarea" || field.controltype == "optin") {
                    val eT = curView.findViewById<View>(Integer.parseInt(field.formfield_id)) as EditText
                    if (response.response != eT.text.toString()) {
                        response.response = eT.text.toString()
                        lead.setSentServer(false)
                        if (field.name.toLowerCase() != "email") {
                            if (field.name.toLowerCase().contains("email"))
                                lead.url = eT.text.toString()
                        } else
                            lead.url = eT.text.toString()
                    }
                } else if (field.controltype == "multi_select") {
                    var string = ""
                    if (selectedHashMap.containsKey(field.formfield_id)) {
                        val response_list = selectedHashMap[field.formfield_id]
                        var isFirstResponse = true
                        for (response_string in response_list!!) {
                            if (isFirstResponse) {
                                string = response_string
                                isFirstResponse = false
                            } else
                                string += ";$response_string"
                        }
                    }
                    if (response.response != string) {
                        response.response = string
                        lead.setSentServer(false)
                    }
                } else if (field.controltype == "select") {
                    val s = curView.findViewById<CustomSpinner>(Integer.parseInt(field.formfield_id))
                    // Position 0 is the blank row, so choosing it clears a saved answer to "".
                    if (s.selectedItemPosition == 0 && response.response != "") {
                        response.response = ""
                        lead.setSentServer(false)
                    }
                    for (option in s.available_options) {
                        if (option.name.toLowerCase() == s.selectedItem.toString().toLowerCase()) {
                            if (response.response != option.option_id) {
                                response.response = option.option_id
                                lead.setSentServer(false)
                            }
                        }
                    }
                } else if (field.controltype == "combo_box") {
                    // Unlike the other types, a combo box answer is rewritten on every save, even
                    // when its value has not changed.
                    val cEt = curView.findViewById<CustomAutoCompleteTextView>(Integer.parseInt(field.formfield_id));
                    var found = false
                    val text = cEt.text.toString()
                    for (option in cEt.available_options) {
                        if (option.name.toLowerCase() == text.toLowerCase()) {
                            response.response = option.option_id
                            lead.setSentServer(false)
                            found = true
                        }
                    }
                    if (!found) {
                        response.response = text
                        lead.setSentServer(false)
                    }
                } else if (field.controltype == "multi_select_check_box") {
                    var string = ""
                    if (selectedHashMap.containsKey(field.formfield_id)) {
                        val response_list = selectedHashMap[field.formfield_id]
                        var isFirstResponse = true
                        for (response_string in response_list!!) {
                            if (isFirstResponse) {
                                string = response_string
                                isFirstResponse = false
                            } else
                                string += ";$response_string"
                        }
                    }
                    if (response.response != string) {
                        response.response = string
                        lead.setSentServer(false)
                    }
                } else if (field.controltype == "multi_select_radio" || field.controltype == "single_select_radio" || field.controltype == "single_select_check_box") {
                    var string = ""
                    if (selectedHashMap.containsKey(field.formfield_id)) {
                        val response_list = selectedHashMap[field.formfield_id]
                        var isFirstResponse = true
                        for (response_string in response_list!!) {
                            if (isFirstResponse) {
                                string = response_string
                                isFirstResponse = false
                            } else
                                string += ";$response_string"
                        }
                    }
                    if (response.response != string) {
                        response.response = string
                        lead.setSentServer(false)
                    }
                }
                DatabaseManager.getInstance().updateLeadResponse(response)
                responses.add(response)
            }
        }
        lead.leadResponses = responses
        DatabaseManager.getInstance().updateLead(lead)
        if (leadAlertDelegate != null)
            leadAlertDelegate!!.leadAlertJustSavedThisLead(lead)
        clearBusinessCardImages()
    }

    /**
     * Deletes only the unsaved "%s" card files. Copies already saved under a lead's guid stay.
     */
    private fun clearBusinessCardImages() {
        clearBusinessCardBackImage()
        clearBusinessCardFrontImage()
    }

    private fun clearBusinessCardFrontImage() {
        val mediaStorageDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)
        val front = File(mediaStorageDir.path + File.separator + "businessCardFront%s.jpg")
        if (front.exists()){
            front.delete()
        }
    }

    private fun clearBusinessCardBackImage() {
        val mediaStorageDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG)
        val back = File(mediaStorageDir.path + File.separator + "businessCardBack%s.jpg")
        if (back.exists()){
            back.delete()
        }
    }

    /**
     * Builds a response tied to the lead by key instead of by form field, with its id set to the
     * lead's id. saveItems uses it to store the card image data.
     */
    private fun getLeadResponseWithParamValue(lead: Lead, param: String, value: String): LeadResponse {
        val response = LeadResponse()
        response.setLead(lead)
        response.id = lead.id
        response.setKey(param)
        response.setResponse(value)
        return response
    }

    /**
     * Builds a row of tappable option buttons. A dependent field takes its options from the
     * parent's current selection, or has none when the parent has no entry; other fields get all
     * their options. The starting selection comes from the first source present: the scan entry,
     * the stored selectedHashMap value, the API value by field name, then the default value. The
     * matched option ids unconditionally overwrite this field's selectedHashMap entry, even with
     * an empty list.
     */
    private fun getButtonField(formfield: LeadField, selectedButtonBackgroundResource: Int, unSelectedButtonBackgroundResource: Int, isMultiSelect: Boolean): View{
        val linearLayout = LinearLayout(mContext)
        linearLayout.addView(addFieldName(formfield))
        val children: List<LeadFieldOption>?
        if (formfield.isDependent) {
            val parentFormliedId = formfield.parent_formfield_id
            children = if (selectedHashMap.containsKey(parentFormliedId)) {
                val lastSelection = selectedHashMap[parentFormliedId]
                DatabaseManager.getInstance().getSelectedLeadFieldOptions(parentFormliedId, lastSelection)
            } else {
                ArrayList()
            }
        } else {
            val convention_id = formfield.lead_capture_convention_id
            val formfield_id = formfield.formfield_id

            children = DatabaseManager.getInstance().getLeadFieldOptions(convention_id, formfield_id)
        }

        val selection = ArrayList<String>()
        // The scan entry is used only when the index is between 0 and scanArray.size minus 1.
        // Index 2 with three entries reads the third entry; index -1 or 3 falls through to the
        // next source.
        if (formfield.scan_string_index.toInt() > -1 && this.scanArray.size > 0 && formfield.scan_string_index.toInt() < this.scanArray.size) {
            val splittedString0 = scanArray[formfield.scan_string_index]
            // A scan entry can name several options separated by ";". Each part is trimmed before
            // it is matched against option names.
            val split = splittedString0.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in split) {
                selection.add(item.trim { it <= ' ' })
            }
        } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
            val sel = selectedHashMap[formfield.formfield_id]
            // Only the first list element is split, since a stored lead keeps its ids as one
            // joined string: ["12;15"] gives ids 12 and 15, and each is looked up to its option
            // name.
            val split = sel!!.firstOrNull().orEmpty().split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in split) {
                val option = DatabaseManager.getInstance().getLeadFieldOption(DatabaseManager.getInstance().getSelectedConvention().convention_id.toString(), formfield.formfield_id, item)
                selection.add(option.name.trim { it <= ' ' })
            }
        } else if (leadValuesFromApi.containsKey(formfield.name)) {
            val s = leadValuesFromApi[formfield.name]!!

            val ocr_selection = s.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in ocr_selection) {
                selection.add(item)
            }
        } else if (formfield.defaultValue != null && formfield.defaultValue != "") {
            val defaultValue = formfield.defaultValue
            selection.add(defaultValue)
        }
        val selected = ArrayList<String>()
        for (option in children!!) {
            option.name = option.name.trim { it <= ' ' }
            if (selection.contains(option.name)) {
                selected.add(option.option_id)
            }
        }

        // After this line, the entry holds option ids only. A stored ["12;15"] becomes ["12","15"]
        // when both options exist, which is the form the click handlers and saveItems expect.
        selectedHashMap[formfield.formfield_id] = selected

        val spinner = ModusFormFieldFlowLayout(
                mContext,
                isMultiSelect,
                unSelectedButtonBackgroundResource,
                selectedButtonBackgroundResource
        )
        val list = createFormFieldListMenuItems(children, selection)
        for (item in list) {
            val buttonTitle = item.name
            val tag = item.leadFieldOption!!.option_id
            val image = buildRadioOption(buttonTitle!!, "#000000", tag!!, item.isSelected, spinner)
            image.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap edits the list in selectedHashMap in place: a selected option is
                    // removed, and any other option is added, after the list is cleared for
                    // single-select groups. The row is then redrawn, and fields that depend on
                    // this one are refreshed.
                    val selection = if (selectedHashMap.containsKey(formfield.formfield_id)) {
                        selectedHashMap[formfield.formfield_id]
                    } else {
                        ArrayList<String>()
                    }
                    if (selection != null) {
                        if (selection.contains(item.leadFieldOption!!.option_id)){
                            selection.remove(item.leadFieldOption!!.option_id)
                            selectedHashMap[formfield.formfield_id] = selection
                        }else{
                            if (!spinner.IsMultiSelect())
                                selection.clear()
                            selection.add(item.leadFieldOption!!.option_id)
                            selectedHashMap[formfield.formfield_id] = selection
                        }
                        updateButtonField(formfield)
                        updateViewsWithDependentId(formfield.formfield_id!!)
                    }
                }
            })
            spinner.addView(image)
        }
        // With options, the group wraps its buttons; with none, it fills the row height. Both use
        // weight 2 beside the label's weight 1.
        if (children.size > 0) {
            spinner.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    2f
            )
        } else {
            spinner.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2f
            )
        }

        spinner.setPadding(0,10,0,0)
        // The group's id is the formfield id, so updateButtonField, updateChildButtonField and the
        // Save check can find it. The id must parse as an Int.
        spinner.setId(Integer.parseInt(formfield.formfield_id.toString()))
        linearLayout.addView(spinner)
        return linearLayout
    }

    /**
     * Redraws a button group from selectedHashMap alone, without scan, API or default values. The
     * options are reloaded, the selected ids are turned back into names, and each button is
     * rebuilt with the same tap handling as getButtonField.
     */
    private fun updateButtonField(formfield: LeadField){
        val spinner = mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id.toString())) as ModusFormFieldFlowLayout
        val children: List<LeadFieldOption>?
        if (formfield.isDependent) {
            val parentFieldId = formfield.parent_formfield_id
            children = if (selectedHashMap.containsKey(parentFieldId)) {
                val parentSelection = selectedHashMap[parentFieldId]
                DatabaseManager.getInstance().getSelectedLeadFieldOptions(parentFieldId, parentSelection)
            } else {
                ArrayList()
            }
        } else {
            val convention_id = formfield.lead_capture_convention_id
            val formfield_id = formfield.formfield_id
            children = DatabaseManager.getInstance().getLeadFieldOptions(convention_id, formfield_id)
        }
        spinner.removeAllViews()
        val selection = ArrayList<String>()
        if (selectedHashMap.containsKey(formfield.formfield_id) && selectedHashMap[formfield.formfield_id] != null) {
            if (selectedHashMap[formfield.formfield_id]!!.size > 0) {
                for (s in selectedHashMap[formfield.formfield_id]!!) {
                    val option = DatabaseManager.getInstance().getLeadFieldOption(DatabaseManager.getInstance().selectedConvention.convention_id.toString(), formfield.formfield_id, s)
                    selection.add(option.name.trim { it <= ' ' })
                }
            }
        }
        val list = createFormFieldListMenuItems(children!!, selection)
        for (item in list) {
            val buttonTitle = item.name
            val tag = item.leadFieldOption!!.option_id
            val image = buildRadioOption(buttonTitle!!, "#000000", tag!!, item.isSelected, spinner)
            image.setOnClickListener(object  : View.OnClickListener{
                override fun onClick(v: View?) {
                    val selection = if (selectedHashMap.containsKey(formfield.formfield_id)) {
                        selectedHashMap[formfield.formfield_id]
                    } else {
                        ArrayList()
                    }
                    if (selection != null) {
                        if (selection.contains(item.leadFieldOption!!.option_id)){
                            selection.remove(item.leadFieldOption!!.option_id)
                            selectedHashMap[formfield.formfield_id] = selection
                        }else{
                            if (!spinner.IsMultiSelect())
                                selection.clear()
                            selection.add(item.leadFieldOption!!.option_id)
                            selectedHashMap[formfield.formfield_id] = selection
                        }
                        updateButtonField(formfield)
                        updateViewsWithDependentId(formfield.formfield_id!!)
                    }
                }
            })
            spinner.addView(image)
        }
        if (children.size > 0) {
            spinner.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
        } else {
            spinner.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f)
        }
    }

    /**
     * Inflates the selected or unselected layout stored on the group, then styles it according to
     * the layout's kind. When styling raises NoSuchFieldError, the error is caught and the button
     * keeps its inflated look. The text is set after styling.
     */
    private fun buildRadioOption(text: String, hex: String, optionId: String, isSelected: Boolean, spinnerView: ModusFormFieldFlowLayout): View{
        val button =  if (isSelected)
            View.inflate(mContext, spinnerView.selectedButtonBackgroundResource, null)
        else
            View.inflate(mContext, spinnerView.unSelectedButtonBackgroundResource, null)

        val textView = button.findViewById<TextViewWithFont>(R.id.textView)
        // tint the checkmark icon if the button has one, otherwise color the button background
        try {
            val checkmarkWrapper = button.findViewById<ImageView>(R.id.icon)
            if (isSelected && checkmarkWrapper != null) {
                val background = checkmarkWrapper.background
                DrawableCompat.setTint(background, Utility.hexToColor(DatabaseManager.getInstance().session
                        .selectedAccount.theme.color))
            } else if (checkmarkWrapper == null) {
                val shape = (button.background as GradientDrawable)
                if (isSelected) {
                    shape.setColor(Utility.hexToColor(DatabaseManager.getInstance().session
                            .selectedAccount.theme.color))
                    textView.setTextColor(Color.WHITE)
                } else {
                    shape.setColor(Utility.hexToColor("EEEEEE"))
                    textView.setTextColor(Color.BLACK)
                }
            }
        } catch (ex: NoSuchFieldError) {
        }

        textView.setText(text, TextView.BufferType.NORMAL)
        return button
    }

    /**
     * Sorts the options in place by their natural order, trims each name, and marks an item
     * selected when its trimmed name is in selectedOptions. Matching is by name, so two options
     * with the same name are selected together.
     */
    private fun createFormFieldListMenuItems(options: List<LeadFieldOption>, selectedOptions: ArrayList<String>): ArrayList<FormFieldOptionMenuItem> {
        val menuItems = ArrayList<FormFieldOptionMenuItem>()
        Collections.sort(options)
        for (option in options) {
            option.setName(option.name.trim { it <= ' ' })
            val formFieldMenuItem = FormFieldOptionMenuItem(option.name, selectedOptions.contains(option.name), option)

            menuItems.add(formFieldMenuItem)
        }

        return menuItems
    }

    /**
     * Builds a MultiSpinner row; a separate CustomSpinner only supplies its background. The
     * options are sorted, and they and the starting selection come from the same sources, in the
     * same order, as in getButtonField. Unlike there, the field's selectedHashMap entry is
     * replaced only when at least one option matches. The listener stores the chosen ids and
     * refreshes dependent fields; a touch takes focus, and gaining focus opens the picker.
     */
    private fun getMultiSelectView(formfield: LeadField, index: Int): View {
        val multiSpinner = MultiSpinner(mContext, true)
        multiSpinner.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        )
        val linearLayout = LinearLayout(mContext)
        linearLayout.addView(addFieldName(formfield))
        val spinnerBackground = CustomSpinner(mContext)
        spinnerBackground.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        )

        val children: List<LeadFieldOption>?
        if (formfield.isDependent) {
            val parentFieldId = formfield.parent_formfield_id
            children = if (selectedHashMap.containsKey(parentFieldId)) {
                val parentSelection = selectedHashMap[parentFieldId]
                DatabaseManager.getInstance().getSelectedLeadFieldOptions(parentFieldId, parentSelection)
            } else {
                ArrayList()
            }
        } else {
            val convention_id = formfield.lead_capture_convention_id
            val formfield_id = formfield.formfield_id
            children = DatabaseManager.getInstance().getLeadFieldOptions(convention_id, formfield_id)
        }
        Collections.sort(children)
        multiSpinner.available_options = children
        val items = ArrayList<String>() // string value of all options
        val selection = ArrayList<String>() // string value of all selected items

        val selected = BooleanArray(children!!.size)
        if (formfield.scan_string_index.toInt() > -1 && this.scanArray.size > 0 && formfield.scan_string_index.toInt() < this.scanArray.size) {
            val splittedString0 = scanArray[formfield.scan_string_index]
            val split = splittedString0.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in split) {
                selection.add(item.trim { it <= ' ' })
            }
        } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
            val sel = selectedHashMap[formfield.formfield_id]
            val split = sel!!.firstOrNull().orEmpty().split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in split) {
                val option = DatabaseManager.getInstance().getLeadFieldOption(DatabaseManager.getInstance().getSelectedConvention().convention_id.toString(), formfield.formfield_id!!, item)
                selection.add(option.name.trim { it <= ' ' })
            }
        } else if (leadValuesFromApi.containsKey(formfield.name)) {
            val s = leadValuesFromApi[formfield.name]
            val ocr_selection = s!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (item in ocr_selection) {
                selection.add(item)
            }
        } else if (formfield.defaultValue != null && formfield.defaultValue != "") {
            val defaultValue = formfield.defaultValue
            selection.add(defaultValue)
        }
        var counter = 0
        for (option in children) {
            option.name = option.name.trim { it <= ' ' }
            items.add(option.name)
            if (selection.contains(option.name)) {
                selected[counter] = true
                multiSpinner.getSelected_options().add(option)
            }
            counter++
        }

        if (multiSpinner.getSelected_options().size > 0) {
            val selected_choices = ArrayList<String>()
            for (option in multiSpinner.getSelected_options()) {
                selected_choices.add(option.option_id)
            }
            selectedHashMap[formfield.formfield_id] = selected_choices
        }
        multiSpinner.setItems(
                "Nothing selected",
                multiSpinner.getSelected_options()
        )
        multiSpinner.setMultiSpinnerListener(object : MultiSpinner.MultiSpinnerListener {

            override fun onItemsSelected(selected: BooleanArray?) {

            }
            override fun didSelectItems(selectedOptions: ArrayList<LeadFieldOption>?) {
                val selected_choices = ArrayList<String>()
                for (option in selectedOptions!!) {
                    selected_choices.add(option.option_id)
                }
                selectedHashMap[formfield.formfield_id] = selected_choices
                updateViewsWithDependentId(formfield.formfield_id!!)
            }
        })

        multiSpinner.setOnTouchListener(View.OnTouchListener { _, _ ->
            multiSpinner.requestFocus()
            false
        })
        multiSpinner.setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) multiSpinner.performClick()
        })
        multiSpinner.setView(mainView)
        multiSpinner.background = spinnerBackground.background
        multiSpinner.isFocusableInTouchMode = true
        multiSpinner.id = Integer.parseInt(formfield.formfield_id!!)

        linearLayout.addView(multiSpinner)
        return linearLayout
    }

    /**
     * Builds a single-choice spinner row. The adapter list starts with an empty row, so option i
     * sits at position i+1. The starting value is the whole scan entry, the name of the stored
     * first option id, the API value or the default, in that order, and it is matched to option
     * names ignoring case. For example, options Red and Blue with the value "blue" give
     * selectedIndex 1 and position 2.
     */
    private fun getSelectView(formfield: LeadField, index: Int): View {
        val linearLayout = LinearLayout(mContext)
        linearLayout.addView(addFieldName(formfield))
        val spinner = CustomSpinner(mContext)
        spinner.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        )
        val children: List<LeadFieldOption>?
        if (formfield.isDependent) {
            val parentFieldId = formfield.parent_formfield_id
            children = if (selectedHashMap.containsKey(parentFieldId)) {
                val parentSelection = selectedHashMap[parentFieldId]
                DatabaseManager.getInstance().getSelectedLeadFieldOptions(parentFieldId, parentSelection)
            } else {
                ArrayList()
            }
        } else {
            val convention_id = formfield.lead_capture_convention_id
            val formfield_id = formfield.formfield_id
            children = DatabaseManager.getInstance().getLeadFieldOptions(convention_id, formfield_id)
        }
        spinner.available_options = children
        var selection = ArrayList<String>()
        var selectionOption = ""
        val convention = DatabaseManager.getInstance().getSelectedConvention(DatabaseManager.getInstance().session.selectedAccount.id!!.toInt().toString())
        if (formfield.scan_string_index.toInt() > -1 && this.scanArray.size > 0 && formfield.scan_string_index.toInt() < this.scanArray.size) {
            selectionOption = this.scanArray[formfield.scan_string_index]
        } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
            val sel = selectedHashMap[formfield.formfield_id]
            if (sel != null && sel[0] != null) {
                if (DatabaseManager.getInstance().getLeadFieldOption(convention.convention_id.toString(), formfield.formfield_id, sel[0]) != null) {
                    val option = DatabaseManager.getInstance().getLeadFieldOption(convention.convention_id.toString(), formfield.formfield_id, sel[0])
                    selectionOption = option.name
                }
            }
        } else if (leadValuesFromApi.containsKey(formfield.name)) {
            selectionOption = leadValuesFromApi[formfield.name]!!
        } else if (formfield.defaultValue != null && formfield.defaultValue != "") {
            val defaultValue = formfield.defaultValue
            selectionOption = defaultValue
        }
        selection.add("")
        var counter = 0
        var selectedIndex = -1
        for (option in children!!) {
            selection.add(option.name)
            if (option.name.toLowerCase() == selectionOption.toLowerCase()) {
                // A match also stores the option id for the field; if several names match, the
                // last one wins.
                selectedHashMap[formfield.formfield_id] = arrayListOf(option.option_id)
                selectedIndex = counter
            }
            counter++
        }
        val adapter = AutoCompleteAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, selection)
        spinner.adapter = adapter
        // Touching the spinner hides the soft keyboard, and gaining focus opens the dropdown.
        spinner.setOnTouchListener(View.OnTouchListener { view, _ ->
            Utility.hideKeyboardFrom(view.context, view)
            false
        })
        spinner.isFocusableInTouchMode = true
        spinner.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) spinner.performClick()
        }
        // The final position, shifted by one for the blank row, is set after the listener is
        // attached. Because selectedHashMap already holds that option id, onItemSelected returns
        // early for it without refreshing dependent fields.
        spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Position 0 removes the field's entry and refreshes dependent fields. Any other
                // position uses the option at position-1: from available_options when
                // parent_formfield_id parses to a non-zero value, or from the options captured at
                // build time otherwise. Picking the stored option again returns early. The key
                // written is the option's own formfield_id.
                if (position != 0) {
                    val option: LeadFieldOption?
                    if (Integer.parseInt(formfield.parent_formfield_id!!) != 0) {
                        option = spinner.available_options[position - 1]
                        if (selectedHashMap.containsKey(option.formfield_id) && selectedHashMap[option.formfield_id]!![0] == option.option_id) {
                            Utility.hideKeyboardFrom(activity, mainView)
                            return
                        }
                        selectedHashMap[option.formfield_id!!] = arrayListOf(option.option_id)
                        updateViewsWithDependentId(option.formfield_id!!)
                    } else {
                        if (selectedHashMap.containsKey(children[position - 1].formfield_id) && selectedHashMap[children[position - 1].formfield_id]!![0] == children[position - 1].option_id) {
                            Utility.hideKeyboardFrom(activity, mainView)
                            return
                        }
                        selectedHashMap[children[position - 1].formfield_id!!] = arrayListOf(children[position - 1].option_id)
                        updateViewsWithDependentId(children[position - 1].formfield_id!!)
                    }
                } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
                    selectedHashMap.remove(formfield.formfield_id)
                    updateViewsWithDependentId(formfield.formfield_id!!)
                }
                Utility.hideKeyboardFrom(activity, mainView)
            }
        }
        if (selectedIndex >= 0) {
            spinner.setSelection(selectedIndex + 1)
        }

        spinner.setId(Integer.parseInt(formfield.formfield_id!!))
        linearLayout.addView(spinner)
        return linearLayout
    }

    /**
     * Builds a combo box row that accepts free text. Starting values follow the select row's
     * order, except that a stored value which is not an option id is shown as raw text. The
     * dropdown opens on focus or click, after one typed character, with a height of 600.
     */
    private fun getComboBoxView(formfield: LeadField, index: Int): View {
        val linearLayout = LinearLayout(mContext)
        linearLayout.addView(addFieldName(formfield))
        val spinnerForBackground = CustomSpinner(mContext)
        val spinner = CustomAutoCompleteTextView(mContext)
        spinner.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        )
        val children: List<LeadFieldOption>?
        if (formfield.isDependent) {
            val parentFieldId = formfield.parent_formfield_id
            children = if (selectedHashMap.containsKey(parentFieldId)) {
                val parentSelection = selectedHashMap[parentFieldId]
                DatabaseManager.getInstance().getSelectedLeadFieldOptions(parentFieldId, parentSelection)
            } else {
                ArrayList()
            }
        } else {
            val convention_id = formfield.lead_capture_convention_id
            val formfield_id = formfield.formfield_id
            children = DatabaseManager.getInstance().getLeadFieldOptions(convention_id, formfield_id)
        }
        spinner.available_options = children
        var selection = ArrayList<String>()
        var selectionValue = ""
        val convention = DatabaseManager.getInstance().getSelectedConvention(DatabaseManager.getInstance().session.selectedAccount.id!!.toInt().toString())
        if (formfield.scan_string_index.toInt() > -1 && this.scanArray.size > 0 && formfield.scan_string_index.toInt() < this.scanArray.size) {
            selectionValue = this.scanArray[formfield.scan_string_index]
        } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
            val sel = selectedHashMap[formfield.formfield_id]
            val option: LeadFieldOption?
            if (DatabaseManager.getInstance().getLeadFieldOption(convention.convention_id.toString(), formfield.formfield_id!!, sel!![0]) != null) {
                option = DatabaseManager.getInstance().getLeadFieldOption(convention.convention_id.toString(), formfield.formfield_id!!, sel[0])
                selectionValue = option.name
            } else {
                selectionValue = selectedHashMap[formfield.formfield_id]!![0]
            }
        } else if (leadValuesFromApi.containsKey(formfield.name)) {
            selectionValue = leadValuesFromApi[formfield.name]!!
        } else if (formfield.defaultValue != null && formfield.defaultValue != "") {
            val defaultValue = formfield.defaultValue
            selectionValue = defaultValue
        }
        selection.add("")
        var counter = 0
        var selectedIndex = -1
        for (option in children!!) {
            selection.add(option.name)
            if (option.name.toLowerCase() == selectionValue.toLowerCase()) {
                selectedHashMap[formfield.formfield_id] = arrayListOf(option.option_id)
                selectedIndex = counter
            }

            counter++
        }
        // A matching option fills the text with its name, with the cursor at the end. Unmatched
        // non-empty text is shown as it is.
        if (selectedIndex >= 0 && children.size > 0) {
            val selectedOption = children[selectedIndex]
            spinner.setText(selectedOption.name.toString())
            spinner.setSelection(spinner.text.length)
            spinner.setSelectedItem(selectedOption.name.toString())
            spinner.setSelectedItemPosition(selectedIndex + 1)
        } else if (selectionValue != "") {
            spinner.setSelectedItem(selectionValue)
            spinner.setText(selectionValue)
        }

        val adapter = AutoCompleteAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, selection)
        spinner.setAdapter(adapter)
        spinner.setThreshold(1)
        spinner.setDropDownHeight(600)
        spinner.setShowAlways(true)
        spinner.background = spinnerForBackground.background
        spinner.setDropDownAnchor(spinner.id)
        spinner.setTextColor(Utility.hexToColor("#000000"))
        spinner.setOnTouchListener(View.OnTouchListener { view, _ ->
            view.requestFocus()
            false
        })
        spinner.isFocusableInTouchMode = true
        spinner.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) spinner.showDropDown()
        }
        spinner.setOnClickListener(View.OnClickListener { spinner.showDropDown() })
        // Items are matched to options by exact name. Picking the stored option again returns
        // early, an unknown name changes nothing, and the blank item removes the entry and
        // refreshes dependent fields. Typed text is not stored here; saveItems reads it from the
        // view.
        spinner.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val selectedValue = adapter.getItem(position)
            if (selectedValue != "") {
                var option1: LeadFieldOption? = null
                for (option2 in spinner.available_options) {
                    if (selectedValue == option2.name)
                        option1 = option2
                }
                if (option1 != null) {
                    if (selectedHashMap.containsKey(option1.formfield_id) && selectedHashMap[option1.formfield_id]!![0] == option1.option_id) {
                        Utility.hideKeyboardFrom(activity, mainView)
                        return@OnItemClickListener
                    }
                    selectedHashMap[option1.formfield_id!!] = arrayListOf(option1.option_id)
                    updateViewsWithDependentId(option1.formfield_id!!)
                }
            } else if (selectedHashMap.containsKey(formfield.formfield_id)) {
                selectedHashMap.remove(formfield.formfield_id)
                updateViewsWithDependentId(formfield.formfield_id!!)
            }
            Utility.hideKeyboardFrom(activity, mainView)
        }
        spinner.setId(Integer.parseInt(formfield.formfield_id!!))
        linearLayout.addView(spinner)
        return linearLayout
    }

    /**
     * Refreshes every field whose parent is formfield_id, using the refresh that fits its control
     * type; text-like fields are not refreshed. The refresh methods do not call this method
     * themselves.
     */
    private fun updateViewsWithDependentId(formfield_id: String){
        for (formfield in DatabaseManager.getInstance().getLeadFieldsWithParentFormId(formfield_id)) {
            when {
                formfield.controltype == "select" -> updateSelectViewWithId(formfield)
                formfield.controltype == "combo_box" -> updateComboBoxViewWithId(formfield)
                formfield.controltype == "multi_select" -> updateMultiSelectViewWithId(formfield)
                formfield.controltype == "multi_select_check_box" || formfield.controltype == "multi_select_radio" || formfield.controltype == "single_select_radio" || formfield.controltype == "single_select_check_box" -> updateChildButtonField(formfield)
            }
        }
    }

    /**
     * Reloads a dependent button group for its parent's current selection; with no parent entry,
     * nothing changes. Selected ids missing from the new options are removed from selectedHashMap.
     * For example, a selection of ["5","9"] with new options that contain only 9 becomes ["9"],
     * and button 9 is drawn selected.
     */
    private fun updateChildButtonField(formfield: LeadField){
        val spinner  = mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!)) as ModusFormFieldFlowLayout
        if (selectedHashMap.containsKey(formfield.parent_formfield_id)) {
            val parent_selected_array = selectedHashMap[formfield.parent_formfield_id]
            val children = DatabaseManager.getInstance().getSelectedLeadFieldOptions(formfield.parent_formfield_id, parent_selected_array)
            spinner.removeAllViews()
            val selection = ArrayList<String>()
            if (selectedHashMap.containsKey(formfield.formfield_id)) {
                val toRemove = ArrayList<String>()
                for(option_id in selectedHashMap[formfield.formfield_id]!!) {
                    val option = DatabaseManager.getInstance().getLeadFieldOption(DatabaseManager.getInstance().getSelectedConvention().convention_id.toString(), formfield.formfield_id!!, option_id)
                    var inselection = false
                    for (child in children){
                        if (option.option_id == child.option_id){
                            inselection = true
                        }
                    }
                    if (inselection) {
                        selection.add(option.name.trim { it <= ' ' })
                    }else{
                        toRemove.add(option_id)
                    }
                }
                selectedHashMap[formfield.formfield_id]!!.removeAll{el->toRemove.any{ el == it } }
            }
            val list = createFormFieldListMenuItems(children, selection)
            for (item in list) {
                val buttonTitle = item.name
                var tag = item.leadFieldOption!!.option_id
                val image = buildRadioOption(buttonTitle!!, "#000000", tag!!, item.isSelected, spinner)
                image.setOnClickListener(object  : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val selection = if (selectedHashMap.containsKey(formfield.formfield_id)) {
                            selectedHashMap[formfield.formfield_id]
                        } else {
                            ArrayList<String>()
                        }
                        if (selection != null) {
                            if (selection.contains(item.leadFieldOption!!.option_id)){
                                selection.remove(item.leadFieldOption!!.option_id)
                                selectedHashMap[formfield.formfield_id] = selection
                            }else{
                                if (!spinner.IsMultiSelect())
                                    selection.clear()
                                selection.add(item.leadFieldOption!!.option_id)
                                selectedHashMap[formfield.formfield_id] = selection
                            }
                            updateButtonField(formfield)
                            updateViewsWithDependentId(formfield.formfield_id!!)
                        }
                    }
                })
                spinner.addView(image)
            }
            if (children.size > 0) {
                spinner.layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        2f
                )
            } else {
                spinner.layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2f
                )
            }
        }
    }

    /**
     * Points a dependent multi spinner at its parent's current options and keeps only the selected
     * options that are among them. With no parent entry, nothing changes.
     */
    private fun updateMultiSelectViewWithId(formfield: LeadField){
        val spinner = mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!)) as MultiSpinner
        if (selectedHashMap.containsKey(formfield.parent_formfield_id)) {
            val parentSelection = selectedHashMap[formfield.parent_formfield_id]
            val children = DatabaseManager.getInstance().getSelectedLeadFieldOptions(formfield.parent_formfield_id, parentSelection)
            spinner.available_options = children
            val current_selection = selectedHashMap[formfield.formfield_id]
            spinner.getSelected_options().clear()
            if (current_selection != null) {
                for (option in children){
                    if (current_selection.contains(option.option_id)) {
                        spinner.getSelected_options().add(option)
                    }
                }
            }
            spinner.setItems("Nothing selected", spinner.getSelected_options())
        }
    }

    /**
     * Gives a dependent select a new plain ArrayAdapter: a " " first row followed by option names
     * with duplicates dropped, or only " " when the parent has no entry.
     */
    private fun updateSelectViewWithId(formfield: LeadField){
        val spinner = mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!)) as CustomSpinner
        var selection = ArrayList<String>()
        if (selectedHashMap.containsKey(formfield.parent_formfield_id)) {
            val parentSelection = selectedHashMap[formfield.parent_formfield_id]
            val children = DatabaseManager.getInstance().getSelectedLeadFieldOptions(formfield.parent_formfield_id, parentSelection)
            spinner.available_options = children
            selection.add(" ")
            for (option in children!!){
                if (!selection.contains(option.name)) {
                    selection.add(option.name)
                }
            }
            spinner.adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, selection)
        }else {
            spinner.available_options = ArrayList()
            selection.add(" ")
            spinner.adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, selection)
        }
    }

    /**
     * Refills a dependent combo box's existing AutoCompleteAdapter with unique option names, or
     * with none when the parent has no entry, and clears the typed text.
     */
    private fun updateComboBoxViewWithId(formfield: LeadField){
        val spinner = mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!)) as CustomAutoCompleteTextView
        var selection = ArrayList<String>()
        if (selectedHashMap.containsKey(formfield.parent_formfield_id)) {
            val parentSelection = selectedHashMap[formfield.parent_formfield_id]
            val children = DatabaseManager.getInstance().getSelectedLeadFieldOptions(formfield.parent_formfield_id, parentSelection)
            spinner.available_options = children
            for (option in children!!){
                if (!selection.contains(option.name)) {
                    selection.add(option.name)
                }
            }
            val adapter = spinner.getAdapter() as AutoCompleteAdapter
            adapter.setItems(selection)
            spinner.setText("")
        }else {
            spinner.available_options = ArrayList()
            val adapter = spinner.getAdapter() as AutoCompleteAdapter
            adapter.setItems(ArrayList())
            spinner.setText("")
        }
    }
    /**
     * Shows or hides a whole field row by changing the visibility of the parent LinearLayout that
     * each row builder wraps around its view.
     */
    private fun showField(formfield: LeadField){
        val view =  mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!))
        val parent = view.parent as LinearLayout
        parent.visibility = View.VISIBLE
    }
    private fun hideField(formfield: LeadField){
        val view =  mainView.findViewById<View>(Integer.parseInt(formfield.formfield_id!!))
        val parent = view.parent as LinearLayout
        parent.visibility = View.GONE
    }

    /**
     * The label takes weight 1 beside the input's weight 2. Required fields get a trailing "*" and
     * are registered in required_idList here, so Save checks only the required fields whose rows
     * were built through this method.
     */
    private fun addFieldName(formfield: LeadField) : View{
        val textField = TextView(mContext)
        textField.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        )
        textField.gravity = Gravity.TOP
        textField.setPadding(10,5,2,2)
        if (formfield.isRequired){
            var strRequired = String.format("%s%s", formfield.name, "*")
            textField.text = strRequired
            required_idList[formfield.formfield_id!!] = formfield.getControltype()!!
        }else{
            textField.text = formfield.name
        }
        textField.setTextColor(Color.BLACK)
        return textField
    }

    /**
     * The row's weightSum of 3 splits label and input 1 to 2. The EditText's id is the formfield
     * id, and IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to full-screen editing in
     * landscape. A default value is written before updateTextView, which fills only empty fields,
     * so a default takes priority over card, API, stored and scan values.
     */
    private fun getTextView(formfield: LeadField, index: Int): View {
        val linearLayout = LinearLayout(mContext)
        linearLayout.addView(addFieldName(formfield))
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.weightSum = 3f
        linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val eT = EditText(mContext)
        eT.imeOptions = IME_FLAG_NO_EXTRACT_UI
        eT.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        )
        eT.hint = ""
        eT.setTextColor(Color.BLACK)
        eT.id = Integer.parseInt(formfield.formfield_id!!)
        if (formfield.defaultValue != null && formfield.defaultValue != "" && eT.text.isBlank()){
            eT.setText(formfield.defaultValue)
        }
        linearLayout.addView(updateTextView(eT, formfield, index))
        return linearLayout
    }

    /**
     * Fills an empty text field from the first source present: the card value parsed by field
     * name, the API value by field name, the first stored selectedHashMap value, then the scan
     * entry at scan_string_index. Returns the same EditText it was given.
     */
    private fun updateTextView(eT : EditText, formfield: LeadField, index : Int) : View{
        var splittedString1 = businessCard.parseBusinessCard(formfield.name)
        if (eT.text.isEmpty()){
            if (!businessCard.isEmpty() && splittedString1 != ""){
                eT.setText(splittedString1)
            }else if (!leadValuesFromApi[formfield.name].isNullOrEmpty() && !leadValuesFromApi.isEmpty()){
                val ocr_response = leadValuesFromApi[formfield.name]
                eT.setText(ocr_response)
            }else if (selectedHashMap.containsKey(formfield.formfield_id)){
                eT.setText(selectedHashMap[formfield.formfield_id]!![0])
            }else if (formfield.scan_string_index.toInt() > -1 && this.scanArray.size > 0 && formfield.scan_string_index.toInt() < this.scanArray.size){
                eT.setText(scanArray[formfield.scan_string_index.toInt()])
            }
        }
        // For a field named "country" in any case, text that is a key of ocrValues is replaced by
        // that key's value; this runs even when the text was typed earlier.
        if (formfield.name.toLowerCase() == "country"){
            val ocrValue = eT
            if (ocrValues.keys.contains(ocrValue.text.toString())){
                eT.setText(ocrValues[ocrValue.text.toString()].toString())
            }
        }
        return eT
    }

    /**
     * Builds a lead and stores it immediately, with a new random guid, marked unsent, an empty
     * scan string and a UTC timestamp. Consent is copied whenever consent_message is not "", which
     * includes null, and is then cleared.
     */
    private fun createLeadData() : Lead{
        val lead = Lead()
        lead.convention_id = convention.convention_id
        lead.setGuid(UUID.randomUUID())
        lead.setSentServer(false)
        lead.scanString = ""
        lead.date = createDate()

        if (convention.consent_message != ""){
            lead.consent_opt_in = consentResponse
            consentResponse = ""
        }
        DatabaseManager.getInstance().addLead(lead)
        return lead
    }

    /**
     * Formats the current time as yyyy/MM/dd HH:mm:ss in UTC, so stored lead times do not depend
     * on the device's time zone.
     */
    private fun createDate() : String{
        val timeMillis = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(timeMillis))
    }

    /**
     * Fills strLabel from Localizer. It runs only in init, so the dialog title is fixed for this
     * instance.
     */
    private fun setupSTR(){
        strLabel.clear()

        var newStr = Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_LABEL)
        strLabel["leadCaptureLabel"] = newStr

    }

    /**
     * Callbacks from the form. Cancel calls leadGenerationHasBeenCanceled, then
     * leadAlertDialogHasDismissed. Save calls leadAlertJustSavedThisLead from saveItems, then
     * leadAlertDialogHasDismissed. dismissSelf calls only leadAlertDialogHasDismissed.
     */
    interface LeadAlertViewDelegate {

        fun leadGenerationHasBeenCanceled()

        fun leadAlertDialogHasDismissed()

        fun leadAlertJustSavedThisLead(lead : Lead)
    }


    /**
     * Creates the spinner dialog and an initial mainView, so updateForm and the card buttons have
     * views before the first showLeadCaptureForm. It then loads the labels and the country map;
     * the map is cast to HashMap, which throws if Utility returns another type.
     */
    init{
        progressDialog = SpotsDialog.Builder().setContext(this.activity)
                .setTheme(R.style.progressDialogTheme).build()

        mainView = View.inflate(mContext, R.layout.lead_view, null)
        linearLayout = mainView.findViewById<View>((R.id.leadView)) as LinearLayout
        setupSTR()
        ocrValues = Utility.GetOCRCountryHashMap(activity) as HashMap<*, *>
    }


}
