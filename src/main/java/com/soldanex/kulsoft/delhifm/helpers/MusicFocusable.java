package com.soldanex.kulsoft.delhifm.helpers;

/**
 * Common interface for reacting to audio focus events.
 */
public interface MusicFocusable {

    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     *
     * @param canDuck
     * If true, playback may continue at a lower volume.
     */
    public void onLostAudioFocus(boolean canDuck);
}
