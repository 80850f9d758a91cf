/*
 * Shows action menu items in a panel that fills its parent, with a title row on top and two grids
 * below it: fixed items on a colored panel, then standard items. The constructor themes its
 * context, inflates the layout, reads the menu colors, and builds the title and rounded
 * background. It then wires one adapter to each recycler. setItems splits the incoming list by
 * item type and hides whichever grid ends up empty. setTitle and getTitleHeight both depend on the
 * title view's visibility, so a hidden title reports a height of 0.
 */
package com.pspdfkit.framework;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

class ActionMenuView extends FrameLayout {
    public static final int STYLE_ATTR = R.attr.pspdf__actionMenuStyle;

    public static final int DEFAULT_STYLE = R.style.PSPDFKit_ActionMenu;

    public static final int[] STYLEABLE_ATTRS = R.styleable.pspdf__ActionMenu;

    /* package */
    final ActionMenuHost host;

    @ColorInt
    public int backgroundColor;

    @ColorInt
    public int labelColor;

    @ColorInt
    public int fixedPanelBackgroundColor;

    @ColorInt
    public int fixedIconBackgroundColor;

    private RecyclerView fixedMenuRecycler;

    private RecyclerView standardMenuRecycler;

    private ActionMenuAdapter fixedMenuAdapter;

    private ActionMenuAdapter standardMenuAdapter;

    private MenuTitleView titleView;

    public ActionMenuView(@NonNull ActionMenuHost host) {
        // The context is wrapped in the theme that FragmentHelper.getThemeStyle resolves from
        // STYLE_ATTR and DEFAULT_STYLE. Every later getContext() call sees that style, including
        // inflation, color reads and dp conversion.
        super(new ContextThemeWrapper(host.getContext(), FragmentHelper.getThemeStyle(host.getContext(),
                STYLE_ATTR, DEFAULT_STYLE)));

        this.host = host;

        // The layout is inflated without attaching to this view, then added explicitly with
        // MATCH_PARENT params so it always fills the frame.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pspdf__action_menu_layout, this, false);
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Load and set the action menu colors.
        TypedArray colors = ActionMenuHost.getTypedArray(getContext());
        // Each color falls back when the style leaves it unset: white for the background, color
        // resources for the label and fixed panel, and the theme's colorPrimary for fixed icon
        // backgrounds.
        backgroundColor = colors.getColor(R.styleable.pspdf__ActionMenu_pspdf__backgroundColor, Color.WHITE);
        labelColor = colors.getColor(R.styleable.pspdf__ActionMenu_pspdf__labelColor,
                ContextCompat.getColor(getContext(), R.color.pspdf__action_menu_label_color));
        fixedPanelBackgroundColor = colors.getColor(R.styleable.pspdf__ActionMenu_pspdf__fixedActionsPanelBackgroundColor,
                ContextCompat.getColor(getContext(), R.color.pspdf__action_menu_fixed_items_background));
        fixedIconBackgroundColor = colors.getColor(R.styleable.pspdf__ActionMenu_pspdf__fixedActionsIconBackground,
                FragmentHelper.getThemeColor(getContext(), R.attr.colorPrimary, R.color.pspdf__color));
        // The TypedArray must not be read after recycle, so every color read comes before this
        // line.
        colors.recycle();

        MenuCornerStyle style = new MenuCornerStyle(getContext());

        // Setup title view.
        titleView = new MenuTitleView(getContext(), style);
        // Index 0 places the title above the inflated children. The title starts as the share
        // string until setTitle replaces or hides it.
        layout.addView(titleView, 0);
        titleView.setTitle(R.string.pspdf__share);

        // Setup the background: only the top corners are rounded.
        final int offset = 2;
        int cornerRadius = style.getCornerRadius() + offset;
        float radius = cornerRadius;
        // The first four entries are the x/y radii of the two top corners. With a corner radius of
        // 8, each becomes 10, and the four zeros keep the bottom corners square.
        float[] radii = new float[] {radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F};
        CommonUtils.setRoundedBackground(layout, backgroundColor, radii);

        // Only the fixed adapter gets an icon backdrop color; the standard one gets TRANSPARENT.
        // Both use the same label color, and each gets its own listener.
        fixedMenuAdapter = new ActionMenuAdapter(createMenuListener(), fixedIconBackgroundColor, labelColor);
        fixedMenuRecycler = setupRecycler(layout, R.id.pspdf__fixed_menu_recycler_view, fixedMenuAdapter);
        fixedMenuRecycler.setBackgroundColor(fixedPanelBackgroundColor);

        standardMenuAdapter = new ActionMenuAdapter(createMenuListener(), Color.TRANSPARENT, labelColor);
        standardMenuRecycler = setupRecycler(layout, R.id.pspdf__standard_menu_recycler_view, standardMenuAdapter);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFitsSystemWindows(true);
    }

    @NonNull
    private ActionMenuAdapter.Listener createMenuListener() {
        return new ActionMenuListener2(this);
    }

    @NonNull
    private RecyclerView setupRecycler(View parent, int id, ActionMenuAdapter adapter) {
        RecyclerView recycler = parent.findViewById(id);
        recycler.setNestedScrollingEnabled(false);
        // Both grids share this setup: nested scrolling off, and the layout manager built with 3
        // and 120dp converted to pixels for the current density.
        recycler.setLayoutManager(new AutoSpanGridLayoutManager(getContext(), 3, CommonUtils.dpToPx(getContext(), 120)));
        recycler.setAdapter(adapter);
        return recycler;
    }

    /**
     * Items are split by type while keeping their input order. For example, [FIXED a, STANDARD b,
     * FIXED c] gives fixed [a, c] and standard [b]. A grid with no items is set to GONE, so an
     * empty list hides both grids.
     */
    public void setItems(@NonNull List<ActionMenuItem> items) {
        List<ActionMenuItem> fixedItems = new ArrayList<>();
        List<ActionMenuItem> standardItems = new ArrayList<>();
        for (ActionMenuItem item : items) {
            if (item.getItemType() == ActionMenuItem.MenuItemType.FIXED) {
                fixedItems.add(item);
            } else {
                standardItems.add(item);
            }
        }
        fixedMenuAdapter.setItems(fixedItems);
        fixedMenuRecycler.setVisibility(fixedItems.isEmpty() ? GONE : VISIBLE);
        standardMenuAdapter.setItems(standardItems);
        standardMenuRecycler.setVisibility(standardItems.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Set the title of the menu.
     *
     * @param title the title, or {@code null} to hide the title.
     */
    public void setTitle(@Nullable String title) {
        // A null title hides the view, after which getTitleHeight returns 0 instead of the title
        // view's height.
        if (title == null) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setTitle(title);
        }
    }

    /**
     * Returns title height, or 0 if the title is hidden.
     */
    public int getTitleHeight() {
        if (titleView.getVisibility() == VISIBLE) {
            return titleView.getTitleHeight();
        } else {
            return 0;
        }
    }
}
