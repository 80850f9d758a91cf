package com.valnotix.adr.views;

import android.content.Context;
import android.widget.Spinner;

import com.valnotix.adr.db.models.LeadFieldOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of a lead form "select" field. It keeps the field's options so the shown names can be
 * mapped back to option ids.
 */
public class CustomSpinner extends Spinner {
    public List<LeadFieldOption> available_options = new ArrayList<>();

    public CustomSpinner(Context context) {
        super(context);
    }
}
