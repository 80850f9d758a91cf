package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.CommonUtils;

/**
 * Toolbar of the note editor, offering undo, redo and delete actions.
 */
public class NoteEditorToolbar {

    /** The root widget of this toolbar. */
    private final Toolbar toolbar;

    /**
     * Listener to be notified about various toolbar related events.
     */
    public interface Listener {
        /**
         * The user clicked on the back button.
         */
        void onClose();

        /**
         * The user clicked one of the toolbar actions.
         *
         * @param action the clicked action.
         */
        void onToolbarAction(AnnotationChangeTarget.Action2 action);
    }

    /**
     * The menu must be inflated before the icon setup below, because findMenuItem searches the
     * inflated menu and returns null otherwise.
     */
    public NoteEditorToolbar(Toolbar toolbar, final Listener listener) {
        this.toolbar = toolbar;
        toolbar.inflateMenu(R.menu.pspdf__menu_note_annotation_editor_toolbar);

        Drawable navigationIcon = toolbar.getNavigationIcon();
        // Falls back to the built-in back arrow when the toolbar has no navigation icon. Either
        // icon is then tinted white.
        if (navigationIcon == null) {
            navigationIcon = ContextCompat.getDrawable(toolbar.getContext(), R.drawable.pspdf__ic_arrow_back);
        }
        navigationIcon = CommonUtils.tintDrawable(navigationIcon, Color.WHITE);
        toolbar.setNavigationIcon(navigationIcon);
        // setElevation exists only from Lollipop (API 21). Older versions get no elevation.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(toolbar.getResources().getDimension(R.dimen.pspdf__toolbar_elevation));
        }

        toolbar.setNavigationOnClickListener(view -> onNavigationClick(listener, view));
        toolbar.setOnMenuItemClickListener(menuItem -> onMenuItemClick(listener, menuItem));

        // Items missing from the inflated menu are skipped instead of failing.
        final NoteEditorToolbarIcons icons = new NoteEditorToolbarIcons(toolbar.getContext());
        final MenuItem itemUndo = findMenuItem(AnnotationChangeTarget.Action2.UNDO);
        if (itemUndo != null) {
            itemUndo.setIcon(icons.getUndoIcon());
        }
        final MenuItem itemRedo = findMenuItem(AnnotationChangeTarget.Action2.REDO);
        if (itemRedo != null) {
            itemRedo.setIcon(icons.getRedoIcon());
        }
        final MenuItem itemDelete = findMenuItem(AnnotationChangeTarget.Action2.DELETE);
        if (itemDelete != null) {
            itemDelete.setIcon(icons.getDeleteIcon());
        }
    }

    private static void onNavigationClick(Listener listener, View view) {
        listener.onClose();
    }

    public void setTitleRes(@StringRes int titleRes) {
        toolbar.setTitle(titleRes);
    }

    private static boolean onMenuItemClick(Listener listener, MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.pspdf__note_editor_toolbar_item_undo) {
            listener.onToolbarAction(AnnotationChangeTarget.Action2.UNDO);
        } else if (itemId == R.id.pspdf__note_editor_toolbar_item_redo) {
            listener.onToolbarAction(AnnotationChangeTarget.Action2.REDO);
        } else if (itemId == R.id.pspdf__note_editor_toolbar_item_delete) {
            listener.onToolbarAction(AnnotationChangeTarget.Action2.DELETE);
        }
        // Every click is reported as handled, including unknown item ids, which are ignored.
        return true;
    }

    /**
     * Enables or disables one of the buttons.
     *
     * @param action the button to set enabled or disabled.
     * @param enabled the enable state of the button.
     */
    public void setItemEnabled(AnnotationChangeTarget.Action2 action, boolean enabled) {
        final MenuItem item = findMenuItem(action);
        if (item != null) {
            final Drawable icon = item.getIcon();
            // Disabled buttons stay visible but are dimmed to alpha 100 of 255, about 39 percent.
            // Enabling restores full opacity.
            icon.setAlpha(enabled ? 255 : 100);
            item.setEnabled(enabled);
            // The icon is set again so the menu item shows the changed alpha.
            item.setIcon(icon);
        }
    }

    /**
     * Sets the background color of the toolbar. Optionally performs an animation.
     *
     * @param backgroundColor the new background color to set.
     * @param animate {@code true} if the background color should be animated, {@code false} otherwise.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor, boolean animate) {
        if (animate) {
            // The animated path cross-fades to a solid ColorDrawable. The plain path sets the
            // color at once.
            CommonUtils.crossFadeBackground(toolbar, new ColorDrawable(backgroundColor), 300);
        } else {
            toolbar.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Sets the color to use as the tint for the colored toolbar elements.
     *
     * @param tintColor the new tint color to use.
     */
    public void setTintColor(@ColorInt int tintColor) {
        final Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // The icon is tinted and then set again so the toolbar shows the new tint.
            CommonUtils.tintDrawable(navigationIcon, tintColor);
            toolbar.setNavigationIcon(navigationIcon);
        }
        final MenuItem undoItem = findMenuItem(AnnotationChangeTarget.Action2.UNDO);
        if (undoItem != null) {
            final Drawable icon = undoItem.getIcon();
            undoItem.setIcon(CommonUtils.tintDrawable(icon, tintColor));
        }
        final MenuItem redoItem = findMenuItem(AnnotationChangeTarget.Action2.REDO);
        if (redoItem != null) {
            final Drawable icon = redoItem.getIcon();
            redoItem.setIcon(CommonUtils.tintDrawable(icon, tintColor));
        }
        final MenuItem deleteItem = findMenuItem(AnnotationChangeTarget.Action2.DELETE);
        if (deleteItem != null) {
            final Drawable icon = deleteItem.getIcon();
            deleteItem.setIcon(CommonUtils.tintDrawable(icon, tintColor));
        }
        // The title shares the tint with the navigation and action icons.
        toolbar.setTitleTextColor(tintColor);
    }

    /**
     * Sets the title of the toolbar.
     *
     * @param title the new title to set.
     */
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Shows or hides the button for the action. Does nothing if the menu has no such item.
     */
    public void setItemVisible(AnnotationChangeTarget.Action2 action, boolean visible) {
        final MenuItem item = findMenuItem(action);

        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Find the menu item for the given action
     *
     * @param action the action to look for
     * @return The menu item if it exists, or {@code null} if not.
     */
    private MenuItem findMenuItem(AnnotationChangeTarget.Action2 action) {
        final Menu menu = toolbar.getMenu();

        switch (action) {
            case UNDO:
                return menu.findItem(R.id.pspdf__note_editor_toolbar_item_undo);
            case REDO:
                return menu.findItem(R.id.pspdf__note_editor_toolbar_item_redo);
            case DELETE:
                return menu.findItem(R.id.pspdf__note_editor_toolbar_item_delete);
            // Actions without a menu entry yield null, so every caller checks for it.
            default:
                return null;
        }
    }
}
