/*
 * Builds the home screen's category list as a Fragment: it inflates one of two layouts, sizes its
 * root with LinearLayout weights chosen from boolean resource flags and orientation, then binds a
 * CategoryListModel into either a GridView or a RecyclerView. onCreateView looks up the views and
 * calls bind, which applies styling, margins, padding, placeholder or template HTML and the theme
 * image. The model arrives through setModel, whose two event listeners call bind again, or only
 * refresh the grid adapter, when the category items or theme image change. Grid clicks and the
 * parent category shown at creation are reported through ViewListener.
 */
package com.valnotix.adr.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.valnotix.adr.R
import com.valnotix.adr.activities.HomeActivity
import com.valnotix.adr.adapters.CategoryListAdapter
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.db.models.Category
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.CategoryListItem
import com.valnotix.adr.models.CategoryListModel
import com.valnotix.adr.util.Localizer
import com.valnotix.adr.util.SingletonSyncHelper
import com.valnotix.adr.util.StorageHelper
import com.valnotix.adr.util.Utility
import com.valnotix.adr.widgets.CategoryGridViewAdapter

import java.io.File

class HomeCategoryListFragment : Fragment(), AdapterView.OnItemClickListener {
    private val TAG = "appdataroom"
    private val downloadList = SparseBooleanArray()
    private var isPositionSet = false
    private var linearHeader: View? = null
    private var tvHeader: TextView? = null
    private var tvTitleHeader: TextView? = null
    private var gridView: GridView? = null
    private var rvCategory: RecyclerView? = null
    private var bgContainer: RelativeLayout? = null
    private var isTopLevelShown = true
    private var webView: WebView? = null
    /**
     * Root returned from onCreateView; it is lateinit, so bind and setHeaderText must run only
     * after onCreateView has assigned it.
     */
    private lateinit var mRootView: ViewGroup
    /**
     * Recomputed on every bind: true only in landscape with either of the two variant flags
     * checked at its assignment. It turns on the template HTML splash and the theme image behind
     * the list.
     */
    private var setThemeImageOnCategory = false

    /**
     * Readable across the module, but only this class can assign it.
     */
    internal var mCurCheckPosition = 0
        private set

    /**
     * Must be set before bind reaches the RecyclerView branch, because that path passes
     * viewListener!! to the adapter and throws while it is null; onItemClick and the
     * parent-category report simply skip a null listener.
     */
    private var viewListener: ViewListener? = null
    /**
     * Fired for the model's categoryListCategoryItemsChanged event; the event object is ignored.
     * It acts only while the fragment is attached and isTopLevelShown is true. In grid mode it
     * swaps in a fresh CategoryGridViewAdapter and leaves the rest of the layout alone; otherwise
     * it reruns the full bind.
     */
    private val categoryListModelChangedListener =
        EventListener { event -> if (isAdded && isTopLevelShown) if (resources.getBoolean(R.bool.useGridViewForHomeCategories)) { if (gridView != null) gridView!!.adapter = CategoryGridViewAdapter(activity!!, model?.categoryItems, R.layout.homecategory_listitem) } else bind() }
    private var model: CategoryListModel? = null
    /**
     * Fired for themeImageChanged and always rebinds; bind itself does nothing when no model is
     * set or the fragment is not attached.
     */
    private val themeImageChangedListener = EventListener { event -> bind() }

    fun setViewListener(viewListener: ViewListener) {
        this.viewListener = viewListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "HomeCategoryFragment onCreateView")
        // Reset to true on each view creation, so the items-changed listener rebinds the newly
        // created view.
        isTopLevelShown = true

