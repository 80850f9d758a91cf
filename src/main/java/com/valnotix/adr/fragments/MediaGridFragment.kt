/*
 * Shows the model's media list as a grid of tiles. It sizes the fragment inside a weighted
 * LinearLayout, and picks the column count and tile width from resource overrides, orientation and
 * the model's weight. onCreateView sets the layout params. onViewCreated binds the grid and
 * subscribes to the model's "editModeChanged" event, and each such event rebinds the grid while a
 * view exists. The model must be assigned before the view is created; otherwise the view is
 * inflated but never bound or subscribed.
 */
package com.valnotix.adr.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valnotix.adr.R
import com.valnotix.adr.adapters.MediaTileAdapter
import com.valnotix.adr.events.Event
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.MediaGridFragmentModel

class MediaGridFragment : Fragment() {

    /**
     * Assigned by the owner before onCreateView. Every use is guarded with isInitialized, so an
     * unset model leaves an empty, unbound grid.
     */
    lateinit var model: MediaGridFragmentModel

    internal var mediaTileAdapter: MediaTileAdapter? = null

    /**
     * Rebuilds the adapter so the tiles reflect the model's current editMode. The null check
     * matters because bindViews dereferences view with !!, which would throw for events that
     * arrive when no view exists.
     */
    private val updateEditMode = object : EventListener {
        override fun onEvent(event: Event) {
            if (view != null) {
                bindViews()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val act = context is Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.media_tiles, container, false)

        if (::model.isInitialized && v != null) {

            // For side-by-side layouts, width is 0 so the weight splits the horizontal space.
            // Otherwise height is 0 and the weight splits the vertical space.
            if (resources.getBoolean(R.bool.hotdogStyleMixMediaScreen) || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val lp = LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, model.fragmentWeight)
                v.layoutParams = lp
            } else {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, model.fragmentWeight)
                v.layoutParams = lp
            }


        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {

            // Binding happens before subscribing, so the first rebind only comes from a later
            // edit-mode change.
            if (::model.isInitialized) {
                bindViews()
                model.addListener("editModeChanged", updateEditMode)
            }

        } catch (error: NoSuchFieldError) {
            error.printStackTrace()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Toast.makeText(context, "Missing Necessary View in Heirarchy", Toast.LENGTH_LONG).show()

        }

    }

    private fun bindViews() {

        val root = view!!
        val gvTiles = root.findViewById<View>(R.id.gvTiles) as GridView
        val ctx = activity!!
        val metrics = ctx.resources.displayMetrics
        val params = gvTiles.layoutParams as RelativeLayout.LayoutParams
        var pixels: Int = 0
        // set the column count based off of the correct adapter
        var numColumns = 2
        // A weight strictly between 0 and 100 means the grid shares the screen with another panel.
        // Weights of 0, 100 or more take the full-list branch.
        if (model.fragmentWeight > 0 && model.fragmentWeight < 100) {
            //MIX MEDIA
            if (resources.getInteger(R.integer.overrideMediaColumnsMixedMediaCategories) > 0) {
                numColumns = resources.getInteger(R.integer.overrideMediaColumnsMixedMediaCategories)
                gvTiles.numColumns = numColumns
            }

            // This is checked after the general override, so on tablets a positive tablet value
            // wins when both are set.
            if (resources.getBoolean(R.bool.isTablet) && resources.getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesTablet) > 0) {
                numColumns = resources.getInteger(R.integer.overrideMediaColumnsMixedMediaCategoriesTablet)
                gvTiles.numColumns = numColumns
            }

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                // Only the fragment's share of the width is divided. For example, 1920 px at
                // weight 60 with margins of 32 and 3 columns gives (1152 − 32) / 3 = 373 px per
                // tile.
                pixels = ((metrics.widthPixels.toDouble() * (model.fragmentWeight / 100.0) - (params.marginStart + params.marginEnd)) / numColumns.toDouble()).toInt()
            else
                pixels = (metrics.widthPixels - (params.marginStart + params.marginEnd)) / numColumns
        } else {

            //FULL MEDIA LIST
            // without a tablet override, tablets and landscape fall back to the phone override
            if ((resources.getBoolean(R.bool.isTablet) || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && resources.getInteger(R.integer.overrideMediaColumnsTablet) > 0) {
                numColumns = resources.getInteger(R.integer.overrideMediaColumnsTablet)
                gvTiles.numColumns = numColumns

            } else {
                if (resources.getInteger(R.integer.overrideMediaColumns) > 0) {
                    numColumns = resources.getInteger(R.integer.overrideMediaColumns)
                    gvTiles.numColumns = numColumns
                }
            }

            // The whole screen width is used. For example, 1080 px with margins of 24 and 2
            // columns gives 528 px per tile.
            pixels = (metrics.widthPixels - (params.marginStart + params.marginEnd)) / numColumns
        }

        // A model-supplied adapter is reused and only given the new tile width. Otherwise a fresh
        // MediaTileAdapter is built on every bind from the model's current state.
        if (model.overrideGroupAdapter != null) {
            model.overrideGroupAdapter!!.setPixels(pixels)
            gvTiles.adapter = model.overrideGroupAdapter
        } else {
            gvTiles.adapter = MediaTileAdapter(model.mediaList, ctx, model.theme, model.splitPanelListener, model.editMode, pixels, model.excludedMediaMenuItems, model.mixedMedia)
        }


    }

}
