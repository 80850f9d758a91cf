/*
 * Shows a model's notifications as a list grouped under day headers, and passes viewed clicks from
 * the list on to a host listener. setModel has to run before the view is created, because bindUI
 * reads the model for the title colour and for the first list build. setModel also subscribes to
 * "notificationsListChanged", so each later change rebuilds the sections and pushes them into the
 * adapter. createSections flattens the notifications into header and entry rows. It adds a header
 * whenever a notification's day differs from the one kept just before it.
 */
package com.valnotix.adr.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.valnotix.adr.R
import com.valnotix.adr.events.Event
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.NotificationsModel
import com.valnotix.adr.models.SectionedListEntry
import com.valnotix.adr.models.SectionedListItem
import com.valnotix.adr.models.SectionedListSection
import com.valnotix.adr.util.Utility
import com.valnotix.adr.views.TextViewWithFont

class NotificationsFragment : Fragment(), SectionedNotificationAdapter.NotificationListener {

    lateinit var notificationsListView: ListView
    lateinit var adapter: SectionedNotificationAdapter

    private lateinit var model: NotificationsModel
    /**
     * Must be assigned before any list row is clicked, because notificationViewed forwards to it
     * without checking.
     */
    lateinit var listener: NotificationFragmentListener

    interface NotificationFragmentListener {
        fun notificationViewed(id: Int)
    }

    override fun notificationViewed(id: Int) {
        listener.notificationViewed(id)
    }

    /**
     * Rebuilds every row from the model and replaces the adapter's list, instead of patching the
     * rows already shown.
     */
    private val updateNotificationsList = object : EventListener {
        override fun onEvent(event: Event) {
            adapter.setData(createSections())
        }
    }

    fun setModel(model: NotificationsModel) {
        this.model = model
        // Each call adds this listener to the model it is given.
        this.model.addListener("notificationsListChanged", updateNotificationsList)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.notifications_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindUI()
    }

    /**
     * Runs from onViewCreated, so view is set here. The title colour is overridden only when the
     * boolean resource is true.
     */
    private fun bindUI() {
        val title = view!!.findViewById<TextViewWithFont>(R.id.title)
        if (resources.getBoolean(R.bool.overrideXMLNotificationTitleColor)) {
            title.setTextColor(Utility.hexToColor(model.themeColor))
        }

        val backButton = view!!.findViewById<ImageView>(R.id.backButton)
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        notificationsListView = view!!.findViewById<View>(R.id.notificationsListView) as ListView
        val data = this.createSections()
        adapter = SectionedNotificationAdapter(context!!, R.layout.notification_listitem, data, this)
        notificationsListView.adapter = adapter
    }

    /**
     * Example: notifications on day A at 9:00, day A at 14:00 and then day B produce header(A),
     * entry, entry, header(B), entry. The first kept notification always gets a header because
     * lastAddedIndex starts at -1. Notifications are compared only with the one before them, so if
     * the model's list is not in day order, one day can get more than one header.
     */
    private fun createSections(): ArrayList<SectionedListItem> {
        val data = ArrayList<SectionedListItem>()

        // Index of the last notification that was actually added. Notifications skipped for a null
        // id never take part in the same-day comparison.
        var lastAddedIndex = -1
        for (notification in model.notifications.withIndex()) {
            // We can't handle anything without an Id, so ignore it
            if (notification.value.notificationId == null) {
                continue
            }
            // If not first item and on the same day, just add content
            if (lastAddedIndex >= 0 && Utility.isSameDay(
                    model.notifications[lastAddedIndex].sentOn,
                    notification.value.sentOn
                )
            ) {
                data.add(
                    SectionedListEntry(notification.value.subject,
                        Utility.formatDateToTime(notification.value.sentOn),
                        notification.value.message,
                        notification.value.url,
                        notification.value.notificationId!!.toInt().toString(),
                        notification.value.viewed)
                )
            } else {
                // Create date header and add first notification object of that day
                data.add(SectionedListSection(Utility.formatDateToMonthAndDay(notification.value.sentOn)))
                data.add(
                    SectionedListEntry(notification.value.subject,
                        Utility.formatDateToTime(notification.value.sentOn),
                        notification.value.message,
                        notification.value.url,
                        notification.value.notificationId!!.toInt().toString(),
                        notification.value.viewed)
                )
            }
            // Updated only after an add, because the null-id branch continues past this line.
            lastAddedIndex = notification.index
        }

        return data
    }
}
