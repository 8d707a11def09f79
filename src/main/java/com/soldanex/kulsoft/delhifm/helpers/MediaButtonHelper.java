/*
 * Thin static wrappers over AudioManager's deprecated media-button calls, which name the receiver
 * component that the system hands button presses to; an unregister is given the same ComponentName
 * that was registered.
 */
package com.soldanex.kulsoft.delhifm.helpers;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver that the system hands media button presses to.
 */
@SuppressWarnings("deprecation")
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager,
            ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager,
            ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
