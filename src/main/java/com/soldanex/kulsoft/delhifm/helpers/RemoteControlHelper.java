package com.soldanex.kulsoft.delhifm.helpers;

import android.media.AudioManager;

/**
 * Registers the lock-screen remote control client with the AudioManager.
 */
@SuppressWarnings("deprecation")
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager,
            RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClient());
    }

    /** A client that was never made has nothing to unregister. */
    public static void unregisterRemoteControlClient(AudioManager audioManager,
            RemoteControlClientCompat client) {
        if (client != null) {
            audioManager.unregisterRemoteControlClient(client.getActualRemoteControlClient());
        }
    }
}
