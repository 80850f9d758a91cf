package com.pspdfkit.framework;

import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/**
 * Provides convenience methods for populating {@link android.view.Menu} objects. The items
 * added to the menu are provided by a {@link MenuItemIdProvider}, while their titles, icons and
 * enabled states come from the {@link MenuController.MenuDataSource}.
 */
public class MenuController {

    /**
     * Provides additional menu item ids if needed to the menu controller.
     */
    public interface MenuItemIdProvider {
        /**
         * Override this method if you want to add additional ids to the ones the controller
         * already has.
         * <p>
         * If you return any ids, but e.g., don't update the data source to return titles
         * for them, they will be blank.
         *
         * @param original Menu item ids already present in the controller.
         * @return The menu item ids which should be added to the menu.
         */
        List<Integer> onGenerateMenuItemIds(List<Integer> original);
    }

    /**
     * Source of the data for the menu items added with {@link MenuController#populateMenu(Menu)}.
     */
    public interface MenuDataSource {

    }

    private final MenuDataSource source;

    private boolean visible = true;

    private final MenuItemIdProvider idProvider;

    public MenuController(MenuDataSource source, MenuItemIdProvider idProvider) {
        this.source = source;
        this.idProvider = idProvider;
    }

    public boolean populateMenu(Menu menu) {
        menu.clear();
        // Passes the data source's ids to the provider and adds whatever it returns, skipping
        // nulls. The source must be a DefaultMenuDataSource, or this cast throws
        // ClassCastException. Every item starts with an empty title.
        for (Integer itemId : idProvider.onGenerateMenuItemIds(((DefaultMenuDataSource) source).getMenuItemIds())) {
            if (itemId == null) continue;
            menu.add(Menu.NONE, itemId, 0, /* placeholder */"");
        }
        // Only ids known to the data source get a title, icon and enabled state. Ids added only by
        // the provider keep the empty title.
        for (Integer itemId : ((DefaultMenuDataSource) source).getMenuItemIds()) {
            MenuItem item = menu.findItem(itemId);
            if (item == null) continue;

            item.setTitle(((DefaultMenuDataSource) source).getTitle(itemId));
            item.setIcon(((DefaultMenuDataSource) source).getIcon(itemId));
            item.setEnabled(((DefaultMenuDataSource) source).isEnabled(itemId));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    /**
     * Refreshes icon and enabled state but not titles. Then applies the visible flag to every item
     * in the menu, including provider-only ones.
     */
    public boolean updateMenuVisibility(Menu menu) {
        for (Integer itemId : ((DefaultMenuDataSource) source).getMenuItemIds()) {
            MenuItem item = menu.findItem(itemId);
            if (item == null) continue;

            item.setIcon(((DefaultMenuDataSource) source).getIcon(itemId));
            item.setEnabled(((DefaultMenuDataSource) source).isEnabled(itemId));
        }

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }

        return true;
    }

    /**
     * Only sets the flag; the menu changes on the next updateMenuVisibility call.
     */
    public void show() {
        this.visible = true;
    }

    public void hide() {
        this.visible = false;
    }
}
