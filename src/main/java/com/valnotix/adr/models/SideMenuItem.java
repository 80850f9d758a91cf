/*
 * Plain data holder for one side menu entry: label, image, highlight flag and target section, plus
 * badge visibility, count, colour and position offsets.
 */
package com.valnotix.adr.models;

import com.valnotix.adr.util.enums.AppSection;

public class SideMenuItem {
	public String text;
	public int image;
	public boolean highlight;
	public AppSection appSection;
	public boolean showBadge;
	public int badgeCount;
	public String badgeColor;
	public int badgeMarginLeft;
	public int badgeMarginTop;
}
