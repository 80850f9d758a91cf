// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.KeyValuePair (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

public class KeyValuePair<K, V> {
    public K key;
    public V value;
    public KeyValuePair(K p0, V p1) { }
    public static <K, V> KeyValuePair<K,V> of(K p0, V p1) { return null; }
}
