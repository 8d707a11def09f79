/*
 * Checks playback as the user, the notification and the system reach it: choosing, pausing and
 * switching stations, the foreground notification text, the wifi lock, lock-screen metadata, error
 * logging, and streams prepared during an audio ad, during a stop, or offline. The @Before
 * installs a media info provider that records every data source a player is given and answers with
 * a 60-second clip prepared after preparationDelay milliseconds, so a test can tell which stream
 * was opened last and whether any new one was opened. Actions take effect on the paused main
 * looper once it is idled, at once or over a span of simulated time.
 */
package com.soldanex.kulsoft.delhifm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.soldanex.kulsoft.delhifm.Host;
import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.helpers.RadioPlayAndControlHelper;
import com.soldanex.kulsoft.delhifm.otto.events.MediaPlayerResultEvent;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import technologies.kulsoft.delhifm.R;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private AudioService service;
    /**
     * Every data source handed to a player, in order; the last entry is the stream opened most
     * recently.
     */
    private final List<DataSource> sources = new ArrayList<>();
    /**
     * Read by the provider when a source is prepared, so it must be set before the click that
     * opens the stream; the default 0 means immediate preparation.
     */
    private long preparationDelay;

    @Before
    public void launch() throws Exception {
        service = Host.setUp();
        // Installed before launchHome so the first station's stream is recorded too; 60000 is the
        // clip length in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, (int) preparationDelay);
        });
        Host.launchHome();
    }

    private String notificationText() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // String.valueOf turns a missing text into "null", so a failed match shows in the
        // assertion rather than as an exception.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private DataSource stream(String name) {
        // Builds the expected source for a stream name the same way a player's source is built, so
        // equals compares like with like.
        return DataSource.toDataSource(service, Uri.parse("http://stream-service.example:3000/live/" + name + ".mp3"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every connectivity check see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void tappingAStationPlaysItInTheForeground() {
        // Position 2, with id 2, is the Metro Live station.
        HomeActivity.gridChannels.performItemClick(null, 2, 2);
        idle();

        assertEquals(2, DataStore.getLastSelectedFrequencyPos());
        assertEquals(stream("metro_live"), sources.get(sources.size() - 1));
        assertEquals("Playing: - Metro Live", notificationText());
        assertEquals(View.INVISIBLE, HomeActivity.tvLoading.getVisibility());
        assertEquals(View.INVISIBLE, HomeActivity.topProgressbar.getVisibility());
        assertEquals("Metro Live", HomeActivity.txtRadioName.getText().toString());
    }

    private boolean wifiLockHeld() {
        // Reads the service's private wifiLock by reflection; the lock is expected held while
        // playing, released on pause and taken again on play.
        return ReflectionHelpers.<WifiManager.WifiLock>getField(service, "wifiLock").isHeld();
    }

    @Test
    public void playPauseStopsAndPlaysTheSameStationAgain() {
        assertTrue(wifiLockHeld());
        HomeActivity.fabbtnRadioPlayPause.performClick();
        idle();
        assertFalse(DataStore.getRadioIsPlaying());
        assertFalse(wifiLockHeld());
        assertEquals("Pause : - Radio One", notificationText());
        // The button's icon must come from the play drawable once paused.
        assertEquals(R.drawable.ic_play_noti,
                shadowOf(HomeActivity.fabbtnRadioPlayPause.getDrawable()).getCreatedFromResId());

        HomeActivity.fabbtnRadioPlayPause.performClick();
        idle();
        assertTrue(DataStore.getRadioIsPlaying());
        assertTrue(wifiLockHeld());
        assertEquals("Playing: - Radio One", notificationText());
        // Playing again reopens the same station's stream rather than another.
        assertEquals(stream("radio_one"), sources.get(sources.size() - 1));
    }

    @Test
    public void aPlayAskedForBeforeTheServiceIsBoundKeepsPlaying() {
        HomeActivity.fabbtnRadioPlayPause.performClick();
        idle();
        // A new helper built on the application asks to play while paused; both the flag and the
        // stream are expected on afterwards.
        new RadioPlayAndControlHelper(RuntimeEnvironment.getApplication()).play();
        idle();

        assertTrue(DataStore.getRadioIsPlaying());
        assertTrue(Host.streamPlays(service));
        assertEquals("Playing: - Radio One", notificationText());
    }

    @Test
    public void aStationWhoseLogoFailsToLoadStillPlays() throws Exception {
        // Station 1's image is pointed at a file the backend doesn't have, so its logo load fails.
        HomeActivity.arr_radio_list.get(1).put("image_url", "http://stream-service.example:3000/images/missing.png");
        HomeActivity.gridChannels.performItemClick(null, 1, 1);
        // Picasso fetches on its own threads, batches on the host's clock and answers on the main looper.
        for (int i = 0; i < 40; i++) {
            // Real sleeps give background threads time while idleFor advances simulated time: 40
            // rounds are about 1.6 s of real and 2 s of simulated time.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Playing: - City Beats", notificationText());
        assertTrue(Host.streamPlays(service));
    }

    @Test
    public void nextAndPreviousWrapAroundBothEnds() {
        // Previous from position 0 wraps to 3, Capital Gold; next from 3 wraps to 0; next again
        // gives 1, City Beats.
        HomeActivity.btnRadioPlayPrevious.performClick();
        idle();
        assertEquals(3, DataStore.getLastSelectedFrequencyPos());
        assertEquals("Playing: - Capital Gold", notificationText());

        HomeActivity.btnRadioPlayNext.performClick();
        idle();
        assertEquals(0, DataStore.getLastSelectedFrequencyPos());
        assertEquals("Playing: - Radio One", notificationText());

        HomeActivity.btnRadioPlayNext.performClick();
        idle();
        assertEquals("Playing: - City Beats", notificationText());
    }

    /** Sends the notification's action at index as the system would: to AudioService. */
    private void pressNotificationAction(int index) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The PendingIntent's saved intent is delivered straight to onStartCommand, with flags 0
        // and start id 1.
        Intent intent = shadowOf(notification.actions[index].actionIntent).getSavedIntent();
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    @Test
    public void notificationActionsChangeStationAndTogglePause() {
        // Action 0 steps back from Radio One to Capital Gold, action 1 toggles pause, and action 2
        // steps forward, wrapping to Radio One.
        pressNotificationAction(0);
        assertEquals("Playing: - Capital Gold", notificationText());

        pressNotificationAction(1);
        assertFalse(DataStore.getRadioIsPlaying());
        assertEquals("Pause : - Capital Gold", notificationText());

        pressNotificationAction(1);
        assertTrue(DataStore.getRadioIsPlaying());
        assertEquals("Playing: - Capital Gold", notificationText());

        pressNotificationAction(2);
        assertEquals("Playing: - Radio One", notificationText());
    }

    public static class ResultListener {
        /**
         * Collects the result string of each MediaPlayerResultEvent posted on the bus while
         * registered.
         */
        final List<String> results = new ArrayList<>();

        @Subscribe
        public void onResult(MediaPlayerResultEvent event) {
            results.add(event.getResult());
        }
    }

    @Test
    public void aPlayerErrorIsLoggedOnItsOwnLineAndServerIoErrorsArePosted() throws Exception {
        ResultListener listener = new ResultListener();
        BusProvider.getInstance().register(listener);
        try {
            service.onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, -1004);
            service.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, -110);
        } finally {
            // Unregistering in finally keeps the listener off the shared bus even when onError
            // throws.
            BusProvider.getInstance().unregister(listener);
        }

        List<String> lines = Files.readAllLines(
                new File(Environment.getExternalStorageDirectory(), "FMRadio_Log.txt").toPath(), StandardCharsets.UTF_8);
        // Each error writes two lines with its text on the second, so two errors give four lines,
        // their texts at 1 and 3; only the first error is expected on the bus.
        assertEquals(4, lines.size());
        assertEquals("Media Player Error: Server Died (100) -1004", lines.get(1));
        assertEquals("Media Player Error: Unknown (1) -110", lines.get(3));
        assertEquals(1, listener.results.size());
        assertEquals("-1004", listener.results.get(0));
    }

    @Test
    public void theLockScreenClientCarriesTheStation() {
        assertNotNull(service.mRemoteControlClientCompat);
        // What the client handed to its media session, which registering it made.
        MediaMetadata metadata = ReflectionHelpers.getField(
                service.mRemoteControlClientCompat.getActualRemoteControlClient(), "mMediaMetadata");
        assertEquals("Radio One", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Delhi", metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
        assertEquals("Live", metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertNotNull(metadata.getBitmap(MediaMetadata.METADATA_KEY_ART));
    }

    @Test
    public void aStreamPreparedDuringAnAudioAdStartsAfterTheAdUnlessStoppedOrDestroyed() {
        // The stream is paused first, so the ad starts with nothing playing; the station chosen
        // during the ad prepares but must not start, and the loading text stays up until ten
        // simulated seconds pass.
        HomeActivity.fabbtnRadioPlayPause.performClick();
        idle();
        service.audioAdStarted();
        HomeActivity.gridChannels.performItemClick(null, 1, 1);
        idle();
        assertFalse(Host.streamPlays(service));
        assertEquals(View.VISIBLE, HomeActivity.tvLoading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Host.streamPlays(service));
        assertEquals("Playing: - City Beats", notificationText());
        assertEquals(View.INVISIBLE, HomeActivity.tvLoading.getVisibility());

        // A pause while the ad plays holds for the stream prepared meanwhile.
        service.audioAdStarted();
        HomeActivity.gridChannels.performItemClick(null, 2, 2);
        idle();
        // Pausing after the ad starts must hold: the stream prepared meanwhile stays stopped when
        // the time runs out.
        HomeActivity.fabbtnRadioPlayPause.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(Host.streamPlays(service));
        assertEquals("Pause : - Metro Live", notificationText());

        // A service destroyed while the ad plays starts nothing after it.
        service.audioAdStarted();
        HomeActivity.gridChannels.performItemClick(null, 3, 3);
        idle();
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After onDestroy the private player field is expected null, with nothing started later.
        assertNull(ReflectionHelpers.getField(service, "mplayerSoundOne"));
    }

    @Test
    public void aStopWhilePreparingKeepsThePreparedStreamFromStarting() {
        // Preparation takes a simulated second; the pause comes first, and two seconds cover the
        // preparation finishing.
        preparationDelay = 1000;
        HomeActivity.gridChannels.performItemClick(null, 1, 1);
        idle();
        HomeActivity.fabbtnRadioPlayPause.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(DataStore.getRadioIsPlaying());
        assertEquals("Pause : - City Beats", notificationText());
    }

    @Test
    public void offlineTheStationsAndPlayerButtonsOnlyToast() {
        // The source count is kept so the test can show no new stream was opened offline.
        int played = sources.size();
        goOffline();

        HomeActivity.gridChannels.performItemClick(null, 2, 2);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        for (View button : new View[] {HomeActivity.fabbtnRadioPlayPause, HomeActivity.btnRadioPlayNext,
                HomeActivity.btnRadioPlayPrevious}) {
            // Each click's toast is checked alone, not one left over from an earlier click.
            ShadowToast.reset();
            button.performClick();
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        }
        // Posted work runs before the checks that the position, the playing flag and the sources
        // are all unchanged.
        idle();
        assertEquals(0, DataStore.getLastSelectedFrequencyPos());
        assertTrue(DataStore.getRadioIsPlaying());
        assertEquals(played, sources.size());
    }
}
