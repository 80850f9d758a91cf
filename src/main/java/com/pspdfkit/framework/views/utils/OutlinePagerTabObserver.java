package com.pspdfkit.framework.views.utils;

import android.database.DataSetObserver;

/**
 * Whenever an adapter it is registered with reports a data-set change, it calls the tab view's
 * onDataSetChanged.
 */
class OutlinePagerTabObserver extends DataSetObserver {
    final OutlinePagerTabView tabView;

    OutlinePagerTabObserver(final OutlinePagerTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onChanged() {
        tabView.onDataSetChanged();
    }
}
