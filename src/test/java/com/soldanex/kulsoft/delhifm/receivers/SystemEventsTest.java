/*
 * Drives the running radio with the events a player must answer (media keys, Bluetooth and wired
 * headset disconnects, noisy audio, connectivity changes, audio focus and phone call states) and
 * checks the playing flag and app status kept in DataStore, or whether the service's stream really
 * plays. Each test starts from the state the @Before leaves: the service set up, the home screen
 * launched and the first station playing. Broadcasts and posted work only run when the paused main
 * looper is idled, so every event is followed by an idle before anything is asserted. Focus
 * changes are fed straight to the listener of the service's latest focus request.
 */
package com.soldanex.kulsoft.delhifm.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.soldanex.kulsoft.delhifm.Host;
import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.store.DataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
    /**
     * The application, used to send broadcasts and to fetch the shadowed system services.
     */
    private Application app;
    /**
     * Handed to Host.streamPlays so a test can check the stream itself rather than the stored
     * flag.
     */
    private AudioService service;

    @Before
    public void playTheFirstStation() throws Exception {
        service = Host.setUp();
        Host.launchHome();
        app = RuntimeEnvironment.getApplication();
        // Every test assumes playback is on from the start; failing here keeps a test from passing
        // on an already-paused radio.
        assertTrue(DataStore.getRadioIsPlaying());
    }

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers and whatever
     * they post, so callers can assert right after.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressMediaKey(int action, int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    @Test
    public void mediaKeysPauseChangeStationAndPlay() {
        // After each stop-like key the radio is played again, so the next key is tried on a
        // playing radio; without that, every key after the first would prove nothing.
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_CLOSE, KeyEvent.KEYCODE_MEDIA_EJECT}) {
            pressMediaKey(KeyEvent.ACTION_DOWN, key);
            assertFalse("key " + key, DataStore.getRadioIsPlaying());
            pressMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
            assertTrue(DataStore.getRadioIsPlaying());
        }
        // Stations wrap: next from 0 gives 1, previous gives 0, and previous again wraps to 3, the
        // last station, with playback still on.
        pressMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, DataStore.getLastSelectedFrequencyPos());
        pressMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        pressMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(3, DataStore.getLastSelectedFrequencyPos());
        assertTrue(DataStore.getRadioIsPlaying());
    }

    @Test
    public void bluetoothHeadsetDisconnectedPauses() {
        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        assertFalse(DataStore.getRadioIsPlaying());
    }

    @Test
    public void audioBecomingNoisyAndHeadsetUnplugPauseAndClearTheAppStatus() {
        // Status is set on first so the test shows the broadcast clears it, not that it was
        // already off.
        DataStore.setAppStatus(true);
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(DataStore.getRadioIsPlaying());
        assertFalse(DataStore.getAppStatus());

        // Resuming by the button is expected to set the app status back on before the unplug case.
        HomeActivity.fabbtnRadioPlayPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataStore.getAppStatus());
        // Android hands the headset plug only to receivers registered at run time.
        new MusicIntentReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // A plug "state" of 0 is the unplug; onReceive ran directly, so the idle only runs the
        // work it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataStore.getRadioIsPlaying());
        assertFalse(DataStore.getAppStatus());
    }

    @Test
    public void aConnectivityChangePausesAndToastsOnlyWhenOffline() {
        // The receiver as registered for connectivity changes: what it forwards comes to an end.
        app.registerReceiver(new MusicIntentReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The loop runs at most 100 tasks rather than idle(), so a receiver that keeps posting
        // work ends the loop and fails the isIdle check instead of hanging the test.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        // With the default active network the broadcast must neither pause nor show a toast.
        assertTrue(DataStore.getRadioIsPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A null active network makes the device look offline for the second broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(DataStore.getRadioIsPlaying());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    private AudioManager.OnAudioFocusChangeListener serviceFocusListener() {
        return audioManager().getLastAudioFocusRequest().listener;
    }

    private ShadowAudioManager audioManager() {
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void focusLossesPauseAndAGainPlaysWithTheAppStatusOn() {
        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            // The held request is kept so that, after replaying, the test can see the service
            // asked for focus anew.
            ShadowAudioManager.AudioFocusRequest held = audioManager().getLastAudioFocusRequest();
            held.listener.onAudioFocusChange(loss);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("loss " + loss, DataStore.getRadioIsPlaying());

            HomeActivity.fabbtnRadioPlayPause.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(DataStore.getRadioIsPlaying());
            // After the loss the service asks for focus again when it plays.
            assertNotSame(held, audioManager().getLastAudioFocusRequest());
        }
        // After a full loss, a gain is expected to resume playback only when the app status is on.
        serviceFocusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        DataStore.setAppStatus(true);
        serviceFocusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataStore.getRadioIsPlaying());
    }

    @Test
    public void aFocusGainWithTheAppStatusOffPlaysNothing() {
        serviceFocusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        DataStore.setAppStatus(false);
        serviceFocusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataStore.getRadioIsPlaying());
    }

    /**
     * Setting the call state on the shadow notifies the registered listeners; the idle runs what
     * they post.
     */
    private void callState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallStopsTheStreamAndItPlaysAgainAfterwards() {
        // Both ringing and off-hook must stop the stream, and a return to idle must start it
        // again.
        for (int call : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            callState(call);
            assertFalse(Host.streamPlays(service));
            callState(TelephonyManager.CALL_STATE_IDLE);
            assertTrue(Host.streamPlays(service));
        }
    }

    @Test
    public void afterAUserStopACallEndingPlaysNothing() {
        // The user pauses first, so the end of the call must not resume what the user stopped.
        HomeActivity.fabbtnRadioPlayPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(Host.streamPlays(service));
    }

    @Test
    public void aKeyUpAndAHeadsetPlugChangeNothing() {
        // A key-up is ignored, and a plug "state" of 1 is a headset going in, which must not
        // pause.
        pressMediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        new MusicIntentReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataStore.getRadioIsPlaying());
        assertTrue(Host.streamPlays(service));
    }
}
