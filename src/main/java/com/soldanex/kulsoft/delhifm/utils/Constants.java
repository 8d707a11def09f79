/*
 * Holds shared compile-time settings: build flags, service endpoints, ad identifiers, the
 * preferences file name and broadcast action strings.
 */
package com.soldanex.kulsoft.delhifm.utils;

/**
 * Application constants
 */
public interface Constants {
    boolean AMAZON = false;
    boolean J2EE = false;

    long AD_TIME_CONFIGURATION = 10000;

    String SERVICE_URL = "http://stream-service.example:3000/radios?";
    /**
     * BASE_URL and IMAGE_URL end in a slash, so a relative path can be appended directly.
     */
    String BASE_URL = "http://station-portal.example/portal/";
    String IMAGE_URL = "http://stream-service.example:3000/images/";
    String adMobId_ID = "AD_UNIT_ID_PLACEHOLDER";
    String PUBLISHER_ID = "PUBLISHER_ID_PLACEHOLDER";
    String Banner_ID = "BANNER_ID_PLACEHOLDER";
    String PREFERENCE_NAME = "prefs";
    String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Holds the same string as ACTION_CONNECTIVITY_CHANGE, so both names match the same system
     * broadcast.
     */
    String ACTION_CONNECTIVITY_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
    String ACTION_WIFI_STATE_CHANGED = "android.net.wifi.STATE_CHANGE";
    /**
     * Unlike the android.net actions above, these actions are app-defined.
     */
    String ACTION_HEADSET_UNPLUGGED = "action-headset-unplugged";
    String ACTION_BLUETOOTH_STATE_CHANGED = "action-bluetooth-state-changed";
    String ACTION_BLUETOOTH_CONTROL = "action-bluetooth-control";
    String MARKET_NAME = "market_name";
}
