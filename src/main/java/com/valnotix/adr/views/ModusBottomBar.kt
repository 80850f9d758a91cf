/*
 * Builds a horizontal bottom tab bar whose tabs are rebuilt from scratch on each bind. The init
 * block creates one TabBarItem per section and inflates the base layout; bind then clears all
 * children and adds a weighted cell for each tab that passes the settings and account checks. Each
 * cell holds a tinted icon, a localized title and sometimes a badge. Setting selectedAppSection or
 * followupCount rebinds, while whatsnewCount takes effect only on the next bind. A tap passes the
 * tab's AppSection to the TabBarListener.
 */
package com.valnotix.adr.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.valnotix.adr.R
import com.valnotix.adr.db.DatabaseManager
import com.valnotix.adr.util.Localizer
import com.valnotix.adr.util.SettingsManager
import com.valnotix.adr.util.SingletonSyncHelper
import com.valnotix.adr.util.enums.AppSection

class ModusBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * Receives tab taps; while no listener is set, taps are ignored.
     */
    private var viewListener: TabBarListener? = null
    fun setViewListener(viewListener: TabBarListener) {
        this.viewListener = viewListener
    }

    /**
     * These items are built once in init and reused on every bind, so each tab's id, icon and
     * section stay fixed.
     */
    val homeTab: TabBarItem
    val agendaTab: TabBarItem
    val followupTab: TabBarItem
    val whatsNewTab: TabBarItem
    val mediaLibraryTab: TabBarItem
    val feedbackTab: TabBarItem
    val settingsTab: TabBarItem

    // If this value is bigger than 0, a tooltip appears over follow up tab.
    var followupCount = 0
        set(value) {
            // Assigning rebuilds every tab, because badges are added only while a tab is being
            // built; the initial 0 goes straight to the field, so construction triggers no bind.
            field = value
            bind()
        }

    // If this value is bigger than 0, a tooltip appears over whatsNew tab.
    var whatsnewCount = 0

    // We need the current section to know what tab to highlight.
    var selectedAppSection: AppSection? = null
        set(value) {
            // Rebinding recolors icons and titles, which read selectedAppSection only while a tab
            // is being built.
            field = value
            bind()
        }

    /**
     * Tabs always come in the order home, agenda, follow-up, what's new, media library, feedback,
     * settings. Agenda, follow-up and media library are dropped when their hide setting is true,
     * and feedback is dropped unless the account has a URL. Home, what's new and settings always
     * appear, so the bar holds between three and seven tabs.
     */
    fun bind() {
        // Clearing first stops repeated binds from stacking duplicate tabs; it also removes the
        // children inflated from bottom_bar in init.
        removeAllViews()
        addView(createTabViewFromItem(homeTab))
        if (!SettingsManager.boolForKey(SettingsManager.Keys.hideAgendaTab)) addView(
            createTabViewFromItem(
                agendaTab
            )
        )
        if (!SettingsManager.boolForKey(SettingsManager.Keys.hideFollowupTab)) addView(
            createTabViewFromItem(
                followupTab
            )
        )
        addView(createTabViewFromItem(whatsNewTab))
        if (!SettingsManager.boolForKey(SettingsManager.Keys.hideMediaLibraryTab)) addView(
            createTabViewFromItem(
                mediaLibraryTab
            )
        )
        val feedbackURL = DatabaseManager.getInstance().session.selectedAccount.feedbackURL
        val feedBackFormURL = DatabaseManager.getInstance().session.selectedAccount.feedBackFormURL
        // The == true comparison treats a null URL like an empty one: a null feedbackURL with a
        // non-empty form URL still shows the tab.
        if (feedbackURL?.isNotEmpty() == true || feedBackFormURL?.isNotEmpty() == true) {
            addView(createTabViewFromItem(feedbackTab))
        }
        addView(createTabViewFromItem(settingsTab))
    }

    private fun createTabViewFromItem(tab: TabBarItem): View {
        val linearLayout = RelativeLayout(context)
        // Width 0 with weight 1 splits the bar evenly; with five visible tabs, each cell gets one
        // fifth of the width.
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
        )
        // The icon is the anchor, because the title is placed below it and any badge to its right,
        // both through the icon's id.
        val tabImageView = getTabBarImageView(tab)
        linearLayout.addView(tabImageView)
        linearLayout.addView(getTabBarTitleView(tab, tabImageView))
        // A tab gets at most one badge, since each condition checks a different section; a
        // follow-up count of 3 shows "3", and 0 shows nothing.
        if (followupCount > 0 && tab.section === AppSection.FollowUp) linearLayout.addView(
            getToolTip(
                tabImageView,
                followupCount.toString() + ""
            )
        )
        if (whatsnewCount > 0 && tab.section === AppSection.WhatsNew) linearLayout.addView(
            getToolTip(
                tabImageView,
                whatsnewCount.toString() + ""
            )
        )
        // The sync state is read only here, so the "..." badge appears or disappears only on the
        // next bind.
        if (tab.section === AppSection.Setting && SingletonSyncHelper.isSyncInProgress()) linearLayout.addView(
            getToolTip(
                tabImageView,
                "..."
            )
        )
        linearLayout.setOnClickListener(object : OnClickListener {
            // The tab captured when the cell was built supplies the section that is passed on.
            override fun onClick(view: View) {
                if (viewListener != null) {
                    val listener = viewListener
                    listener?.onTabSelected(tab.section)
                }
            }
        })
        return linearLayout
    }

    /**
     * Makes a round badge with centered text, placed to the right of the given icon and raised by
     * a top margin of -25 pixels.
     */
    private fun getToolTip(overview: ImageView, textForTooltip: String): View {
        val tooltip = RelativeLayout(context)
        val lp2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp2.addRule(RelativeLayout.RIGHT_OF, overview.id)
        val tipContent = TextViewWithFont(context)
        lp2.setMargins(0, -25, 0, 0)
        tipContent.setTextColor(Color.WHITE)
        val con = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        con.addRule(RelativeLayout.CENTER_IN_PARENT)
        // A 5 pixel margin on every side keeps the text away from the edge of the circle
        // background.
        con.setMargins(5, 5, 5, 5)
        tipContent.text = textForTooltip
        tipContent.layoutParams = con
        tipContent.gravity = Gravity.CENTER
        tooltip.addView(tipContent)
        tooltip.layoutParams = lp2
        tooltip.setBackgroundResource(R.drawable.tooltip_circle)
        return tooltip
    }

    private fun getTabBarImageView(item: TabBarItem): ImageView {
        val displayImageView = ImageView(context)

        // used as the anchor for the title and tooltip layout rules
        displayImageView.id = item.tabId
        // LayoutParams take pixels, so the icon is 60 by 60 physical pixels on every screen
        // density.
        val lp = RelativeLayout.LayoutParams(60, 60)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        displayImageView.layoutParams = lp
        displayImageView.setImageResource(item.icon)
        // SRC_ATOP paints the tint only where the icon has pixels, which keeps its shape; the
        // selected tab gets tabBarSelected and every other tab gets tabBarDeSelected.
        if (item.section === selectedAppSection) {
            displayImageView.setColorFilter(
                ContextCompat.getColor(context, R.color.tabBarSelected),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            displayImageView.setColorFilter(
                ContextCompat.getColor(context, R.color.tabBarDeSelected),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        return displayImageView
    }

    private fun getTabBarTitleView(item: TabBarItem, overview: View): View {
        val textView = TextViewWithFont(context)
        // The follow-up title changes to the lead capture label whenever DatabaseManager has a
        // selected convention; every other tab uses its own menu title key.
        if (item.section === AppSection.FollowUp) {
            if (DatabaseManager.getInstance().selectedConvention != null) {
                textView.text = Localizer.Localize(Localizer.Keys.LEAD_CAPTURE_LABEL)
            } else {
                textView.text = Localizer.Localize(item.mainMenuTitle)
            }
        } else {
            textView.text = Localizer.Localize(item.mainMenuTitle)
        }
        val tvParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // BELOW points at the icon's id, which getTabBarImageView sets from the item's tabId.
        tvParams.addRule(RelativeLayout.BELOW, overview.id)
        textView.gravity = Gravity.CENTER
        if (item.section === selectedAppSection) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.tabBarSelected))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.tabBarDeSelected))
        }
        textView.layoutParams = tvParams
        return textView
    }

    interface TabBarListener {
        fun onTabSelected(sect: AppSection?)
    }

    /**
     * The items are created here so they exist before any bind reads them; horizontal orientation
     * lets the weighted cells sit side by side.
     */
    init {
        homeTab = TabBarItem(
            Localizer.Keys.MainMenuTitle,
            R.drawable.home_icon,
            AppSection.Home,
            R.id.home_tab
        )
        agendaTab = TabBarItem(
            Localizer.Keys.AgendasTitle,
            R.drawable.agenda_side_menu,
            AppSection.Agenda,
            R.id.agenda_tab
        )
        followupTab = TabBarItem(
            Localizer.Keys.FollowUpTitle,
            R.drawable.follow_up_icon,
            AppSection.FollowUp,
            R.id.followup_tab
        )
        whatsNewTab = TabBarItem(
            Localizer.Keys.WhatsNewTitle,
            R.drawable.whats_new_icon,
            AppSection.WhatsNew,
            R.id.home_tab
        )
        mediaLibraryTab = TabBarItem(
            Localizer.Keys.LibraryTitle,
            R.drawable.media_library_icon,
            AppSection.MediaLibrary,
            R.id.home_tab
        )
        feedbackTab = TabBarItem(
            Localizer.Keys.FeedBackTitle,
            R.drawable.polaris_feedback_icon,
            AppSection.Feedback,
            R.id.home_tab
        )
        settingsTab = TabBarItem(
            Localizer.Keys.SettingsTitle,
            R.drawable.settings_icon,
            AppSection.Setting,
            R.id.home_tab
        )
        LayoutInflater.from(context).inflate(R.layout.bottom_bar, this, true)
        orientation = HORIZONTAL
    }
}
