// Stand-in for the Cast Companion Library's PreferenceAccessor (the library is not served by any
// registry): a(key, value) = saveBooleanToPreference, kept in memory.
package com.google.android.libraries.cast.companionlibrary.a;

import java.util.HashMap;
import java.util.Map;

public final class e {
    private final Map<String, Boolean> values = new HashMap<>();

    public void a(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
