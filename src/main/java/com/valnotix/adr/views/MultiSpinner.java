/*
 * Lets the user check several lead-field options in a dialog. performClick builds the option names
 * and a checked array from available_options, ticking those whose option_id matches an entry in
 * selected_options, and onClick records each tick in that array. onCancel, reached both by OK and
 * by dismissing the dialog, rebuilds selected_options from the ticks and shows the names through
 * refreshText. The same checked array is passed to the listener, and a new one is made on each
 * click.
 */
package com.valnotix.adr.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valnotix.adr.db.models.LeadFieldOption;
import com.valnotix.adr.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of a lead form "multi_select" field. A click opens a dialog with a check box per
 * option; closing it stores the checked options, shows their names (or the default text when none
 * is checked) and tells the listener.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
    public List<LeadFieldOption> available_options = new ArrayList<>();
    /**
     * getSelected_options returns this list itself, so whatever callers add to it is what
     * refreshText shows and what performClick pre-ticks.
     */
    private final ArrayList<LeadFieldOption> selected_options = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private String defaultText = "";
    private MultiSpinnerListener listener;
    private View view;

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);

        void didSelectItems(ArrayList<LeadFieldOption> selectedOptions);
    }

    public MultiSpinner(Context context, boolean dialogMode) {
        super(context, dialogMode ? MODE_DIALOG : MODE_DROPDOWN);
    }

    public ArrayList<LeadFieldOption> getSelected_options() {
        return selected_options;
    }

    public void setMultiSpinnerListener(MultiSpinnerListener listener) {
        this.listener = listener;
    }

    /** The view whose keyboard is hidden once a choice is made. */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Shows the names of getSelected_options(), or defaultText when it is empty; callers fill
     * getSelected_options() from the given selection first.
     */
    public void setItems(String defaultText, List<?> selection) {
        this.defaultText = defaultText;
        refreshText();
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (LeadFieldOption option : selected_options) {
            if (text.length() > 0) text.append(", ");
            text.append(option.getName());
        }
        String shown = text.length() > 0 ? text.toString() : defaultText;
        // The spinner shows text only through its adapter, so a one-item adapter carries the
        // joined names, for example "Red, Blue".
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
    }

    @Override
    public boolean performClick() {
        String[] names = new String[available_options.size()];
        checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            LeadFieldOption option = available_options.get(i);
            names[i] = option.getName();
            for (LeadFieldOption chosen : selected_options) {
                // Options with a null option_id are never pre-ticked.
                if (chosen.getOption_id() != null && chosen.getOption_id().equals(option.getOption_id())) checked[i] = true;
            }
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(names, checked, this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels rather than dismisses, so OK goes through onCancel just like
                        // back or an outside tap, and the ticks are committed either way.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Rebuilt in available_options order, not the order the boxes were ticked. The ticks index
        // available_options, so that list must not change while the dialog is open.
        selected_options.clear();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) selected_options.add(available_options.get(i));
        }
        refreshText();
        if (view != null) Utility.hideKeyboardFrom(getContext(), view);
        if (listener != null) {
            // onItemsSelected gets the live checked array, which the next performClick replaces
            // rather than changes.
            listener.onItemsSelected(checked);
            listener.didSelectItems(selected_options);
        }
    }
}
