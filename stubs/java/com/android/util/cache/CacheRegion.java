/*
 * Stand-in for the outside cache library (com.android.util.cache), which no package registry
 * serves: see README, "stubs/". Both regions live in memory for the life of the process.
 */
package com.android.util.cache;

public enum CacheRegion {
    MEMORY,
    DISK
}
