/*
 * Builds a popup menu of follow-up actions for a lead, with one default entry plus one entry per
 * third-party option that Utility.checkFollowUpOptions reports, each keyed by a FollowupType id. A
 * click records the follow-up with AnalyticsHelper. It then sends the stored follow-up's medias
 * and categories by email, SMS or WhatsApp through Utility. For Outlook and Hangouts it passes the
 * matched option value to the email path. The menu is filled during construction.
 */
package com.valnotix.adr.util

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Convention
import com.valnotix.adr.db.models.FollowUp
import com.valnotix.adr.db.models.Lead
import java.util.ArrayList

class FollowupPopUpOptions(private val activity: Activity, view: View, private val lead: Lead?) : PopupMenu(activity, view) {

	/**
	 * Declared above the init block, so set before the menu is built.
	 */
	private var convention: Convention? = DatabaseManager.getInstance().selectedConvention
	private val followUp: FollowUp = DatabaseManager.getInstance()
			.getFollowUp(DatabaseManager.getInstance().session.selectedAccount)

	fun createPopUpMenu() {

		//add default followup button
		this.menu.add(
				Menu.NONE,
				FollowupType.MENU_FOLLOW_UP.value, Menu.NONE,
				Localizer.Localize(Localizer.Keys.SendFollowupDropDown))

		//get third party follow up options
		val options: HashMap<String, String> = Utility.checkFollowUpOptions(activity)

		//populate popup with third party follow up options
		for (key in options.keys) {

			var intentKey = ""

			// Keys are matched by substring in this order, so a key containing two of the names
			// gets only the first item; a key matching none adds an item with id 0 and an empty
			// title, which no click branch handles.
			when {
				key.contains("whatsapp") ->{
					intentKey = Localizer.Localize(Localizer.Keys.SendFollowupWhatsApp)
					this.menu.add(Menu.NONE, FollowupType.MENU_WHATSAPP.value, Menu.NONE, intentKey)
				}
				key.contains("messages") -> {
					intentKey = Localizer.Localize(Localizer.Keys.SendTextMessageButton)
					this.menu.add(Menu.NONE, FollowupType.MENU_TEXT.value, Menu.NONE, intentKey)
				}
				key.contains("outlook") -> {
					intentKey = Localizer.Localize(Localizer.Keys.SendFollowupOutlook)
					this.menu.add(Menu.NONE, FollowupType.MENU_OUTLOOK.value, Menu.NONE, intentKey)
				}
				key.contains("hangout") -> {
					intentKey = Localizer.Localize(Localizer.Keys.SendFollowupHangouts)
					this.menu.add(Menu.NONE, FollowupType.MENU_HANGOUTS.value, Menu.NONE, intentKey)
				}
				else -> this.menu.add(Menu.NONE, 0, Menu.NONE, intentKey)
			}

		}

		this.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
			override fun onMenuItemClick(item: MenuItem?): Boolean {

				// Tracked for every click, including items with no matching branch.
				AnalyticsHelper.TrackFollowUp(followUp, activity)

				// Medias and categories are copied into new lists on each click.
				when (item!!.itemId) {
					FollowupType.MENU_FOLLOW_UP.value -> Utility.SendEmail(activity,
							convention,
							lead,
							ArrayList(followUp.medias),
							ArrayList(followUp.categories),
							null)

					FollowupType.MENU_TEXT.value -> Utility.sendFollowUpViaSMS(activity, convention, ArrayList(followUp.medias), ArrayList(followUp.categories))

					FollowupType.MENU_WHATSAPP.value -> Utility.sendFollowUpViaWhatsApp(activity, convention, ArrayList(followUp.medias), ArrayList(followUp.categories))

					FollowupType.MENU_OUTLOOK.value -> Utility.SendEmail(activity,
							convention,
							lead,
							ArrayList(followUp.medias),
							ArrayList(followUp.categories),
							options["outlook"])

					FollowupType.MENU_HANGOUTS.value -> Utility.SendEmail(activity,
							convention,
							lead,
							ArrayList(followUp.medias),
							ArrayList(followUp.categories),
							options["hangouts"])
				}

				// Returning true marks the click as consumed.
				return true
			}
		})
	}

	init {
		this.createPopUpMenu()
		// Fetches the follow-up count only when the session has none yet.
		if (DatabaseManager.getInstance().session.tokenCount == null)
			SingletonSyncHelper.getInstance().FetchFollowUpCount()
	}
}
