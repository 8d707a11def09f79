/*
 * Names the intent extra keys for radio data, notification origin, and the calling action and
 * screen.
 */
package com.soldanex.kulsoft.delhifm.utils;

public interface IntentExtras {
    String RADIO_DATA_INTENT = "radio_data_intent";
    String FROM_NOTIFICATION = "from_notification";
    String CALLING_ACTION = "calling_action";
    String CALLING_SCREEN = "calling_screen";

    /**
     * Names for the playback control actions. Each is a distinct string, so receivers can tell
     * them apart.
     */
    String NEXT_ACTION = "next_action";
    String PREV_ACTION = "prev_action";
    String PAUSE_ACTION = "pause_action";
    String STOP_ACTION = "stop_action";
    String PLAY_ACTION = "play_action";
}