        inflater.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)

        // The legacy layout wins if either the resource flag or the selected account asks for it.
        // Otherwise home_customlayout is used only in landscape with useCustomHomeLayout on and
        // the overlay flag off; every other case falls back to category_list.
        mRootView = if (resources.getBoolean(R.bool.useLegacyHomeLayout) ||
            DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout
        ) {
            inflater.inflate(R.layout.category_list, container, false) as ViewGroup
        } else if (!resources.getBoolean(R.bool.useCustomHomeLayout) ||
            resources.getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView) ||
            !isLandscape
        ) {
            inflater.inflate(R.layout.category_list, container, false) as ViewGroup
        } else {
            inflater.inflate(R.layout.home_customlayout, container, false) as ViewGroup
        }

        val activityResources = activity!!.resources
        val displayMetrics = activityResources.displayMetrics
        // Screen width in dp: for example 720 px at density 2.0 gives 360, which is below the 361
        // threshold checked in the narrow-landscape branch.
        val screenWidth = displayMetrics.widthPixels / displayMetrics.density
        // The root's parent is treated as a LinearLayout, and these params give the list its
        // weight share of the home screen. Branches are tested in order and the first matching
        // flag wins, so the overlay case, which fills the parent with weight 100, takes precedence
        // over every ratio flag. In landscape the width is 0 so the weight divides horizontal
        // space; in portrait the height is 0 and the weight divides vertical space.
        if (resources.getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView) && !resources.getBoolean(
                R.bool.useLegacyHomeLayout
            ) && !DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout
        ) {
            mRootView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                100f
            )
        } else if (resources.getBoolean(R.bool.homeView_theme60_cat40)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    40f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    40f
                )
            }
        } else if (resources.getBoolean(R.bool.forSibone) || resources.getBoolean(R.bool.forIDDSI)) {
            if (isLandscape) {
                // Narrow landscape screens, under 361 dp wide, get a fixed 100 px width instead of
                // 0, so the list keeps at least that width while its weight still adds any spare
                // room.
                if (screenWidth < 361) {
                    mRootView.layoutParams =
                        LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT, 100f)
                } else {
                    mRootView.layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        100f
                    )
                }
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    40f
                )
            }
        } else if (resources.getBoolean(R.bool.forQnet)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    30f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    30f
                )
            }
        } else if (resources.getBoolean(R.bool.homeView_theme65_cat35)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    65f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    75f
                )
            }
        } else if (resources.getBoolean(R.bool.homeView_theme75_navistar25)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    65f
                )
            }
        } else if (resources.getBoolean(R.bool.homeView_theme75_ic_bus25)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    60f
                )
            }
        } else if (resources.getBoolean(R.bool.homeView_theme40_cat60)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    60f
                )
            }
        } else if (resources.getBoolean(R.bool.homeView_theme55_cat45)) {
            if (isLandscape) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    54f
                )
            }
        } else if (!isLandscape) {
            if (resources.getBoolean(R.bool.sideBySideHomeScreen)) {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    45f
                )
            } else {
                mRootView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    50f
                )
            }
        } else if (isLandscape) {
            mRootView.layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                40f
            )
        }

        // When categories are not downloadable and the model already has a parent category, the
        // listener learns which category is on screen as soon as the view is created; if setModel
        // has not been called yet, nothing is reported.
        if (!DatabaseManager.getInstance().session.isDownloadableCategories &&
            model != null && model!!.parentCategory != null
        ) {
            if (viewListener != null) viewListener!!.onCategoryDisplayed(model!!.parentCategory!!)
        }

        bgContainer = mRootView.findViewById(R.id.categorylist_layout)
        webView = mRootView.findViewById(R.id.webView)
        linearHeader = mRootView.findViewById(R.id.header)
        gridView = mRootView.findViewById(R.id.categoryGrid)
        // findViewById returns null when the inflated layout lacks the id, and getValueOrDefault
        // then substitutes a detached TextView so later code still has an object to use; a
        // NoSuchFieldError from an R id absent at runtime gets the same fallback. The default
        // TextView is created even when the lookup succeeds, because Kotlin evaluates arguments
        // before the call.
        try {
            tvTitleHeader = getValueOrDefault(mRootView.findViewById(R.id.gHeader), TextView(context!!))
        } catch (e: NoSuchFieldError) {
            tvTitleHeader = TextView(context!!)
        }

        // Same fallback for the list: a detached RecyclerView stands in when this layout has no
        // rvCategory.
        try {
            rvCategory = getValueOrDefault(
                mRootView.findViewById(R.id.rvCategory),
                RecyclerView(context!!)
            )
        } catch (e: NoSuchFieldError) {
            rvCategory = RecyclerView(context!!)
        }
        Utility.showLoginReminder(activity as Activity?)

        // Binding here shows a model that was set before the view existed, without waiting for a
        // model event.
        bind()

        return mRootView
    }

    /**
     * Only the GridView registers this fragment as its click listener, in bind, so the position is
     * resolved against the grid's adapter and the item is cast to CategoryListItem. With no
     * listener set, the click is only logged. RecyclerView items go through CategoryListAdapter,
     * which receives the listener directly.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        Log.i(TAG, String.format("Category menu list item click position: %s", position))
        if (viewListener != null) viewListener!!.onMenuItemChanged(
            gridView?.getItemAtPosition(
                position
            ) as CategoryListItem
        )
    }

    /**
     * Applies every model- and flag-driven setting to the views found in onCreateView. It runs
     * again on each model event, so steps that add state guard against repetition, as the divider
     * does. It needs a model and an attached fragment, because resources and context throw when
     * the fragment is detached.
     */
    private fun bind() {
        if (model == null) return
        if (isAdded) {
            // The header view is looked up here rather than in onCreateView, and setHeaderText
            // fills it from the selected account's content group.
            if (resources.getBoolean(R.bool.useHomeCategoryListHeader)) {
                mRootView.setBackgroundColor(Color.TRANSPARENT)
                tvHeader = mRootView.findViewById(R.id.homecategorylist_header)
                if (tvHeader != null) tvHeader!!.visibility = View.VISIBLE
                setHeaderText()
            }

            setThemeImageOnCategory = isLandscape && (resources.getBoolean(R.bool.forSibone) || resources.getBoolean(R.bool.forIDDSI))
            if (linearHeader != null) linearHeader!!.visibility = View.GONE

            // isShowBorders is unwrapped with !!, so once enableBorders is on the model must carry
            // a non-null value, and both border ids must exist in the inflated layout for the
            // casts to succeed.
            if (resources.getBoolean(R.bool.enableBorders) && model?.isShowBorders!!) {
                val topBorder = mRootView.findViewById<View>(R.id.vTopBorder) as View
                val leftBorder = mRootView.findViewById<View>(R.id.vLeftBorder) as View
                topBorder.visibility = View.VISIBLE
                leftBorder.visibility = View.VISIBLE
            }

            if (resources.getBoolean(R.bool.useHomeCategoryDividerResource)) {
                // The itemDecorationCount check keeps repeated binds from stacking a second
                // divider on the same RecyclerView.
                if (rvCategory != null && rvCategory!!.itemDecorationCount == 0) {
                    val dividerItemDecoration =
                        DividerItemDecoration(rvCategory!!.context, DividerItemDecoration.VERTICAL)
                    val divider = ContextCompat.getDrawable(
                        context!!,
                        R.drawable.home_category_divider_resource
                    )
                    dividerItemDecoration.setDrawable(divider!!)
                    rvCategory!!.addItemDecoration(dividerItemDecoration)
                }
            }

            // A homeCategoryWidth of 0 means the list keeps the width from its layout file; any
            // other value is treated as dp.
            if (resources.getInteger(R.integer.homeCategoryWidth) != 0) {
                // The layoutParams property returns the live params of whichever list view is
                // active, so edits change that view's params directly; setLayoutParams reassigns
                // them so the view lays out again.
                val layoutParams = layoutParams
                layoutParams.width = Utility.convertDpToPixel(
                    resources.getInteger(R.integer.homeCategoryWidth).toFloat(), context!!
                ).toInt()
                setLayoutParams(layoutParams)
            }

            val displayMetrics = resources.displayMetrics
            val layoutParams = layoutParams
            if (resources.getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView) && !resources.getBoolean(
                    R.bool.useLegacyHomeLayout
                ) && !DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout
            ) {
                if (resources.getBoolean(R.bool.alignHomeListViewTop)) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }

                // A nonzero divisor places the list a fraction of the screen height down and pins
                // it to the parent bottom: with a 1920 px height and divisor 3 the top margin is
                // 640 px. A nonzero homeCategoryPaddingTop, applied next, replaces that margin.
                if (resources.getInteger(R.integer.homeCategoryDivisor) != 0) {
                    layoutParams.topMargin =
                        displayMetrics.heightPixels / resources.getInteger(R.integer.homeCategoryDivisor)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                if (resources.getInteger(R.integer.homeCategoryPaddingTop) != 0) {
                    layoutParams.topMargin = Utility.convertDpToPixel(
                        resources.getInteger(R.integer.homeCategoryPaddingTop).toFloat(), context!!
                    ).toInt()
                }

                // Both list kinds get the same stacking direction, so the flag holds whichever one
                // is visible. The RecyclerView's layout manager is replaced here, and the later
                // null check in the list branch keeps this one.
                val stackFromBottom = resources.getBoolean(R.bool.stackHomeCategoriesFromBottom)
                gridView?.isStackFromBottom = stackFromBottom
                rvCategory?.layoutManager =
                    LinearLayoutManager(context).apply { stackFromEnd = stackFromBottom }

                // The portrait width is set first and the landscape value overrides it only in
                // landscape; the left margin below follows the same order.
                if (resources.getInteger(R.integer.homeCategoryWidth) != 0) {
                    layoutParams.width = Utility.convertDpToPixel(
                        resources.getInteger(R.integer.homeCategoryWidth).toFloat(),
                        context!!
                    ).toInt()
                }

                if (resources.getInteger(R.integer.homeCategoryWidthLandscape) != 0 && isLandscape) {
                    layoutParams.width = Utility.convertDpToPixel(
                        resources.getInteger(R.integer.homeCategoryWidthLandscape).toFloat(),
                        context!!
                    ).toInt()
                }

                if (resources.getInteger(R.integer.homeCategoryPaddingStart) != 0) {
                    layoutParams.leftMargin = Utility.convertDpToPixel(
                        resources.getInteger(R.integer.homeCategoryPaddingStart).toFloat(),
                        context!!
                    ).toInt()
                }

                if (resources.getInteger(R.integer.homeCategoryPaddingStartLandscape) != 0 && isLandscape) {
                    layoutParams.leftMargin = Utility.convertDpToPixel(
                        resources.getInteger(R.integer.homeCategoryPaddingStartLandscape).toFloat(),
                        context!!
                    ).toInt()
                }

                setLayoutParams(layoutParams)
            }

            // Three cases: non-empty items hide the WebView; empty items during a sync, with
            // useButtonFastSwitcher off, show the model's placeholder HTML, or the localized
            // default when that is null or empty; empty items with no sync leave the WebView as it
            // was. categoryItems is unwrapped with !!, so the model must always hold a list.
            if (!model!!.categoryItems!!.isEmpty()) {
                if (webView != null) webView!!.visibility = View.GONE
                if (resources.getBoolean(R.bool.useTransparentBackgroundForHomeCategoryItems)) {
                    rvCategory?.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.categoryTransparency
                        )
                    )
                }
            } else if (!resources.getBoolean(R.bool.useButtonFastSwitcher) &&
                SingletonSyncHelper.isSyncInProgress()
            ) {
                if (webView != null) webView!!.visibility = View.VISIBLE
                if (model!!.placeholderHTML != null && model!!.placeholderHTML!!.isNotEmpty()) {
                    if (webView != null) webView!!.loadData(
                        model!!.placeholderHTML,
                        "text/html",
                        null
                    )
                } else {
                    if (webView != null) webView!!.loadData(
                        Localizer.Localize(Localizer.Keys.EmptyCategoryPlaceholderHtml),
                        "text/html",
                        null
                    )
                }
            }

            // In the custom landscape layout with the theme image on the category side, a
            // non-empty list also shows an HTML splash built from the template.html asset.
            if (!model!!.categoryItems!!.isEmpty() &&
                !resources.getBoolean(R.bool.useLegacyHomeLayout) &&
                !DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout &&
                resources.getBoolean(R.bool.useCustomHomeLayout) && setThemeImageOnCategory &&
                !DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout
            ) {
                if (webView != null) webView!!.visibility = View.VISIBLE
                val string = Utility.GetContentsOfAssetsFile("template.html")
                // The template receives four positional arguments in this order: a single space,
                // the theme color, the splash title and the splash text. Its format specifiers
                // must match that count and order, or String.format throws or misplaces the
                // values.
                val html = String.format(
                    string, " ", model!!.themeColor, model!!.splashTitle,
                    model!!.splashText
                )
                webView?.setBackgroundColor(Color.TRANSPARENT)
                webView?.loadDataWithBaseURL(
                    "content://" + resources.getString(R.string.cpURL),
                    html, "text/html charset=utf-8", "UTF-8", ""
                )

            }

            // Landscape uses all four landscape values and portrait all four portrait ones. A side
            // left unset for the current orientation gets 0. setPadding takes pixels, so these
            // integers are converted from dp first.
            if (setHomeCategoryPadding()) {
                val paddingStart =
                    if (isLandscape) resources.getInteger(R.integer.homeCategoryPaddingStartLandscape) else resources.getInteger(
                        R.integer.homeCategoryPaddingStart
                    )
                val paddingTop =
                    if (isLandscape) resources.getInteger(R.integer.homeCategoryPaddingTopLandscape) else resources.getInteger(
                        R.integer.homeCategoryPaddingTop
                    )
                val paddingEnd =
                    if (isLandscape) resources.getInteger(R.integer.homeCategoryPaddingEndLandscape) else resources.getInteger(
                        R.integer.homeCategoryPaddingEnd
                    )
                val paddingBottom =
                    if (isLandscape) resources.getInteger(R.integer.homeCategoryPaddingBottomLandscape) else resources.getInteger(
                        R.integer.homeCategoryPaddingBottom
                    )
                rvCategory?.setPadding(
                    Utility.convertDpToPixel(paddingStart.toFloat(), context!!).toInt(),
                    Utility.convertDpToPixel(paddingTop.toFloat(), context!!).toInt(),
                    Utility.convertDpToPixel(paddingEnd.toFloat(), context!!).toInt(),
                    Utility.convertDpToPixel(paddingBottom.toFloat(), context!!).toInt()
                )
            }

            // Runs after the header step, so an explicit list background color overrides the
            // transparent root set when useHomeCategoryListHeader is on.
            if (resources.getBoolean(R.bool.setHomeCategoryListBackgroundColor)) {
                mRootView.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.homeCategoryListBackgroundColor
                    )
                )
            }

            if (resources.getBoolean(R.bool.setHomeContainerBackgroundResource)) {
                if (bgContainer != null) bgContainer!!.setBackgroundResource(R.drawable.home_category_bg)
            }

            // Exactly one of the two list views is made visible. The grid gets this fragment as
            // its click listener and either 1 or 2 columns.
            if (resources.getBoolean(R.bool.useGridViewForHomeCategories)) {
                if (rvCategory != null) rvCategory!!.visibility = View.GONE
                if (gridView != null) {
                    gridView!!.visibility = View.VISIBLE
                    gridView!!.onItemClickListener = this
                    if (gridView != null) {
                        gridView!!.adapter = CategoryGridViewAdapter(
                            activity!!,
                            model?.categoryItems,
                            R.layout.homecategory_listitem
                        )
                    }
                    if (resources.getBoolean(R.bool.defaultOneColumnHomeCategories)) {
                        gridView!!.numColumns = 1
                    } else {
                        gridView!!.numColumns = 2
                    }
                }
            } else {
                if (gridView != null) gridView!!.visibility = View.GONE
                if (rvCategory != null) rvCategory!!.visibility = View.VISIBLE
                // A layout manager is added only if none exists, so the stacking manager set in
                // the overlay block survives.
                if (rvCategory != null && rvCategory!!.layoutManager == null) rvCategory!!.layoutManager =
                    LinearLayoutManager(context)
                // The adapter unwraps categoryItems, themeColor, isGroupShowing and viewListener
                // with !!, so each must be non-null before bind reaches this branch. A new adapter
                // is built on every bind and replaces the previous one.
                val adapter = CategoryListAdapter(
                    activity!!, model!!.categoryItems!!, R.layout.homecategory_listitem,
                    model!!.themeColor!!, false, true, model!!.isGroupShowing!!, viewListener!!
                )
                if (rvCategory != null) rvCategory!!.adapter = adapter
            }

            // The theme image is drawn behind the categories for two variant flags, for
            // setThemeImageOnCategory and for the overlay layout. It is shown only outside both
            // legacy layouts and only when the model has a non-empty image path. The -1 sizes make
            // loadBitmap use its fixed 1024x768 resize.
            if (resources.getBoolean(R.bool.forFGWilson) || resources.getBoolean(R.bool.forPolaris) ||
                setThemeImageOnCategory ||
                resources.getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)
            ) {
                val splashImageDrawableView =
                    mRootView.findViewById<ImageView>(R.id.ivCategoryBackgroundImage)
                if (resources.getBoolean(R.bool.forFGWilson) || resources.getBoolean(R.bool.forPolaris) ||
                    setThemeImageOnCategory ||
                    resources.getBoolean(R.bool.overlayCategoriesOnThemeImageHomeView)
                ) {
                    if (!resources.getBoolean(R.bool.useLegacyHomeLayout) &&
                        !DatabaseManager.getInstance().session.selectedAccount.isUseLegacyLayout &&
                        model!!.themeImagePath != null && model!!.themeImagePath!!.isNotEmpty()
                    ) {
                        this.loadBitmap(
                            model!!.themeImagePath!!,
                            splashImageDrawableView,
                            -1,
                            -1
                        )
                        splashImageDrawableView.visibility = View.VISIBLE
                    }
                }
            }

            // Catching NoSuchFieldError lets a build whose R class lacks tvGroupTitle continue.
            // The title comes from the model's selected content group and is hidden unless
            // customHomeViewGroupTitle is set.
            try {
                val tvGroupTitle = mRootView.findViewById<TextView>(R.id.tvGroupTitle)
                tvGroupTitle.text = model?.selectedContentGroup?.name
                if (resources.getBoolean(R.bool.customHomeViewGroupTitle)) {
                    tvGroupTitle.visibility = View.VISIBLE
                } else {
                    tvGroupTitle.visibility = View.GONE
                }
            } catch (e: NoSuchFieldError) {
                e.printStackTrace()
            }

            // In landscape with the flag checked here, linID takes half the screen width and the
            // list's left margin is a third of that: a 1080 px width gives 540 for the container
            // and 180 for the margin. The other three margins take the landscape padding integers
            // without dp conversion, so they act as pixels. rvCategory's params must be
            // MarginLayoutParams for the cast.
            if (resources.getBoolean(R.bool.forSibone) && isLandscape) {
                val linearID = mRootView.findViewById<View>(R.id.linID)
                val w = resources.displayMetrics.widthPixels / 2
                linearID.layoutParams.width = w
                val v = rvCategory?.layoutParams as ViewGroup.MarginLayoutParams
                v.setMargins(
                    w / 3,
                    resources.getInteger(R.integer.homeCategoryPaddingTopLandscape),
                    resources.getInteger(R.integer.homeCategoryPaddingEndLandscape),
                    resources.getInteger(R.integer.homeCategoryPaddingBottomLandscape)
                )
            }
        }
    }

    /**
     * Stores the model and subscribes both listeners by event name. It does not bind by itself:
     * the view shows the model on the next onCreateView or on the model's next event. Each call
     * adds the listeners to the model passed in, and nothing here removes them from an earlier
     * model.
     */
    fun setModel(model: CategoryListModel) {
        this.model = model
        this.model!!.addListener(
            "categoryListCategoryItemsChanged",
            categoryListModelChangedListener
        )
        this.model!!.addListener(
            "themeImageChanged",
            themeImageChangedListener
        )
    }

    /**
     * This getter and setLayoutParams choose the view with the same flag, so a read and a later
     * write hit the same view. The cast requires that view to sit in a RelativeLayout, which the
     * ALIGN_PARENT rules in bind also rely on.
     */
    private val layoutParams: RelativeLayout.LayoutParams
        get() = if (!resources.getBoolean(R.bool.useGridViewForHomeCategories))
            rvCategory?.layoutParams as RelativeLayout.LayoutParams
        else
            gridView?.layoutParams as RelativeLayout.LayoutParams

    private fun setLayoutParams(params: RelativeLayout.LayoutParams) {
        if (!resources.getBoolean(R.bool.useGridViewForHomeCategories))
            rvCategory?.layoutParams = params
        else
            gridView?.layoutParams = params
    }

    /**
     * The header shows the selected account's content group name after
     * Utility.trimTextInSquareBrackets, so selectedContentGroup must be non-null. Visibility is
     * set again only when the host is a HomeActivity.
     */
    private fun setHeaderText() {
        if (tvHeader != null) tvHeader!!.text =
            Utility.trimTextInSquareBrackets(DatabaseManager.getInstance().session.selectedAccount.selectedContentGroup!!.name)

        if (activity is HomeActivity) if (tvHeader != null) tvHeader!!.visibility = View.VISIBLE

    }

    /**
     * True if any portrait padding integer is nonzero, or if any landscape one is nonzero while in
     * landscape. Portrait values also trigger the padding block in landscape: a portrait start of
     * 8 with every landscape value 0 still runs it and gives zero padding on every side.
     */
    private fun setHomeCategoryPadding(): Boolean =
        resources.getInteger(R.integer.homeCategoryPaddingStart) != 0 ||
                (resources.getInteger(R.integer.homeCategoryPaddingStartLandscape) != 0 && isLandscape) ||
                resources.getInteger(R.integer.homeCategoryPaddingTop) != 0 ||
                (resources.getInteger(R.integer.homeCategoryPaddingTopLandscape) != 0 && isLandscape) ||
                resources.getInteger(R.integer.homeCategoryPaddingEnd) != 0 ||
                (resources.getInteger(R.integer.homeCategoryPaddingEndLandscape) != 0 && isLandscape) ||
                resources.getInteger(R.integer.homeCategoryPaddingBottom) != 0 ||
                (resources.getInteger(R.integer.homeCategoryPaddingBottomLandscape) != 0 && isLandscape)

    /**
     * Read from the fragment's resources on each access, so it follows the current configuration;
     * like every resources access, it throws while the fragment is detached.
     */
    private val isLandscape: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isTopLevelShown(): Boolean = isTopLevelShown

    /**
     * Callbacks to the host: onMenuItemChanged for a clicked grid item and onCategoryDisplayed for
     * the parent category at view creation. The same object is also passed to CategoryListAdapter.
     */
    interface ViewListener {
        fun onMenuItemChanged(menuItem: CategoryListItem)
        fun onCategoryDisplayed(category: Category)
    }

    /**
     * Throws if setModel has not been called.
     */
    fun getModel(): CategoryListModel = model!!

    /**
     * Resolves path relative to StorageHelper.getStorageDir and does nothing when the file is
     * absent. When both sizes are zero or more, the image is resized to them and only ever scaled
     * down; a -1 in either falls back to a fixed 1024x768 resize. The parameters run height then
     * width, while Picasso's resize takes width first.
     */
    fun loadBitmap(path: String, imageView: ImageView, height: Int, width: Int) {
        val file = File(StorageHelper.getStorageDir(activity), path)
        if (file.exists()) {
            if (width > -1 && height > -1) {
                Picasso.with(activity!!).load(file).resize(width, height)
                    .placeholder(R.drawable.thumbnail_placeholder).onlyScaleDown().into(imageView)
            } else {
                // Load the image using Picasso
                Picasso.with(activity!!).load(file) // resize is the size that you'd like to get
                    .resize(1024, 768)
                    // Placeholder image while loading
                    .placeholder(R.drawable.thumbnail_placeholder)
                    // imageView is the imageview that you want to put the bitmap into.
                    .into(imageView)

                Picasso.with(activity!!).load(file) // resize is the size that you'd like to get
                    .resize(1024, 768)
                    // Placeholder image while loading
                    .placeholder(R.drawable.thumbnail_placeholder)
                    // imageView is the imageview that you want to put the bitmap into.
                    .into(imageView)
            }
        }
    }


    /**
     * Returns value unless it is null. Because the caller evaluates defaultValue before the call,
     * the default object is always created.
     */
    fun <T> getValueOrDefault(value: T?, defaultValue: T): T {
        return value ?: defaultValue
    }
}
