/*
 * Backed by a HashMap, unlike the library's array-based map.
 */
package android.support.v4.util;

import java.util.HashMap;

/** Stand-in for support-v4's SimpleArrayMap: only the members the time picker's TypefaceHelper calls. */
public class SimpleArrayMap<K, V> {

    private final HashMap<K, V> map = new HashMap<K, V>();

    public SimpleArrayMap() {
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }
}
