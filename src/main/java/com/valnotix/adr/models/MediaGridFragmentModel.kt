/*
 * Holds settings for a media grid fragment, and only editMode sends a change: setting it passes
 * "editModeChanged" to notifyChange. mediaList and splitPanelListener are lateinit, so each must
 * be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.valnotix.adr.models

import com.valnotix.adr.adapters.GroupTileAdapter
import com.valnotix.adr.db.models.Media
import com.valnotix.adr.db.models.Theme
import com.valnotix.adr.fragments.ScrollDelegate
import com.valnotix.adr.util.SplitPanelFragmentListener
import com.valnotix.adr.util.enums.MediaMenuItems

import java.util.ArrayList

class MediaGridFragmentModel(val scrollListener: ScrollDelegate) : BaseModel() {

    var excludedMediaMenuItems = ArrayList<MediaMenuItems>()

    var editMode: Boolean = false
        set(value) {
            field = value
            notifyChange("editModeChanged")
        }

    lateinit var mediaList: List<Media>

    var fragmentWeight: Float = 0f

    var overrideGroupAdapter: GroupTileAdapter? = null

    lateinit var splitPanelListener: SplitPanelFragmentListener

    var theme: Theme? = null

    var mixedMedia: Boolean = false
}
