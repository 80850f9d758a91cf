/*
 * Builds a new list of ten line end types in a fixed order, starting with NONE, on each call; the
 * shared instance is one provider, not one list, so callers may change the list they get.
 */
package com.pspdfkit.framework

import com.pspdfkit.annotations.LineEndType

import java.util.ArrayList

/** Application singleton provider for a list of line end types.  */

internal class LineEndTypeListProvider : Function0<ArrayList<LineEndType>?> {
    override fun invoke(): ArrayList<LineEndType> {
        // The capacity matches the ten entries added below.
        val items = ArrayList<LineEndType>(10)

        items.add(LineEndType.NONE)
        items.add(LineEndType.SQUARE)
        items.add(LineEndType.CIRCLE)
        items.add(LineEndType.DIAMOND)
        items.add(LineEndType.OPEN_ARROW)
        items.add(LineEndType.CLOSED_ARROW)
        items.add(LineEndType.BUTT)
        items.add(LineEndType.REVERSE_OPEN_ARROW)
        items.add(LineEndType.REVERSE_CLOSED_ARROW)
        items.add(LineEndType.SLASH)

        return items
    }

    companion object {
        @JvmField
        val instance = LineEndTypeListProvider()
    }
}
