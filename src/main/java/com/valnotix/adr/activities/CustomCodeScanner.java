package com.valnotix.adr.activities;

import com.valnotix.adr.db.DatabaseManager;
import com.valnotix.adr.db.models.Convention;

/**
 * Badge scanner for the selected event's barcode type (used for "1D" and aztec badges, or when
 * there is no camera licence). Returns the badge like BarCodeScanner, under 1002.
 */
public class CustomCodeScanner extends BarCodeScanner {
    @Override
    protected String getBarcodeType() {
        Convention convention = DatabaseManager.getInstance().getSelectedConvention();
        return convention == null ? null : convention.getBarcode_type();
    }
}
