/*
 * Stand-in for the outside cache library (com.android.util.cache), which no package registry
 * serves: see README, "stubs/". A key is its name within its region.
 */
package com.android.util.cache;

public class CacheKey {
    private final String name;
    private final CacheRegion region;

    public CacheKey(String name, CacheRegion region) {
        this.name = name;
        this.region = region;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CacheKey && name.equals(((CacheKey) other).name)
                && region == ((CacheKey) other).region;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + region.hashCode();
    }
}
