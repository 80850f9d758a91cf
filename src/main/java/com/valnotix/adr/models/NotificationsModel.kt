/*
 * Holds the notification list. Reassigning it calls notifyChange with the same literal string that
 * NOTIFICATIONS_LIST_CHANGED holds, so listeners can match on the constant.
 */
package com.valnotix.adr.models

import com.valnotix.adr.db.models.Notification

class NotificationsModel : BaseModel() {
    var notifications: List<Notification> = emptyList()
        set(value) {
            field = value
            notifyChange("notificationsListChanged")
        }

    class ChangeEvent(type: String) : BaseModel.ChangeEvent(type) {
        companion object {
            const val NOTIFICATIONS_LIST_CHANGED = "notificationsListChanged"
        }
    }
}
