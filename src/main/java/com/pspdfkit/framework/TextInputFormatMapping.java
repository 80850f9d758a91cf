/*
 * Holds a table indexed by TextInputFormat ordinal that maps NUMBER, DATE and TIME to 1, 2 and 3.
 * Every other format keeps 0.
 */
package com.pspdfkit.framework;

import com.pspdfkit.forms.TextInputFormat;

/** Maps text input formats to switch case indices. */
public final class TextInputFormatMapping {

    public static final int[] $SwitchMap$com$pspdfkit$forms$TextInputFormat = new int[TextInputFormat.values().length];

    static {
        $SwitchMap$com$pspdfkit$forms$TextInputFormat[TextInputFormat.NUMBER.ordinal()] = 1;
        $SwitchMap$com$pspdfkit$forms$TextInputFormat[TextInputFormat.DATE.ordinal()] = 2;
        $SwitchMap$com$pspdfkit$forms$TextInputFormat[TextInputFormat.TIME.ordinal()] = 3;
    }

}
