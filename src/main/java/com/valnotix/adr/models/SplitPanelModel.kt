/*
 * Backs a split panel screen with a header, a category list and a media list, built from a header
 * title and a Theme whose color seeds the header button colors. The setters for the media list,
 * category lists, header texts, placeholder and edit mode each call notifyChange with a
 * ChangeEvent string, so observers can refresh just that part. Other fields are plain settings
 * that send nothing when changed. addHeaderButton and setButtonWithTitleAsSelected drive which
 * header buttons are selected.
 */
package com.valnotix.adr.models

import android.graphics.Color
import com.valnotix.adr.R
import com.valnotix.adr.adapters.GroupTileAdapter
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.Media
import com.valnotix.adr.db.models.Theme
import com.valnotix.adr.util.SettingsManager
import com.valnotix.adr.util.Utility
import com.valnotix.adr.util.enums.MediaMenuItems
import com.valnotix.adr.widgets.AgendaFragment

import java.util.ArrayList

class SplitPanelModel(val headerTitle: String, val theme: Theme) : BaseModel() {

    var agendaListener: AgendaFragment.ViewListener? = null

    var agendaModel: AgendaModel? = null

    var categoryBeingDisplayed: Category? = null
    var editMode: Boolean = false
        set(value) {
            field = value
            notifyChange(ChangeEvent.EDIT_MODE_CHANGED)
        }

    var headerBackgroundResource: Int = 0

    var hideBackButton: Boolean = false
    var hideHeader: Boolean = false

    var overrideGridAdapter: GroupTileAdapter? = null

    /**
     * Colors are looked up by key, so these four key strings must match the ones written by
     * setHeaderButtonColorTheme. By default, selected buttons show white text on the theme color,
     * converted by Utility.hexToColor, and unselected ones show theme-colored text on a
     * transparent background.
     */
    var headerButtonColorMap = hashMapOf<String, Int>("selectedTextColor" to Color.WHITE, "unselectedTextColor" to Utility.hexToColor(theme.color), "selectedBackgroundColor" to Utility.hexToColor(theme.color), "unselectedBackgroundColor" to Color.TRANSPARENT)

    var headerButtons = ArrayList<HeaderButton>()

    /**
     * Sends CATEGORY_LIST_UPDATED only when the list is reassigned; adding to it in place calls no
     * notifyChange. The categories setter sends the same event.
     */
    var overrideCategoryListitems = ArrayList<CategoryListItem>()
        set(value) {
            field = value
            notifyChange(ChangeEvent.CATEGORY_LIST_UPDATED)
        }

    var overrideCategoryName: String = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.HEADER_UPDATE)
        }

    var showHeaderPlus: Boolean = true

    val excludedMediaMenuItems = ArrayList<MediaMenuItems>()

    var medias: List<Media> = emptyList()
        set(value) {
            field = value
            notifyChange(ChangeEvent.MEDIA_LIST_UPDATED)
        }

    var overrideListItemResource: Int = R.layout.category_listitem


    var categories: List<Category> = emptyList()
        set(value) {
            field = value
            notifyChange(ChangeEvent.CATEGORY_LIST_UPDATED)
        }


    var rightButtonText: String = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.HEADER_UPDATE)
        }


    var editModeRightButtonText: String = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.HEADER_UPDATE)
        }


    var placeholderHtml = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.PLACE_HOLDER)
        }

    var leftButtonText = ""
        set(value) {
            field = value
            notifyChange(ChangeEvent.HEADER_UPDATE)
        }

    /**
     * Raw value stored through allowSlideshow. The getter also checks the global setting on every
     * read, so after setting true it can still read false.
     */
    private var allowSlideshowFlag = true
    // Slideshow is only allowed when the global setting does not disable it
    var allowSlideshow: Boolean
        get() {
            return allowSlideshowFlag && !SettingsManager.boolForKey(SettingsManager.Keys.isSlideshowDisabled)
        }
        set(value) {
            allowSlideshowFlag = value
        }


    /**
     * Only the first button added is selected. For example, adding A then B calls
     * setSelected(true) on A only, and B keeps whatever state it came with.
     */
    fun addHeaderButton(button: HeaderButton) {
        if(headerButtons.size == 0) {
            button.setSelected(true)
        }
        headerButtons.add(button)
    }

    fun addHeaderBackgroundResource(bg: Int) {
        headerBackgroundResource = bg
    }

    /**
     * Deselects every button, then selects each one whose buttonTitle equals title. If no title
     * matches, none stays selected; if titles repeat, all matches end up selected.
     */
    fun setButtonWithTitleAsSelected(title: String) {
        for(button in headerButtons) {
            button.setSelected(false)
            if(button.buttonTitle == title) {
                button.setSelected(true)
            }
        }
    }

    fun addExcludedMediaMenuItem(element: MediaMenuItems) {
        excludedMediaMenuItems.add(element)
    }

    /**
     * In this two-color form, the selected background reuses unselectedTextColor and the
     * unselected background is transparent, the same pattern as the defaults.
     */
    fun setHeaderButtonColorTheme(selectedTextColor: Int, unselectedTextColor: Int) {
        headerButtonColorMap.put("selectedTextColor", selectedTextColor)
        headerButtonColorMap.put("unselectedTextColor", unselectedTextColor)
        headerButtonColorMap.put("selectedBackgroundColor", unselectedTextColor)
        headerButtonColorMap.put("unselectedBackgroundColor", Color.TRANSPARENT)
    }

    fun setHeaderButtonColorTheme(selectedTextColor: Int, unselectedTextColor: Int, selectedBackgroundColor: Int, unselectedBackgroundColor: Int) {
        headerButtonColorMap.put("selectedTextColor", selectedTextColor)
        headerButtonColorMap.put("unselectedTextColor", unselectedTextColor)
        headerButtonColorMap.put("selectedBackgroundColor", selectedBackgroundColor)
        headerButtonColorMap.put("unselectedBackgroundColor", unselectedBackgroundColor)
    }

    /**
     * Listeners compare against these strings, and the values differ from the names: for example,
     * MEDIA_LIST_UPDATED holds "mediaListUpdates".
     */
    class ChangeEvent(type: String) : BaseModel.ChangeEvent(type) {
        companion object {
            val EDIT_MODE_CHANGED = "editModeChanged"
            val MEDIA_LIST_UPDATED = "mediaListUpdates"
            val CATEGORY_LIST_UPDATED = "categoryListUpdates"
            val HEADER_UPDATE = "headerUpdate"
            val PLACE_HOLDER = "placeholder"
        }
    }


}
