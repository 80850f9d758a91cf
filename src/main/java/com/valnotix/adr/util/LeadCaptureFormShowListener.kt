/*
 * Validates required fields when the lead capture dialog's save button is pressed, then saves,
 * uploads or queues the lead and closes the dialog. On show, it replaces the positive button's
 * click handler, so a failed check leaves the dialog open with a toast. Each entry in the helper's
 * required_idList pairs a view id, stored as a string, with a field type. Text-like types are
 * checked by reading the view, and choice types by the helper's selectedHashMap of picked items.
 * Any failing field clears canSave, and the remaining fields are still visited.
 */
package com.valnotix.adr.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.service.ServiceHelper
import com.valnotix.adr.views.CustomAutoCompleteTextView
import com.valnotix.adr.views.CustomSpinner

internal class LeadCaptureFormShowListener(private val leadCaptureHelper: LeadCaptureAlertDialog) : DialogInterface.OnShowListener {
    /**
     * The button is only reachable once the dialog has been shown, hence the hook in onShow;
     * AlertDialog's own button handler would dismiss the dialog even when validation fails.
     */
    override fun onShow(dialogInterface: DialogInterface) {
        leadCaptureHelper.mAlertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val iters = leadCaptureHelper.required_idList!!.keys.iterator()
                // Starts true and can only be cleared; one empty required field is enough to block
                // saving.
                var canSave = true
                while (iters.hasNext()) {
                    val key = iters.next()
                    val type = leadCaptureHelper.required_idList!![key]
                    // Keys without a type are skipped, as are types not matched below.
                    if (type == null) {
                        continue
                    }

                    when (type) {
                        "combo_box" -> {
                            // The key is parsed as a view id; a key that is not a number throws
                            // NumberFormatException.
                            val et = leadCaptureHelper.mainView.findViewById<CustomAutoCompleteTextView>(Integer.parseInt(key))
                            // A field whose view is not in the layout does not block saving.
                            if ((et != null)) {
                                // Typed text is accepted when nothing was picked from the list
                                if ((et.selectedItem == null || et.selectedItem == "") && et.text.toString().length <= 0) {
                                    canSave = false
                                }
                            }
                        }
                        "select" -> {
                            // Blocks when nothing or an empty string is selected; a missing view
                            // is passed over.
                            val e = leadCaptureHelper.mainView.findViewById<CustomSpinner>(Integer.parseInt(key))
                            if ((e != null) && (e.selectedItem == null || e.selectedItem == "")) {
                                canSave = false
                            } else {
                                continue
                            }
                        }
                        "single_select_radio" -> if (leadCaptureHelper.selectedHashMap.containsKey(key)) {
                            // For choice fields, both a missing key and an empty list of picked
                            // items block saving; the same check repeats for every radio, check
                            // box and multi select type.
                            val items = leadCaptureHelper.selectedHashMap[key]!!
                            if (items.size <= 0) {
                                canSave = false
                            }
                        } else {
                            canSave = false
                        }

                        "multi_select_radio" -> if (leadCaptureHelper.selectedHashMap.containsKey(key)) {
                            val items = leadCaptureHelper.selectedHashMap[key]!!
                            if (items.size <= 0) {
                                canSave = false
                            }
                        } else {
                            canSave = false
                        }
                        "single_select_check_box" -> if (leadCaptureHelper.selectedHashMap.containsKey(key)) {
                            val items = leadCaptureHelper.selectedHashMap[key]!!
                            if (items.size <= 0) {
                                canSave = false
                            }
                        } else {
                            canSave = false
                        }
                        "multi_select_check_box" -> if (leadCaptureHelper.selectedHashMap.containsKey(key)) {
                            val items = leadCaptureHelper.selectedHashMap[key]!!
                            if (items.size <= 0) {
                                canSave = false
                            }
                        } else {
                            canSave = false
                        }
                        "multi_select" -> if (leadCaptureHelper.selectedHashMap.containsKey(key)) {
                            val items = leadCaptureHelper.selectedHashMap[key]!!
                            if (items.size <= 0) {
                                canSave = false
                            }
                        } else {
                            canSave = false
                        }
                        "textfield" -> {
                            val et = leadCaptureHelper.mainView.findViewById<EditText>(Integer.parseInt(key))
                            // Trimming drops spaces and control characters, so a field holding
                            // only "  " counts as empty.
                            if ((et != null) && (et.text.toString().trim { it <= ' ' } == "")) {
                                canSave = false
                            } else {
                                continue
                            }
                        }
                        "textarea" -> {
                            val et = leadCaptureHelper.mainView.findViewById<EditText>(Integer.parseInt(key))
                            if ((et != null) && (et.text.toString().trim { it <= ' ' } == "")) {
                                canSave = false
                            } else {
                                continue
                            }
                        }
                        "optin" -> {
                            // Opt-in fields are read as editable text and checked the same way as
                            // text fields.
                            val et = leadCaptureHelper.mainView.findViewById<EditText>(Integer.parseInt(key))
                            if ((et != null) && (et.text.toString().trim { it <= ' ' } == "")) {
                                canSave = false
                            } else {
                                continue
                            }
                        }
                    }
                }

                if (canSave) {
                    // A lead loaded from the database is saved again under its guid; otherwise a
                    // new one is saved under the helper's convention.
                    if (leadCaptureHelper.currentLeadFromDatabase != null) {
                        leadCaptureHelper.saveItems(leadCaptureHelper.mainView, leadCaptureHelper.currentLeadFromDatabase!!.guid)
                    } else {
                        leadCaptureHelper.saveItems(leadCaptureHelper.convention, leadCaptureHelper.mainView)
                    }

                    // Online, the database's leadNotSent result is posted with the helper as
                    // callback; offline, a background sync is started instead.
                    if (Utility.isConnected(leadCaptureHelper.mContext)) {
                        ServiceHelper.PostLead(leadCaptureHelper.mContext, DatabaseManager.getInstance().session.plainAccessToken, DatabaseManager.getInstance().leadNotSent, leadCaptureHelper)
                    } else {
                        AnalyticsHelper.getInstance(leadCaptureHelper.getActivity()).StartSyncLead()
                    }


                    // Closing happens only on the save path, so a blocked save keeps the form
                    // open.
                    leadCaptureHelper.dismissSelf()

                } else {
                    Toast.makeText(leadCaptureHelper.mContext, "Required field empty", Toast.LENGTH_LONG).show()
                }
            }
        }
        )


    }
}
