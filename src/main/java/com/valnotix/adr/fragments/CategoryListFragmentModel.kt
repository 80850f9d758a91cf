/*
 * Holds the categories and display settings read by CategoryListFragment. Assigning fragmentWeight
 * or editMode calls notifyChange with a type string, and the fragment has registered listeners for
 * those strings. Every assignment notifies, even one that repeats the current value.
 */
package com.valnotix.adr.fragments

import com.valnotix.adr.R
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.events.SimpleEvent
import com.valnotix.adr.models.BaseModel
import com.valnotix.adr.models.CategoryListItem
import com.valnotix.adr.util.SplitPanelFragmentListener

class CategoryListFragmentModel(val scrollListener: ScrollDelegate) : BaseModel() {

    lateinit var categories: List<Category>
    var fragmentWeight: Float = 0f
        set(value) {
            field = value
            notifyChange(ChangeEvent.FRAGMENT_WEIGHT_CHANGED)
        }
    lateinit var splitPanelListener: SplitPanelFragmentListener
    /**
     * When non-empty, this list replaces the one the fragment builds from categories.
     */
    var overrideCategoryListitems = ArrayList<CategoryListItem>()
    var listItemResource = R.layout.category_listitem
    var editMode: Boolean = false
        set(value) {
            field = value
            // This literal must match the string the fragment registers for, since no constant
            // exists for it.
            notifyChange("editModeChanged")
        }

    class ChangeEvent(type: String) : SimpleEvent(type) {
        companion object {
            val FRAGMENT_WEIGHT_CHANGED = "fragWeightChanged"
        }
    }
}
