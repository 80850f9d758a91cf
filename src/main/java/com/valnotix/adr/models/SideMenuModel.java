/*
 * Holds the side menu's item list and its selected item, and publishes changes through
 * EventDispatcher. Each setter stores the value, logs under the "appdataroom" tag, then dispatches
 * a ChangeEvent, so listeners read the new value when the event arrives. Listeners tell the two
 * changes apart by the event type string.
 */
package com.valnotix.adr.models;

import android.util.Log;

import com.valnotix.adr.events.EventDispatcher;
import com.valnotix.adr.events.SimpleEvent;

import java.util.ArrayList;

public class SideMenuModel  extends EventDispatcher {


	private final static String TAG = "appdataroom";
	private ArrayList<SideMenuItem> menuItems;
	private SideMenuItem selectedMenuItem;


	public ArrayList<SideMenuItem> getMenuItems() {
		return menuItems;
	}
	
	/**
	 * Stores the list by reference, so edits made to it afterwards raise no event.
	 */
	public void setMenuItems(ArrayList<SideMenuItem> menuItems) {
			this.menuItems = menuItems;
			Log.i(TAG, String.format("SideMenuModel menuItems changed"));
			notifyChange(ChangeEvent.SIDEMENU_MENUITEMS_CHANGED);
	}	
	
	public SideMenuItem getSelectedMenuItem() {
		return selectedMenuItem;
	}

	/**
	 * Does not check that the item is one of menuItems; null is stored and announced like any
	 * other value.
	 */
	public void setSelectedMenuItem(SideMenuItem selectedMenuItem) {
			this.selectedMenuItem = selectedMenuItem;
			Log.i(TAG, String.format("SideMenuModel selectedMenuItem changed"));
			notifyChange(ChangeEvent.SIDEMENU_SELECTEDMENUITEM_CHANGED);
	}	

	/**
	 * Builds a new ChangeEvent for each call, so listeners never share an event object between
	 * notifications.
	 */
	private void notifyChange(String eventType) {
		dispatchEvent(new ChangeEvent(eventType));
	}

	public static class ChangeEvent extends SimpleEvent {
		public static final String SIDEMENU_MENUITEMS_CHANGED = "sideMenuMenuItemsChanged";
		public static final String SIDEMENU_SELECTEDMENUITEM_CHANGED = "sideMenuSelectedMenuItemChanged";
		
		public ChangeEvent(String type) {
			super(type);
		}
	}

}
