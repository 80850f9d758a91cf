package com.valnotix.adr.activities;

import android.os.Bundle;
import android.view.View;

import com.valnotix.adr.R;
import com.valnotix.adr.util.SingletonSyncHelper;
import com.valnotix.adr.widgets.SelectableTreeFragment;
import com.valnotix.adr.widgets.SelectionScreenInterface;

/**
 * Downloadable categories: the user picks the categories (and groups) to keep on the device in a
 * SelectableTreeFragment. A made selection returns result code 12, upon which the caller syncs;
 * when opened again from the home screen (extra isBack "true") nobody waits for the result, so
 * the content fetch starts here. No selection returns RESULT_CANCELED.
 */
public class DownloadableCategoriesSelectionActivity extends BaseFragmentContainerActivity implements SelectionScreenInterface {
    static final int SELECTION_MADE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.home, null);
        contentView = view;
        setContentView(view);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SelectableTreeFragment()).commit();
        }
    }

    @Override
    public void selectionHasBeenMade(Boolean selected) {
        if (selected) {
            setResult(SELECTION_MADE);
            if ("true".equals(getIntent().getStringExtra("isBack")) && SingletonSyncHelper.getInstance() != null) {
                SingletonSyncHelper.getInstance().FetchContent();
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
