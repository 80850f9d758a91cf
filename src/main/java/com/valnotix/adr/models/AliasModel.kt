/*
 * Holds an alias and a phone number. Only assigning alias calls notifyChange, passing
 * ALIAS_CHANGED.
 */
package com.valnotix.adr.models

class AliasModel : BaseModel() {
    var alias: String? = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.ALIAS_CHANGED)
        }

    var phoneNumber: String? = ""

    class ChangeEvent(type: String) : BaseModel.ChangeEvent(type) {
        companion object {
            val ALIAS_CHANGED = "aliasChanged"
        }
    }

}
