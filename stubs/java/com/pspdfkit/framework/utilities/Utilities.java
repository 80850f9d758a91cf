// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.Utilities (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import java.util.Collections;
import java.util.List;

public class Utilities {
    public static List<Integer> toBoxedList(Object p0) { return Collections.emptyList(); }
}
