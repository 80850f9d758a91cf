/*
 * Shows a header bar and up to three child fragments (a category list, a media grid and an agenda)
 * in one linear container, or a placeholder web page when there is nothing to show. A
 * SplitPanelModel drives everything and must be assigned before the view is created. onViewCreated
 * binds once and then subscribes to the model's change events, and each event re-runs either the
 * full bind or a narrower header or placeholder update. bind rebuilds the header buttons,
 * breadcrumbs and title, then createSubFragments builds fresh child models, swaps new child
 * fragments into the container and decides whether the placeholder shows. Header taps, breadcrumb
 * taps and slideshow starts go to viewListener, which the child models built here also receive.
 */
package com.valnotix.adr.fragments

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.valnotix.adr.R
import com.valnotix.adr.events.Event
import com.valnotix.adr.events.EventListener
import com.valnotix.adr.models.HeaderButton
import com.valnotix.adr.models.MediaGridFragmentModel
import com.valnotix.adr.models.SplitPanelModel
import com.valnotix.adr.util.Localizer
import com.valnotix.adr.util.SettingsManager
import com.valnotix.adr.util.SingletonSyncHelper
import com.valnotix.adr.util.SplitPanelFragmentListener
import com.valnotix.adr.util.Utility
import com.valnotix.adr.views.ButtonWithFont
import com.valnotix.adr.widgets.AgendaFragment

import java.util.ArrayList
import java.util.Collections

/**
 * Implements ScrollDelegate, but its scroll override at the bottom has an empty body.
 */
class SplitPanelFragment : Fragment(), ScrollDelegate {
    /**
     * Receives back, left, right and plus header presses, slideshow starts and breadcrumb taps,
     * and is handed to the category and media child models, so it has to be set before any binding
     * or click.
     */
    lateinit var viewListener: SplitPanelFragmentListener
    /**
     * Source of all displayed state. If it is still unassigned when onViewCreated runs, nothing is
     * bound and no listeners are registered.
     */
    lateinit var model: SplitPanelModel
    /**
     * Container that child fragments are added to; onViewCreated sets its orientation.
     */
    lateinit var mainSplitView: LinearLayout

    /**
     * Replaced on every createSubFragments call; null means that panel has no content this time.
     */
    private var categoryFragment: CategoryListFragment? = null
    private var contentFragment: MediaGridFragment? = null
    private var agendaFragment: AgendaFragment? = null
    /**
     * Web view taken from the layout and shown instead of the fragment container when there is no
     * content to display.
     */
    private var placeholderView: WebView? = null

