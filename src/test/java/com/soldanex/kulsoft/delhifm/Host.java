package com.soldanex.kulsoft.delhifm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Looper;

import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.store.DataStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StationBackend;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: the
 * backend stand-in behind the proxy settings, media sources the player knows, and bindService
 * reaching a real AudioService.
 */
public final class Host {
    private static StationBackend backend;

    private Host() {
    }

    /** Readies the host on the shipped data and returns the AudioService that bindService hands out. */
    public static AudioService setUp() throws IOException {
        return setUp("stubs/backend");
    }

    /** The same, with the backend stand-in serving the stations.csv in dataDir. */
    public static AudioService setUp(String dataDir) throws IOException {
        if (backend == null) {
            backend = new StationBackend(new File(dataDir)).useAsProxy();
        } else {
            backend.serve(new File(dataDir));
        }
        // The app's state lives in process-wide statics: each run starts from none.
        DataStore.setSelectedCityRadios(null);
        DataStore.setRadioIsPlaying(false);
        DataStore.setAppStatus(false);
        DataStore.setRadioDataList(null);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /** Whether the service's player is streaming. */
    public static boolean streamPlays(AudioService service) {
        return ReflectionHelpers.<MediaPlayer>getField(service, "mplayerSoundOne").isPlaying();
    }

    /** Launches the home screen and waits until its station list has been handled. */
    public static HomeActivity launchHome() throws Exception {
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeActivity.radio_adapter != null && HomeActivity.gridChannels.getAdapter() != null
                        || HomeActivity.txtAllChannelsdownMsg.getVisibility() == android.view.View.VISIBLE;
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds; answers from the network come on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
