/*
 * Shows the notifications screen. It reads notifications from DatabaseManager, sorts them with
 * Utility.sortNotificationsByDate into a NotificationsModel, and hands that model to a
 * NotificationsFragment whose listener is this activity. A local broadcast named
 * "new-notification" reloads and re-sorts the whole list into the same model. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.valnotix.adr.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.models.NotificationsModel
import com.valnotix.adr.util.Utility
import com.valnotix.adr.widgets.NotificationsFragment

class NotificationActivity : BaseFragmentContainerActivity(), NotificationsFragment.NotificationFragmentListener {

    lateinit var model: NotificationsModel
    lateinit var notificationFragment: NotificationsFragment

    private val newNotifications = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Replaces the whole list with a fresh sorted read from the database rather than
            // adding just the new item.
            model.notifications = Utility.sortNotificationsByDate(DatabaseManager.getInstance().notifications)
        }
    }

    override fun notificationViewed(notificationID: Int) {
        DatabaseManager.getInstance().updateNotificationAsViewed(notificationID)
        // The bell is refreshed only after the database update, so it reflects the new viewed
        // state.
        updateNotificationBell()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialise the database before the session and notification reads that follow.
        DatabaseManager.init(this)
        setHeaderImage(DatabaseManager.getInstance().session)
        contentView = View.inflate(this, R.layout.home, null)
        setContentView(contentView)

        initializeSideMenu(R.id.sideMenuContainer)

        LocalBroadcastManager.getInstance(this).registerReceiver(
                newNotifications, IntentFilter("new-notification"))

        model = NotificationsModel()
        model.notifications = Utility.sortNotificationsByDate(DatabaseManager.getInstance().notifications)
        model.themeColor = DatabaseManager.getInstance().session.selectedAccount.theme_color
        notificationFragment = NotificationsFragment()
        notificationFragment.setModel(model)
        notificationFragment.listener = this
        showNewFragment(notificationFragment, false, "")
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in onCreate, so broadcasts no longer reach this
        // activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newNotifications)
        super.onDestroy()
    }
}