    /**
     * Edit mode changes only push the flag down to existing children and refresh the buttons; they
     * do not rebuild fragments.
     */
    private val updateEditMode: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            editModeChanged()
        }
    }

    /**
     * Repeats the placeholder decision made at the end of createSubFragments without rebuilding
     * fragments, and does its view work inside runOnUiThread so it runs on the main thread
     * whichever thread raised the event.
     */
    private val placeholderUpdate: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            // Does nothing once the fragment's view is gone or if the placeholder view was never
            // found.
            if (view != null && placeholderView != null) {
                activity!!.runOnUiThread {
                    // The container wins only if some child fragment exists and there is no agenda
                    // fragment with zero agendas. For example, categories plus an agenda with 0
                    // agendas still fall through to the placeholder.
                    if (categoryFragment != null
                            || contentFragment != null
                            || agendaFragment != null) {

                        if (agendaFragment != null && agendaFragment!!.model.agendas.size <= 0) {
                            // we do not want to show the agenda
                        } else {
                            placeholderView!!.visibility = View.GONE
                            view!!.findViewById<View>(R.id.linearFragmentContainer).visibility = View.VISIBLE
                            return@runOnUiThread
                        }
                    }
                    // Loads model.placeholderHtml unchanged; unlike createSubFragments, this path
                    // never swaps in the sync-in-progress message.
                    placeholderView!!.loadDataWithBaseURL("", model.placeholderHtml, "text/html", "utf-8", null)
                    placeholderView!!.visibility = View.VISIBLE
                    placeholderView!!.requestLayout()
                    view!!.findViewById<View>(R.id.linearFragmentContainer).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Refreshes only buttons and title; breadcrumbs and child fragments are left as they are.
     */
    private val updateHeader: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            if (view != null) {
                setHeaderButtons()
                setHeaderTitle()
            }
        }
    }

    /**
     * A media list change triggers a full bind, which rebuilds every child fragment.
     */
    private val updateMediaList: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            bind()
        }
    }

    /**
     * Category list changes are handled the same way as media changes, with a full rebind.
     */
    private val updateCategoryList: EventListener = object : EventListener {
        override fun onEvent(event: Event) {
            bind()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // The inflated layout must contain the header views, placeholderWebView and
        // linearFragmentContainer that later lookups expect.
        return inflater.inflate(R.layout.linear_fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainSplitView = view.findViewById(R.id.linearFragmentContainer)
        // Panels sit side by side when the resource flag is set or the device is in landscape;
        // otherwise they are stacked vertically.
        if (resources.getBoolean(R.bool.hotdogStyleMixMediaScreen) || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { mainSplitView.orientation = LinearLayout.HORIZONTAL
        } else {
            mainSplitView.orientation = LinearLayout.VERTICAL
        }
        // NoSuchFieldError is raised when an R.id field referenced here is absent at runtime; it
        // is turned into a long toast instead of a crash.
        try {
            // The placeholder is looked up only once, and scripts and DOM storage are enabled so
            // the placeholder HTML can run JavaScript.
            if (placeholderView == null) {
                placeholderView = view.findViewById(R.id.placeholderWebView)
                placeholderView!!.settings.domStorageEnabled = true
                placeholderView!!.settings.javaScriptEnabled = true
            }
            // bind runs before the subscriptions so the current state is drawn first and only
            // later changes arrive through events.
            if (this::model.isInitialized) {
                bind()
                model.addListener("editModeChanged", updateEditMode)
                model.addListener(SplitPanelModel.ChangeEvent.MEDIA_LIST_UPDATED, updateMediaList)
                model.addListener(SplitPanelModel.ChangeEvent.CATEGORY_LIST_UPDATED, updateCategoryList)
                model.addListener(SplitPanelModel.ChangeEvent.HEADER_UPDATE, updateHeader)
                model.addListener(SplitPanelModel.ChangeEvent.PLACE_HOLDER, placeholderUpdate)
            }
        } catch (e: NoSuchFieldError) {
            e.printStackTrace()
            Toast.makeText(context, "Missing Necessary View in Heirarchy", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Copies the panel's edit flag into every child model that exists, then redraws the header
     * buttons, because the slideshow button and the right button text both depend on edit mode.
     */
    private fun editModeChanged() {
        if (contentFragment != null) {
            contentFragment!!.model.editMode = this.model.editMode;
        }
        if (categoryFragment != null) {
            categoryFragment!!.model.editMode = this.model.editMode;
        }
        if (agendaFragment != null) {
            agendaFragment!!.model.isEditMode = this.model.editMode;
        }
        if (view != null) {
            setHeaderButtons()
        }
    }

    /**
     * Keeps the header hidden while it is rebuilt. The background is chosen only after
     * setBreadCrumbText because the breadcrumb-colour branch reads the breadcrumb section's
     * visibility that call sets. The final visibility comes from hideHeader.
     */
    private fun bind() {
        if (view != null) {
            val headerView = view!!.findViewById<View>(R.id.header)!!
            headerView.visibility = View.GONE

            setHeaderButtons()
            setBreadCrumbText()
            setHeaderTitle()
            createSubFragments()

            // A non-zero background resource takes priority. Otherwise the headerColor colour is
            // used, replaced by breadcrumbBackgroundColor when that flag is on and breadcrumbs are
            // visible.
            if (model.headerBackgroundResource != 0) {
                headerView.setBackgroundResource(model.headerBackgroundResource)
            } else {
                headerView.setBackgroundColor(if (ContextCompat.getColor(context!!, R.color.headerColor) != -1) ContextCompat.getColor(context!!, R.color.headerColor) else -1)
                if (resources.getBoolean(R.bool.useSeparateHeaderColorForBreadcrumb)) {
                    if (view!!.findViewById<View>(R.id.headerBreadCrumbSection).visibility == View.VISIBLE) {
                        headerView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.breadcrumbBackgroundColor))
                    }
                }
            }
            if (model.hideHeader) {
                headerView.visibility = View.GONE
            } else {
                headerView.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Rebuilds visibility, colours and click handlers for the slideshow, back, right, left-text
     * and plus buttons. Handlers are set again on each call, replacing earlier ones.
     */
    private fun setHeaderButtons() {
        val sideShowStartButton = view!!.findViewById<Button>(R.id.btnSlideShow)
        val headerLeftButton = view!!.findViewById<ImageView>(R.id.ivBack)
        val headerRightButton = view!!.findViewById<Button>(R.id.linearFragmentContainer_btnRight)
        val headerLeftTextButton = view!!.findViewById<Button>(R.id.linearFragmentContainer_btnLeft)
        val headerPlusButton = view!!.findViewById<ImageView>(R.id.linearFragmentContainer_btnPlus)

        // Text colour and icon filter come from the theme colour unless the override flag is on or
        // the theme has no colour; in either of those cases they come from colour resources.
        var buttonTextColor = Utility.hexToColor(model.theme.color)
        if (activity?.resources!!.getBoolean(R.bool.userHeaderColorOverrides) || model.theme.color == null) {
            buttonTextColor = ContextCompat.getColor(context!!, R.color.buttonTextColor)
        }
        var filterColor = Utility.hexToColor(model.theme.color)
        if (activity?.resources!!.getBoolean(R.bool.userHeaderColorOverrides) || model.theme.color == null) {
            filterColor = ContextCompat.getColor(context!!, R.color.buttonColorFilter)
        }

        // A bgColor of 0 means "leave the XML background alone". With the flag off and a theme
        // colour set, backgrounds stay untouched; a buttonColor resource of 0 would also leave
        // them untouched.
        val bgColor = if (activity?.resources!!.getBoolean(R.bool.userHeaderColorOverrides) || model.theme.color == null) {
            ContextCompat.getColor(context!!, R.color.buttonColor)
        } else {
            0
        }


        sideShowStartButton.visibility = View.GONE
        // Slideshow is offered only when allowed, there is at least one media item and edit mode
        // is off.
        if (model.allowSlideshow && !model.medias.isEmpty() && !model.editMode) {
            sideShowStartButton.visibility = View.VISIBLE
            sideShowStartButton.text = Localizer.Localize(Localizer.Keys.SlideshowButton)

            // When overrideButtonsInXML is true, every colour set in code for these header buttons
            // is skipped and the layout's styling stays in effect.
            if (!resources.getBoolean(R.bool.overrideButtonsInXML)) {
                sideShowStartButton.setTextColor(buttonTextColor)
                if (bgColor != 0)
                    sideShowStartButton.setBackgroundColor(bgColor)
            }

            // This condition uses OR (blank title or a category shown), unlike the breadcrumb
            // builder, which needs both.
            if (resources.getBoolean(R.bool.useDifferentSlideButtonTextColorDuringBreadcrumb) && (model.headerTitle.isBlank() || model.categoryBeingDisplayed != null)) {
                sideShowStartButton.setTextColor(ContextCompat.getColor(context!!, R.color.slideShowButtonTextColorDuringBreadcrumb))
            }

            sideShowStartButton.setOnClickListener {
                val headerTitleSection = view!!.findViewById<View>(R.id.headerTitleSection)
                // ArrayList(...) copies the list, so the listener gets a snapshot it can change
                // without touching model.medias.
                viewListener.slideshow(ArrayList(model.medias))
            }
        }

        // Visible by default and hidden only by hideBackButton; its icon is tinted with
        // filterColor.
        headerLeftButton.visibility = View.VISIBLE
        if (model.hideBackButton) {
            headerLeftButton.visibility = View.GONE
        }

        if (!resources.getBoolean(R.bool.overrideButtonsInXML)) {
            headerLeftButton.setColorFilter(filterColor)
        }
        headerLeftButton.setOnClickListener { viewListener.onHeaderBackPressed() }

        headerRightButton.visibility = View.GONE

        // True if there is any media, category or override item, or an agenda model or grid
        // adapter. With all three lists empty and both references null, it is false.
        var hasData = (model.medias.size + model.categories.size + model.overrideCategoryListitems.size) > 0 || model.agendaModel != null || model.overrideGridAdapter != null
        // The right button needs non-blank text plus either data or text equal to the localized
        // scan-badge label, so that one label still shows on an empty panel. In edit mode a
        // non-blank editModeRightButtonText replaces the text.
        if (!model.rightButtonText.isBlank()
                && (hasData || Localizer.Localize(Localizer.Keys.SCAN_BADGE_BUTTON) == model.rightButtonText)) {
            headerRightButton.visibility = View.VISIBLE
            if (model.editMode && !model.editModeRightButtonText.isBlank()) {
                headerRightButton.text = model.editModeRightButtonText
            } else {
                headerRightButton.text = model.rightButtonText
            }

            if (!resources.getBoolean(R.bool.overrideButtonsInXML)) {
                headerRightButton.setTextColor(buttonTextColor)
                if (bgColor != 0)
                    headerRightButton.setBackgroundColor(bgColor)
            }

            // The pressed button view itself is passed to the listener.
            headerRightButton.setOnClickListener { viewListener.onRightButtonPressed(headerRightButton) }
        }

        headerLeftTextButton.visibility = View.GONE
        // The left text button shows only when leftButtonText is non-blank.
        if (!model.leftButtonText.isBlank()) {
            headerLeftTextButton.visibility = View.VISIBLE
            headerLeftTextButton.text = model.leftButtonText

            if (!resources.getBoolean(R.bool.overrideButtonsInXML)) {
                headerLeftTextButton.setTextColor(buttonTextColor)
                if (bgColor != 0)
                    headerLeftTextButton.setBackgroundColor(bgColor)
            }

            headerLeftTextButton.setOnClickListener { viewListener.onLeftButtonPressed() }
        }

        headerPlusButton.visibility = View.GONE
        // Plus needs showHeaderPlus and data. On click it reports category id 0 when no category
        // is shown, and true as the last argument when an agenda model is present.
        if (model.showHeaderPlus && hasData) {
            headerPlusButton.visibility = View.VISIBLE
            if (!resources.getBoolean(R.bool.overrideButtonsInXML)) {
                headerPlusButton.setColorFilter(filterColor)
            }

            headerPlusButton.setOnClickListener {
                val categoryId = if (model.categoryBeingDisplayed != null) model.categoryBeingDisplayed!!.id else 0

                if (model.agendaModel != null) {
                    viewListener.onHeaderPlusPressed(categoryId, headerPlusButton, true)
                } else {
                    viewListener.onHeaderPlusPressed(categoryId, headerPlusButton, false)
                }
            }
        }
    }

    /**
     * Chooses the title colour in stages. The theme colour is replaced by headerTextColor when
     * that resource is non-zero or the theme has no colour. With the custom flag on, a background
     * resource forces headerTextColor, and otherwise a theme colour wins again. Example: flag off,
     * theme colour set, headerTextColor non-zero gives headerTextColor.
     */
    private fun setHeaderTitle() {
        val headerTitleView = view!!.findViewById<TextView>(R.id.tvHeaderText)!!
        var headerTitleColor = Utility.hexToColor(model.theme.color)

        // A detached TextView stands in when categoryTitle is absent, so later writes to
        // categoryTextView have a target but no visible effect.
        var categoryTextView = TextView(activity!!.applicationContext)
        try {
            if (view!!.findViewById<View>(R.id.categoryTitle) != null)
                categoryTextView = view!!.findViewById<View>(R.id.categoryTitle)!! as TextView
        } catch (e: NoSuchFieldError) {
            categoryTextView = TextView(activity!!.applicationContext)
            e.printStackTrace()
        }

        if (ContextCompat.getColor(context!!, R.color.headerTextColor) != 0 || model.theme.color == null) {
            headerTitleColor = ContextCompat.getColor(context!!, R.color.headerTextColor)
        }

        if (resources.getBoolean(R.bool.useCustomHeaderTitleColorWithBackgroundResource)) {
            if (model.headerBackgroundResource != 0) {
                headerTitleColor = ContextCompat.getColor(context!!, R.color.headerTextColor)
            } else if (model.theme.color != null) {
                headerTitleColor = Utility.hexToColor(model.theme.color)
            }
        }

        // A non-blank title shows the title section and hides the category text. Otherwise, with
        // showCategoryNameAsHeaderText set, the category name (or overrideCategoryName when no
        // category is shown) is displayed, and either the title view alone or the whole title
        // section is hidden.
        if (!model.headerTitle.isBlank()) {
            headerTitleView.text = model.headerTitle
            headerTitleView.setTextColor(headerTitleColor)
            headerTitleView.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.headerTitleSection).visibility = View.VISIBLE
            categoryTextView.visibility = View.GONE
        } else {
            if (activity!!.resources.getBoolean(R.bool.showCategoryNameAsHeaderText)) {
                if (model.categoryBeingDisplayed != null) {
                    categoryTextView.text = model.categoryBeingDisplayed!!.name
                } else if (model.overrideCategoryName != "") {
                    categoryTextView.text = model.overrideCategoryName
                }

                categoryTextView.setTextColor(headerTitleColor)
                categoryTextView.visibility = View.VISIBLE
            }

            if (activity!!.resources.getBoolean(R.bool.useCategoryHeaderInHeaderTitleSection)) {
                headerTitleView.visibility = View.GONE
            } else {
                view!!.findViewById<View>(R.id.headerTitleSection).visibility = View.GONE
            }
        }

        // Header buttons are rebuilt from scratch on every call, and the row is hidden when there
        // are none or hideAgendaButtons is set.
        if (model.headerButtons.size > 0 && !resources.getBoolean(R.bool.hideAgendaButtons)) {
            val buttonsLayout = view!!.findViewById<LinearLayout>(R.id.headerButtons)
            buttonsLayout.visibility = View.VISIBLE
            if (buttonsLayout.childCount > 0) {
                buttonsLayout.removeAllViews()
            }
            for (button in model.headerButtons) {
                val buttonView = createButtonViewWithHeaderButton(button)
                buttonsLayout.addView(buttonView)
            }
        } else {
            val buttonsLayout = view!!.findViewById<LinearLayout>(R.id.headerButtons)
            buttonsLayout.visibility = View.GONE
        }
    }

    /**
     * Inflates the selected or unselected layout according to button.selected. Unless colours are
     * overridden in XML, the colour map must contain all four selected/unselected background and
     * text keys, or the !! lookups throw.
     */
    private fun createButtonViewWithHeaderButton(button: HeaderButton): RelativeLayout {
        val buttonView: RelativeLayout
        if (button.selected) {
            buttonView = layoutInflater.inflate(R.layout.selected_header_button, null) as RelativeLayout
        } else {
            buttonView = layoutInflater.inflate(R.layout.unselected_header_button, null) as RelativeLayout
        }

        val buttonWithFont = buttonView.findViewById<ButtonWithFont>(R.id.actualbutton)
        if (!activity!!.resources.getBoolean(R.bool.overrideAgendaButtonColorsInXml)) {
            if (button.selected) {
                buttonWithFont.backgroundTintList = ColorStateList.valueOf(model.headerButtonColorMap["selectedBackgroundColor"]!!.toInt())
                buttonWithFont.setTextColor(model.headerButtonColorMap["selectedTextColor"]!!.toInt())
            } else {
                buttonWithFont.backgroundTintList = ColorStateList.valueOf(model.headerButtonColorMap["unselectedBackgroundColor"]!!.toInt())
                buttonWithFont.setTextColor(model.headerButtonColorMap["unselectedTextColor"]!!.toInt())
            }
        }

        // Selection is exclusive by title: every button whose title equals the clicked one becomes
        // selected and all others are cleared, so duplicate titles end up selected together.
        // setHeaderTitle then rebuilds the row with the new layouts before the button's own
        // listener runs with the clicked view.
        buttonWithFont.setOnClickListener { v ->
            for (b in model.headerButtons) {
                //Deselect other buttons
                b.selected = false

                if (b.buttonTitle == button.buttonTitle) {
                    b.selected = true
                }
            }

            setHeaderTitle()
            button.listener.onClick(v)
        }
        buttonWithFont.text = button.buttonTitle
        return buttonView
    }

    /**
     * The anchor is headerBreadCrumbSection, or breadcrumbHeader when that is missing. Nothing
     * happens unless an anchor exists and the enableBreadCrumb setting is true.
     */
    private fun setBreadCrumbText() {
        var lastView = view!!.findViewById<View>(R.id.headerBreadCrumbSection)
        val scrollContainer = view!!.findViewById<HorizontalScrollView>(R.id.breadCrumbScrollView)

        if (lastView == null) {
            lastView = view!!.findViewById<View>(R.id.breadcrumbHeader)
        }

        if (lastView != null && !SettingsManager.boolForKey(SettingsManager.Keys.enableBreadCrumb).not()) {

            // The crumbs live in tvPrev, which is looked up on the activity rather than on this
            // fragment's view.
            val parentLayout = activity!!.findViewById<RelativeLayout>(R.id.tvPrev)
            parentLayout.visibility = View.VISIBLE
            // Old crumbs are removed from the end backwards so each removal leaves the remaining
            // indices valid; other children of tvPrev stay.
            for (i in parentLayout.childCount - 1 downTo 0) {
                if (parentLayout.getChildAt(i) is BreadCrumbTextView) parentLayout.removeViewAt(i)
            }

            // In this branch categoryBeingDisplayed is non-null, so ignoreTopLevel and
            // ignoreThisFrame both reduce to the opposite of showCategoryNameAsHeaderText.
            if (model.headerTitle.isBlank() && model.categoryBeingDisplayed != null) { //Only create breadcrumbs if title bar has not been set


                lastView.visibility = View.VISIBLE
                scrollContainer.visibility = View.VISIBLE

                val inactiveColor = ContextCompat.getColor(context!!, R.color.breadCrumbTextColor)
                val activeColor = if (resources.getBoolean(R.bool.userMultipleBreadcrumbColors)) {
                    ContextCompat.getColor(context!!, R.color.breadCrumbTextColorTwo)
                } else {
                    ContextCompat.getColor(context!!, R.color.breadCrumbTextColor)
                }

                val id = model.categoryBeingDisplayed!!.id

                var ignoreTopLevel = if (activity!!.resources.getBoolean(R.bool.showCategoryNameAsHeaderText)) model.categoryBeingDisplayed == null else true
                val categoryQueue = Utility.createCategoryParentStack(id, ignoreTopLevel)
                Collections.reverse(categoryQueue)

                val ignoreThisFrame = if (activity!!.resources.getBoolean(R.bool.showCategoryNameAsHeaderText)) model.categoryBeingDisplayed == null else true

                // Ids count down from the stack size to 1. Three crumbs get ids 3, 2 and 1, and
                // the last one gets trailing spaces instead of the " > " separator.
                var index = categoryQueue.size
                for (category in categoryQueue) {
                    val breadCrumb = BreadCrumbTextView(activity!!.applicationContext, category)

                    if (category == categoryQueue.lastElement()) {
                        breadCrumb.text = "%s       ".format(category.name)
                    } else {
                        breadCrumb.text = "%s  >  ".format(category.name)
                    }

                    // Starts with the theme colour. inactiveColor then replaces it unless
                    // inactiveColor is opaque black (-0x1000000) and a theme colour exists.
                    breadCrumb.setTextColor(Utility.hexToColor(model.theme.color))
                    //If theme is nil we arent using a hex colour
                    if (inactiveColor == -0x1000000) {
                        if (model.theme.color == null) {
                            breadCrumb.setTextColor(inactiveColor)
                        }
                    } else {
                        breadCrumb.setTextColor(inactiveColor)
                    }

                    // With more than one crumb, the last crumb (index 1) takes activeColor.
                    if (index == 1 && categoryQueue.size > 1) {
                        breadCrumb.setTextColor(activeColor)
                    }

                    if (resources.getBoolean(R.bool.displayBreadCrumbAllCaps)) {
                        breadCrumb.setAllCaps(true)
                    }

                    if (resources.getBoolean(R.bool.useCustomBreadCrumbFont)) {
                        breadCrumb.typeface = Typeface.createFromAsset(activity!!.assets, resources.getString(R.string.breadcrumbFont))
                    }

                    // The id set here is what the click handler later reads to compute the level
                    // passed to onBreadCrumbPressed.
                    breadCrumb.id = index
                    index--

                    breadCrumb.setOnClickListener {
                        // With ignoreThisFrame true, three crumbs report 2, 1 and 0, so tapping
                        // the last crumb does nothing. With it false they report 3, 2 and 1. A
                        // tapped crumb turns red before the callback.
                        val viewId = breadCrumb.id - if (ignoreThisFrame) 1 else 0
                        if (viewId > 0) {
                            breadCrumb.setTextColor(Color.RED)
                            viewListener.onBreadCrumbPressed(viewId, breadCrumb.category!!)
                        }
                    }

                    parentLayout.addView(breadCrumb)
                    val params = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT)
                    // Each crumb is placed at the end of the previous view, starting from the
                    // anchor, which forms a left-to-right chain.
                    params.addRule(RelativeLayout.END_OF, lastView.id)
                    breadCrumb.layoutParams = params
                    lastView = breadCrumb
                }

            } else {
                // With a title set or no category shown, the breadcrumb section and its scroll
                // view are hidden.
                lastView.visibility = View.GONE
                scrollContainer.visibility = View.GONE
            }
            // Posted so the scroll runs after the new crumbs are laid out, which keeps the
            // rightmost crumb in view.
            scrollContainer.post { scrollContainer.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
        }
    }

    /**
     * Builds new child fragments on every call. The category fragment must be decided first
     * because the media model's mixedMedia flag depends on it. A grid adapter override takes the
     * place of the listener on the media model.
     */
    private fun createSubFragments() {
        if (model.categories.size > 0 || model.overrideCategoryListitems.size > 0) {
            val categoryListFragmentModel = CategoryListFragmentModel(this)
            categoryListFragmentModel.categories = model.categories
            categoryListFragmentModel.listItemResource = model.overrideListItemResource
            categoryListFragmentModel.overrideCategoryListitems = model.overrideCategoryListitems
            categoryListFragmentModel.splitPanelListener = viewListener
            categoryListFragmentModel.editMode = model.editMode
            this.categoryFragment = CategoryListFragment()
            this.categoryFragment!!.model = categoryListFragmentModel
        } else {
            this.categoryFragment = null
        }

        if (model.medias.size > 0 || model.overrideGridAdapter != null) {
            val mediaGridFragmentModel = MediaGridFragmentModel(this)
            mediaGridFragmentModel.mediaList = model.medias
            mediaGridFragmentModel.theme = model.theme
            mediaGridFragmentModel.mixedMedia = this.categoryFragment != null

            if (model.overrideGridAdapter != null) {
                mediaGridFragmentModel.overrideGroupAdapter = model.overrideGridAdapter
            } else {
                mediaGridFragmentModel.splitPanelListener = viewListener
            }
            mediaGridFragmentModel.excludedMediaMenuItems = model.excludedMediaMenuItems
            mediaGridFragmentModel.editMode = model.editMode
            mediaGridFragmentModel.mixedMedia = this.categoryFragment != null
            this.contentFragment = MediaGridFragment()
            this.contentFragment!!.model = mediaGridFragmentModel
        } else {
            this.contentFragment = null
        }

        // The agenda fragment reuses the panel's agendaModel directly and gets agendaListener as
        // its view listener.
        if (model.agendaModel != null) {
            agendaFragment = AgendaFragment()
            agendaFragment!!.model = model.agendaModel
            agendaFragment!!.setViewListener(model.agendaListener)
        } else {
            agendaFragment = null
        }

        addFragmentsToView()

        // Same decision as placeholderUpdate. When no content wins, a sync in progress (unless its
        // message is disabled by setting) replaces the placeholder HTML with a localized message.
        if (view != null) {
            if (categoryFragment != null
                    || contentFragment != null
                    || agendaFragment != null) {

                if (agendaFragment != null && agendaFragment!!.model.agendas.size <= 0) {
                    // we do not want to show the agenda
                } else {
                    placeholderView!!.visibility = View.GONE
                    view!!.findViewById<View>(R.id.linearFragmentContainer).visibility = View.VISIBLE
                    return
                }
            }

            var html = model.placeholderHtml
            if (SingletonSyncHelper.isSyncInProgress() && !SettingsManager.boolForKey(SettingsManager.Keys.disableMissingContentMessageAndroid)) {
                html = Localizer.Localize(Localizer.Keys.SyncInProgressMissingContent)
            }

            // The asset base URL lets relative references in the HTML resolve to the app's bundled
            // assets.
            placeholderView!!.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
            placeholderView!!.visibility = View.VISIBLE
            placeholderView!!.requestLayout()
        }
    }

    /**
     * One transaction removes every existing child fragment and then adds media, category and
     * agenda in that order. commitAllowingStateLoss lets it run after state was saved, at the cost
     * of the change not being restored.
     */
    private fun addFragmentsToView() {
        val transaction = childFragmentManager.beginTransaction()
        for (fragment in childFragmentManager.fragments) {
            if (fragment != null)
                transaction.remove(fragment)
        }

        if (contentFragment != null) {
            // Weights are set on the child models before the fragments are added.
            contentFragment!!.model.fragmentWeight = getFragmentWeightForMedia()
            transaction.add(R.id.linearFragmentContainer, contentFragment!!)
        }

        if (categoryFragment != null) {
            categoryFragment!!.model.fragmentWeight = getFragmentWeightForCategory()
            transaction.add(R.id.linearFragmentContainer, categoryFragment!!)
        }

        if (agendaFragment != null) {
            transaction.add(R.id.linearFragmentContainer, agendaFragment!!)
        }

        transaction.commitAllowingStateLoss()
    }

    /**
     * Categories get fragmentWeightForCategories when media is also shown, and 100 otherwise.
     */
    private fun getFragmentWeightForCategory(): Float {
        if (this.contentFragment != null)
            return resources.getInteger(R.integer.fragmentWeightForCategories).toFloat()
        else
            return 100f
    }

    /**
     * Media gets 100 minus the category weight when both are shown. For example, a resource value
     * of 30 gives categories 30 and media 70.
     */
    private fun getFragmentWeightForMedia(): Float {
        if (this.categoryFragment != null)
            return (100 - resources.getInteger(R.integer.fragmentWeightForCategories)).toFloat()
        else
            return 100f
    }

    /**
     * Scroll distance changes are accepted and ignored here.
     */
    override fun onScrollDistanceChanged(delta: Int, mTotalScrollDistance: Int) {

    }
}
