/*
 * Holds the category and action labels for the radio-played analytics event.
 */
package com.soldanex.kulsoft.delhifm.utils;

/**
 * Keys for analytics events
 */
public interface AnalyticsEventKeys {
    String CATEGORY_RADIO_SCREEN = "Radio-Main-Screen";

    String ACTION_RADIO_PLAYED = "Action-Radio-Played";
}
