/*
 * Shows the model's categories either as a RecyclerView list or as a GridView, chosen by the
 * useGridViewForCategories boolean resource. A CategoryListFragmentModel must be assigned to model
 * before the view is created. Without it, onCreateView and onViewCreated leave the inflated layout
 * unsized and unbound. Once bound, the fragment listens to the model: a weight change re-applies
 * the LinearLayout params, and an edit-mode change rebuilds the list adapter. The rows come from
 * categoryListItems, which is recomputed each time it is read.
 */
package com.valnotix.adr.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valnotix.adr.R
import com.valnotix.adr.adapters.CategoryListAdapter
import com.valnotix.adr.events.Event
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.CategoryListItem
import com.valnotix.adr.util.Utility
import com.valnotix.adr.widgets.CategoryGridViewAdapter

class CategoryListFragment : Fragment() {

    /**
     * Being lateinit, model is checked with isInitialized before the view is bound, but bindViews,
     * categoryListItems and both listeners read it directly and assume it is set.
     */
    lateinit var model: CategoryListFragmentModel
    /**
     * Calls bindViews again so a new CategoryListAdapter picks up the current model.editMode. The
     * view check skips the rebuild while the fragment has no view, because bindViews dereferences
     * view with !!.
     */
    private val updateEditMode = object : EventListener {
        override fun onEvent(event: Event) {
            if (this@CategoryListFragment.view != null) {
                this@CategoryListFragment.bindViews()
            }
        }
    }
    private var gridView: GridView? = null
    private var gridAdapter: CategoryGridViewAdapter? = null
    /**
     * Holds the model that the listeners were registered on, so a view recreated over the same
     * model does not add the listeners a second time.
     */
    private var listenersModel: CategoryListFragmentModel? = null
    /**
     * Uses the same orientation rule as onCreateView, so a weight change behaves like a fresh
     * layout. For example, in landscape with sibling weights 1 and 2, this view gets width 0 plus
     * one third of the parent's free width.
     */
    private val fragmentWeightChanged = object : EventListener {
        override fun onEvent(event: Event) {
            if (this@CategoryListFragment.view == null) return
            // A true hotdog resource or landscape orientation splits side by side (width 0).
            // Otherwise the split is stacked, with height 0 and the weight taken along the height.
            if (resources.getBoolean(R.bool.hotdogStyleMixMediaScreen) || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this@CategoryListFragment.view!!.layoutParams = (LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, model.fragmentWeight))
            } else {
                this@CategoryListFragment.view!!.layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, model.fragmentWeight))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val isActivity = context is Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentCategoryListBinding = inflater.inflate(R.layout.category_list, container, false)
        // The first two branches give the same side-by-side params, so only portrait without the
        // hotdog resource stacks vertically.
        if (this::model.isInitialized) {
            fragmentCategoryListBinding?.apply {
                if (this@CategoryListFragment.resources.getBoolean(R.bool.hotdogStyleMixMediaScreen)) {
                    layoutParams = (LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, model.fragmentWeight))
                } else if (this@CategoryListFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams = (LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, model.fragmentWeight))
                } else {
                    layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, model.fragmentWeight))
                }
            }
        }

        return fragmentCategoryListBinding
    }

    override fun onViewCreated(fragmentCategoryListBinding: View, savedInstanceState: Bundle?) {
        super.onViewCreated(fragmentCategoryListBinding, savedInstanceState)
        try {
            // Binding and registering both happen only when a model is present.
            if (this::model.isInitialized) {
                bindViews()
                if (listenersModel !== model) {
                    listenersModel = model
                    model.addListener(CategoryListFragmentModel.ChangeEvent.FRAGMENT_WEIGHT_CHANGED, fragmentWeightChanged)
                    model.addListener("editModeChanged", updateEditMode)
                }
            }
        } catch (e: NoSuchFieldError) {
            e.printStackTrace()
            Toast.makeText(context, "Missing Necessary View in Heirarchy", Toast.LENGTH_LONG).show()
        }

        //hide down arrow
        var downArrow: ImageView?
        try {
            // The cast assumes downArrow exists in the layout. Only NoSuchFieldError is caught
            // below.
            downArrow = fragmentCategoryListBinding.findViewById<View>(R.id.downArrow) as ImageView
            downArrow.visibility = View.GONE
        } catch (e: NoSuchFieldError) {
            e.printStackTrace()

        }

    }

    /**
     * Rebuilds the adapter from scratch each time it runs. Callers are onViewCreated and every
     * editModeChanged event. It requires a non-null view and an attached activity.
     */
    private fun bindViews() {
        val recyclerView = view!!.findViewById<View>(R.id.rvCategory) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        // In grid mode the RecyclerView is hidden but still gets a layout manager, and no list
        // adapter is created.
        if (resources.getBoolean(R.bool.useGridViewForCategories)) {
            recyclerView.visibility = View.GONE
            initializeGridView()
        } else {
            if (resources.getBoolean((R.bool.useCategoryDividerResource))) {
                val itemDecor = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
                itemDecor.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.category_divider_resource)!!)
                // This check stops repeated bindViews calls from stacking one divider per rebuild.
                // Any existing decoration blocks it, not only this divider.
                if (recyclerView.itemDecorationCount <= 0) {
                    recyclerView.addItemDecoration(itemDecor)
                }
            }
            val adapter = CategoryListAdapter(activity!!,
                    categoryListItems,
                    model.listItemResource, "#FFFFFF", false, true,
                    model.editMode, model.splitPanelListener)
            recyclerView.adapter = adapter
        }
    }

    /**
     * When overrideCategoryListitems is non-empty, it is returned as is, with no colors or
     * separator added. Otherwise it inserts one separator before the first non-featured category
     * that comes after a featured one. For example, featured A, featured B, plain C, plain D gives
     * A, B, separator(C), C, D. A list with no featured category gets no separator.
     */
    private val categoryListItems: ArrayList<CategoryListItem>
        get() {

            if (model.overrideCategoryListitems.size > 0) {
                return model.overrideCategoryListitems
            }

            var isFeaturedCategorySet = false
            var hasSetSeparator = false

            val categoryListItems = ArrayList<CategoryListItem>()
            var colorList: List<String>? = null
            var textColorList: List<String>? = null
            if (activity!!.resources.getBoolean(R.bool.useMultipleColorsForCategories)) {
                colorList = listOf(*activity!!.resources.getStringArray(R.array.categoryColors))
                textColorList = listOf(*activity!!.resources.getStringArray(R.array.categoryTextColors))

            }

            // colorIndex counts real categories only, so a separator does not advance the color
            // sequence. Utility maps the index into each color array.
            var colorIndex = 0
            for (category in model.categories) {
                val item = CategoryListItem()
                item.text = category.name
                item.id = category.id
                if (category.thumbFile != null) {
                    item.thumbnail = (category.thumbFile)
                }
                var color: String
                var textColor: String

                // If either color array is empty, that attribute is left at the item's default.
                if (activity!!.resources.getBoolean(R.bool.useMultipleColorsForCategories)) {
                    // use colors for new list
                    if (colorList != null && !colorList.isEmpty()) {
                        color = colorList[Utility.getIndexForCategoryColors(colorIndex, activity)]
                        item.backgroundColor = (color)
                    }
                    if (textColorList != null && !textColorList.isEmpty()) {
                        textColor = textColorList[Utility.getIndexForCategoryTextColors(colorIndex, activity)]
                        item.textColor = (textColor)
                    }
                    colorIndex++
                }
                val fta = category.featured
                // A null featured value throws here.
                if (fta!!) {
                    isFeaturedCategorySet = true
                }
                if (isFeaturedCategorySet && !fta && !hasSetSeparator) {

                    //add pseudo Item to be Separator
                    val pseudoItem = CategoryListItem()
                    // The separator copies the name, id and thumbnail of the category it precedes.
                    // Only isSeparator distinguishes it.
                    pseudoItem.text = (category.name)
                    pseudoItem.id = (category.id)
                    if (category.thumbFile != null) {
                        pseudoItem.thumbnail = (category.thumbFile)
                    }
                    pseudoItem.isSeparator = true

                    categoryListItems.add(pseudoItem)
                    hasSetSeparator = true
                }

                categoryListItems.add(item)
            }

            return categoryListItems
        }

    private fun initializeGridView() {
        val rootView = view!!
        gridView = rootView.findViewById<View>(R.id.categoryGrid) as GridView?
        if (gridView != null) {
            val metrics = DisplayMetrics()
            val wm = activity!!.windowManager
            wm.defaultDisplay.getMetrics(metrics)
            val width = metrics.widthPixels
            val density = metrics.density

            // Any orientation other than portrait, including undefined, gives two columns.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView!!.numColumns = 1
            } else {
                gridView!!.numColumns = 2
            }

            gridAdapter = CategoryGridViewAdapter(activity,
                    categoryListItems, R.layout.homecategory_listitem)

            gridView!!.adapter = gridAdapter
            gridView!!.visibility = View.VISIBLE
            gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {

                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    gridView!!.setSelection(position)
                    gridView!!.setItemChecked(position, true)
                    val selectedItem = gridView!!.getItemAtPosition(position) as CategoryListItem
                    // Items without a guid are treated as categories and reported by id. Items
                    // with a guid are reported as leads.
                    if (selectedItem.guid == null) {
                        model.splitPanelListener.categorySelected(selectedItem.id)
                    } else {
                        model.splitPanelListener.leadSelected(selectedItem.guid)
                    }
                }
            }
        }
        // Runs whether or not the grid was found, so R.id.webView must exist in the layout.
        val webView = view!!.findViewById<View>(R.id.webView) as WebView
        webView.visibility = View.GONE
    }
}
