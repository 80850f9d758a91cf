package com.valnotix.adr.views;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import com.valnotix.adr.db.models.LeadFieldOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field with suggestions for a lead form "combo_box" field. It keeps the field's options and
 * the item last picked from the list; with showAlways the suggestions open without typed text.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    public List<LeadFieldOption> available_options = new ArrayList<>();
    private String selectedItem;
    private boolean showAlways = false;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    /** The picked item is kept by its text (setSelectedItem); its position is not used. */
    public void setSelectedItemPosition(int selectedItemPosition) {
    }

    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    @Override
    public boolean enoughToFilter() {
        return showAlways || super.enoughToFilter();
    }

    /** Called when an item is picked from the list; that item becomes the selected one. */
    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
        selectedItem = text.toString();
    }
}
