/*
 * Handles the result of fetching a lead by GUID, and does all of its work on the UI thread. A
 * returned lead with attributes is mapped against the selected convention, stored, reloaded from
 * the database and made the dialog's current lead. Otherwise the locally stored lead for the
 * runnable's GUID is used, and a toast reports an error if there is none. Whenever a lead is
 * found, each usable stored response is copied into selectedHashMap before the lead capture form
 * is shown.
 */
package com.valnotix.adr.util

import android.widget.Toast
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.ModelMapper
import com.valnotix.adr.db.models.LeadResponse
import com.valnotix.adr.service.GetLeadResponse
import com.valnotix.adr.service.IGetLeadDelegate
import java.util.ArrayList
import java.util.UUID

internal class GuidLeadDelegate(val runnable: GuidLeadRunnable): IGetLeadDelegate {
    override fun GetLeadComplete(getLeadResponse: GetLeadResponse) {
        runnable.dialog.getActivity().runOnUiThread() {
            if (getLeadResponse.lead != null && getLeadResponse.lead.leadAttributes != null) {
                // Persist the fetched lead to the local database

                val lead = ModelMapper.MapLead(DatabaseManager.getInstance()!!.selectedConvention, getLeadResponse.lead)
                // The lead is stored before the lookup below, which reloads it by its GUID.
                DatabaseManager.getInstance()!!.addLead(lead)

                // Reload the stored lead as the current one
                runnable.dialog.currentLeadFromDatabase = DatabaseManager.getInstance()!!.getLeadByGuid(lead.guid)

                for(response in ArrayList<LeadResponse>(runnable.dialog.currentLeadFromDatabase!!.leadResponses)) {
                    if(response != null && response.response != null && response.leadField != null)
                        // Keyed by form field id with a one-item list, so a later response for the
                        // same field replaces an earlier one.
                        runnable.dialog.selectedHashMap.put(response.leadField.formfield_id!!, arrayListOf(response.response))
                }
                // Show the form filled with the fetched responses

                runnable.dialog.showLeadCaptureForm()
                return@runOnUiThread

            } else {
                runnable.dialog.progressDialog.hide()
                // UUID.fromString throws IllegalArgumentException if the runnable's guid is not a
                // valid UUID string.
                var leadFromDatabase = DatabaseManager.getInstance()!!.getLeadByGuid(UUID.fromString(runnable.guid))

                if(leadFromDatabase != null) {
                    runnable.dialog.currentLeadFromDatabase = leadFromDatabase

                    for(response in ArrayList<LeadResponse>(leadFromDatabase!!.leadResponses)) {
                        if(response != null && response.response != null && response.leadField != null)
                            runnable.dialog.selectedHashMap.put(response.leadField.formfield_id!!, arrayListOf(response.response))
                    }

                    runnable.dialog.showLeadCaptureForm()
                } else {
                    Toast.makeText(runnable.dialog.getActivity().applicationContext,
                            runnable.dialog.getActivity().getString(R.string.fetchLeadError),
                            Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
