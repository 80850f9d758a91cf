package com.valnotix.adr.util

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.microsoft.appcenter.distribute.Distribute
import com.microsoft.appcenter.distribute.DistributeListener
import com.microsoft.appcenter.distribute.ReleaseDetails
import com.valnotix.adr.R

/**
 * Replaces App Center's built-in update prompt with an app-styled dialog that reports the user's
 * choice back to Distribute.
 */
class AppCenterUpdateListener : DistributeListener {
    override fun onReleaseAvailable(activity: Activity, releaseDetails: ReleaseDetails): Boolean {
        val versionName: String = releaseDetails.shortVersion
        val versionCode: Int = releaseDetails.version
        val releaseNotes: String? = releaseDetails.releaseNotes
        val releaseNotesUrl: Uri? = releaseDetails.releaseNotesUrl

        // Build our own dialog instead of the App Center default one ...
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.alertDialogNoBar)
        builder.setTitle("Version $versionName available!")
        // Release notes may be null, in which case the dialog shows only the title.
        builder.setMessage(releaseNotes)

        // When we click the "Download" button ...
        builder.setPositiveButton(
            com.microsoft.appcenter.distribute.R.string.appcenter_distribute_update_dialog_download
        ) { dialog, which -> Distribute.notifyUpdateAction(-1) }

        // If not a mandatory update ...
        if (!releaseDetails.isMandatoryUpdate) {

            // When we click the "Postpone" button ...
            builder.setNegativeButton(
                com.microsoft.appcenter.distribute.R.string.appcenter_distribute_update_dialog_postpone
            ) { dialog, which -> Distribute.notifyUpdateAction(-2) }
        }

        // The dialog can only be closed through its buttons ...
        builder.setCancelable(false)

        // Build and show the dialog ...
        builder.create().show()

        // true = we handled the dialog
        return true
    }

}
