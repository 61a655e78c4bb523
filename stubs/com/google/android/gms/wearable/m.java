// Stand-in for play-services-wearable DataMap (obfuscated name m; not served by any registry):
// a(key, value) = putString/putInt/putBoolean/putAsset, b(key) = getString.
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores values by key in insertion order; b gives null for a missing or non-String value.
 */
public class m {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, int value) {
        values.put(key, value);
    }

    public void a(String key, boolean value) {
        values.put(key, value);
    }

    public void a(String key, Asset value) {
        values.put(key, value);
    }

    public String b(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    m copy() {
        m copy = new m();
        copy.values.putAll(values);
        return copy;
    }
}
