/*
 * Small cache of CachedPage values keyed by Integer, using the default insertion order of
 * LinkedHashMap.
 */
package com.pspdfkit.framework;

import java.util.LinkedHashMap;
import java.util.Map;

class RecentPageCache extends LinkedHashMap<Integer, CachedPage> {

    // Keeps at most five entries.
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each insertion, so the sixth put evicts the oldest inserted entry. Reads
        // do not refresh an entry's position.
        return size() > 5;
    }

    RecentPageCache(InternalDocument document) {
    }
}
