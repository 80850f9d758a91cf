/*
 * Lays out child views in rows through FlowLayout and stores a form field's multi-select flag
 * together with background resources for selected and unselected buttons, all exposed through
 * getters.
 */
package com.valnotix.adr.util;

import android.content.Context;

import com.nex3z.flowlayout.FlowLayout;

public class ModusFormFieldFlowLayout extends FlowLayout{

    private Boolean isMultiSelect;
    private Integer selectedButtonBackgroundResource;
    private Integer unSelectedButtonBackgroundResource;

    /**
     * This constructor leaves all three fields null and keeps the default row spacing, so the
     * getters return null.
     */
    public ModusFormFieldFlowLayout(final Context context) {
        super(context);
    }

    public ModusFormFieldFlowLayout(Context context, boolean isMultiSelect, Integer unSelectedButtonBackgroundResource, Integer selectedButtonBackgroundResource) {
        super(context);
        // A row spacing of 8 is set before the fields are stored.
        this.setRowSpacing(8);
        this.isMultiSelect = isMultiSelect;
        this.selectedButtonBackgroundResource = selectedButtonBackgroundResource;
        this.unSelectedButtonBackgroundResource = unSelectedButtonBackgroundResource;
    }

    /**
     * Returns the boxed value; unboxing it after the context-only constructor throws
     * NullPointerException.
     */
    public Boolean IsMultiSelect() {
        return this.isMultiSelect;
    }

    public Integer getSelectedButtonBackgroundResource() {
        return this.selectedButtonBackgroundResource;
    }

    public Integer getUnSelectedButtonBackgroundResource(){
        return this.unSelectedButtonBackgroundResource;
    }
}
