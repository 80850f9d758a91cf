/*
 * Callbacks a split-panel screen's fragments use to report header buttons, category, lead and
 * media selections, followup actions, breadcrumb taps and slideshow requests to their host.
 */
package com.valnotix.adr.util

import android.view.View

import com.valnotix.adr.db.models.Category
import com.valnotix.adr.db.models.Media

import java.util.ArrayList
import java.util.UUID

interface SplitPanelFragmentListener {
    fun onHeaderBackPressed()
    fun onHeaderPlusPressed(categoryId:Int, v:View, isAgendaList:Boolean)
    fun viewPressed(v: View)
    fun onRightButtonPressed(v: View)
    fun onLeftButtonPressed()

    fun categorySelected(categoryId: Int)
    fun categoryItemRemovalSelected(cat: Int)

    /**
     * Leads are identified by UUID here, while categories use Int ids.
     */
    fun leadSelected(categoryId: UUID)

    fun onMediaItemSelected(media: Media)
    fun mediaItemDeleteSelected(media: Media)

    fun sendFollowupNow(media: Media)
    fun addMediaToFollowup(media: Media)

    fun onBreadCrumbPressed(popCount: Int, category: Category)
    fun slideshow(medias:ArrayList<Media>)
}
