/*
 * Callback for reporting that a ContentGroup was chosen.
 */
package com.valnotix.adr.widgets;

import com.valnotix.adr.db.models.ContentGroup;

public interface ContentGroupClickListener {
	public void onContentSelected(ContentGroup media);
}
