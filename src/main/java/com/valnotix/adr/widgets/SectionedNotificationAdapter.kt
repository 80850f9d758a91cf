/*
 * Renders a mixed list of section headers and notification entries for a ListView, choosing the
 * layout with item.isSection(). Each row is inflated fresh and convertView is never reused; the
 * ViewHolder only groups view lookups within one call. Clicking an entry opens its url if there is
 * one, reports its id to listener, and marks it viewed in both the row and the entry object.
 * setData swaps the backing list and refreshes the list.
 */
package com.valnotix.adr.widgets

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valnotix.adr.R
import com.valnotix.adr.models.SectionedListEntry
import com.valnotix.adr.models.SectionedListItem
import com.valnotix.adr.models.SectionedListSection
import com.valnotix.adr.views.TextViewWithFont

class SectionedNotificationAdapter(context: Context, resource: Int,
                                   objects: MutableList<SectionedListItem>,
                                   val listener: NotificationListener) : ArrayAdapter<SectionedListItem>(context, resource, objects) {
    private val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * getView and getCount read this field rather than the ArrayAdapter's own storage, so setData
     * changes what is shown.
     */
    private var data: MutableList<SectionedListItem> = objects

    private inner class ViewHolder {
        internal var tvNotificationSubject: TextViewWithFont? = null
        internal var tvNotificationDate: TextViewWithFont? = null
        internal var tvNotificationDescription: TextViewWithFont? = null
        internal var ivNewNotification: ImageView? = null
        internal var sectionHeader: TextView? = null
    }

    interface NotificationListener {
        fun notificationViewed(id: Int)
    }

    /**
     * position indexes data directly. Items that report isSection() must be SectionedListSection
     * and all others SectionedListEntry, or the casts throw.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val item: SectionedListItem = data[position]

        if (item.isSection()) {
            val holder = ViewHolder()
            val sectionView: View = mInflater.inflate(R.layout.sectioned_list_section, null)

            holder.sectionHeader = sectionView.findViewById<View>(R.id.list_item_section_text) as TextView
            val section = item as SectionedListSection
            holder.sectionHeader!!.text = section.title
            return sectionView
        } else {
            val view: View = mInflater.inflate(R.layout.notification_listitem, null)
            val holder: ViewHolder = ViewHolder()
            holder.tvNotificationSubject = view.findViewById<View>(R.id.tvNotificationSubject) as TextViewWithFont
            holder.tvNotificationDate = view.findViewById<View>(R.id.tvNotificationDate) as TextViewWithFont
            holder.tvNotificationDescription = view.findViewById<View>(R.id.tvNotificationDescription) as TextViewWithFont
            holder.ivNewNotification = view.findViewById<View>(R.id.ivNewNotification) as ImageView
            val notificationitem = item as SectionedListEntry
            holder.tvNotificationSubject!!.setText(notificationitem.title)
            holder.tvNotificationDate!!.setText(notificationitem.time)
            holder.tvNotificationDescription!!.setText(notificationitem.description)

            // Unviewed entries show the new-notification indicator, and viewed ones hide it
            // completely.
            if (notificationitem.isViewed) {
                holder.ivNewNotification!!.visibility = View.GONE
            } else {
                holder.ivNewNotification!!.visibility = View.VISIBLE
            }

            // The browser opens first, then the listener is told, then local state is updated. The
            // listener gets the id even when url is null or empty.
            view.setOnClickListener {
                if (!notificationitem.url.isNullOrEmpty()) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse((item as SectionedListEntry).url))
                    ContextCompat.startActivity(this.context, browserIntent, null)
                }

                listener.notificationViewed(notificationitem.id)

                holder.ivNewNotification!!.visibility = View.GONE
                // Changing the entry itself keeps the indicator hidden when the row is inflated
                // again on scroll, until setData replaces the list.
                notificationitem.isViewed = true
            }

            return view
        }
    }

    /**
     * Counts come from data, so the row count follows setData.
     */
    override fun getCount(): Int {
        return data.size
    }

    fun setData(data: List<SectionedListItem>) {
        // The given list is stored as it is, without a copy, and notifyDataSetChanged makes the
        // ListView request every row again.
        this.data = data as MutableList<SectionedListItem>
        this.notifyDataSetChanged()
    }
}
