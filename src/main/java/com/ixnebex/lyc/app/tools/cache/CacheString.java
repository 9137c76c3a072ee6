/*
 * Stores and reads text through CacheBytes, allowing getBytes reads only when the save name
 * contains "cache=true"; both conversions use the platform default charset.
 */
package com.ixnebex.lyc.app.tools.cache;

public class CacheString extends CacheBytes {
    public static final String USED_CACHE = "cache=true";

    public CacheString(String SaveName) {
        super(SaveName, SaveName.contains(USED_CACHE));
    }

    public String getString() {
        return new String(getBytes());
    }

    public void putString(String cont) {
        putBytes(cont.getBytes());
    }
}
