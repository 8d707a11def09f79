package com.soldanex.kulsoft.delhifm.helpers;

import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;

import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.store.DataStore;

/**
 * Convenience class to deal with audio focus. It can request and
 * abandon focus, and intercepts focus change events to pause or
 * resume the radio through {@link HomeActivity}.
 */

public class AudioFocusHelper
  implements
    AudioManager.OnAudioFocusChangeListener {

    Context ctx;
    MusicFocusable mFocusable; // pointer to client
    AudioManager mAM;

    private static final int PERFORM_STOP = 2;
    private static final int PERFORM_PLAY = 1;

    private int currentOperation;            ///Keeps the current operation under track
    private AudioService service;
    public ServiceConnection serviceConnection;

    /** Constructs an instance of this class. */
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        this.ctx = ctx;
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Asks for lasting focus on the music stream. Any result other than granted is reported as
        // false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * Called by AudioManager on audio focus changes. Pauses the radio on any focus loss
     * and resumes it on gain when the app status allows it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored when no client was given. The client is told of each gain and
        // loss.
        if (mFocusable == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                // Playback resumes on focus gain only while DataStore reports the app status as
                // true. Otherwise focus is regained and nothing plays.
                if (DataStore.getAppStatus())
                    new HomeActivity().playRadio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Audio focus was lost but playback could be ducked; the radio is paused anyway.
                mFocusable.onLostAudioFocus(true);
                new HomeActivity().pauseRadio(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // Short and lasting loss both pause with the same false flag as the duck case above.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost audio focus: pause
                mFocusable.onLostAudioFocus(false);
                new HomeActivity().pauseRadio(false);
                break;
        }
    }
}
