/*
 * Streams the selected radio station's URL through one MediaPlayer as a foreground service, and
 * keeps a wifi lock, audio focus, a media-style notification and lock-screen remote-control
 * metadata in step with playback. onPlayClicked reads the station list and position from
 * DataStore, starts a Picasso artwork load into radioBitmap, and hands the URI to
 * initializePlayer, which prepares the player asynchronously. onPrepared then starts playback, but
 * only when no audio ad is running, the phone is idle and no stop arrived during preparation. The
 * phone-state callbacks, onStopClicked and onError stop the stream, and the notification buttons
 * come back through onStartCommand. Bound clients reach the instance through ServiceBinder.
 */
package com.soldanex.kulsoft.delhifm.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.helpers.AudioFocusHelper;
import com.soldanex.kulsoft.delhifm.helpers.MediaButtonHelper;
import com.soldanex.kulsoft.delhifm.helpers.MusicFocusable;
import com.soldanex.kulsoft.delhifm.helpers.RemoteControlClientCompat;
import com.soldanex.kulsoft.delhifm.helpers.RemoteControlHelper;
import com.soldanex.kulsoft.delhifm.model.dto.RadioDataDto;
import com.soldanex.kulsoft.delhifm.otto.events.MediaPlayerResultEvent;
import com.soldanex.kulsoft.delhifm.receivers.MusicIntentReceiver;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.soldanex.kulsoft.delhifm.utils.Constants;
import com.soldanex.kulsoft.delhifm.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import technologies.kulsoft.delhifm.R;

import timber.log.Timber;

/**
 * Registers itself as the player's prepared, error and buffering listener and as the focus
 * callback for AudioFocusHelper, so all of these calls land on this instance's fields.
 */
@SuppressWarnings("deprecation")
public class AudioService extends Service implements MusicFocusable, OnCompletionListener,
        OnPreparedListener, OnErrorListener, OnBufferingUpdateListener {
    // ID to identify notification
    private static int MY_NOTIFICATION_ID = 7197;
    /**
     * Log tag used by onError.
     */
    private final static String TAG = "AudioService";
    /**
     * Broadcast without extras, sent each time the stream actually starts, from onPrepared and
     * from the audio-ad task.
     */
    public static final String BROADCAST_ACTION = "com.audioservice.displayevent";
    /**
     * Set by onStopClicked and cleared by onPlayClicked; onPhoneIdle resumes the stream only while
     * it is false, so a station the user stopped stays stopped after a call.
     */
    private boolean isStopped;
    /**
     * Records a stop that arrived while the player was not yet playing, for example during
     * prepareAsync; onPrepared consumes it and skips the start, and so does the audio-ad task.
     */
    private boolean shouldStop;
    /**
     * Boxed and null until onPrepared or onStopClicked assigns it; sendMetaDataBroadcast compares
     * with Boolean.TRUE.equals, so null counts as paused there.
     */
    Boolean isStarted;
    /**
     * Kept in a field so the Picasso target stays reachable while the load runs, and so onDestroy
     * can cancel that request.
     */
    Target loadtarget;
    /**
     * True from audioAdStarted until its delayed task runs; while it is set, onPrepared records
     * readiness in isPrepared instead of starting playback.
     */
    private boolean isAudioAdPlaying;
    /**
     * Cleared while the phone rings or a call is off-hook; onPrepared and the ad task start
     * nothing while it is false.
     */
    private boolean isIdle = true;
    /**
     * Readiness reported by onPrepared during an ad, which the ad task consumes to start the
     * deferred stream.
     */
    private boolean isPrepared;
    /**
     * Created unheld in onCreate and acquired in initializePlayer; every release is guarded by
     * isHeld.
     */
    private WifiLock wifiLock;
    private RadioDataDto radioDataDto;
    /**
     * Index into radioData, taken from DataStore's last selected position; setNotification leaves
     * the content text empty while it is null.
     */
    private Integer selected_frequency;
    /**
     * One map per station, read here under the keys "url", "image_url", "name" and "city".
     */
    private ArrayList<HashMap<String, String>> radioData;
    // our media player
    private MediaPlayer mplayerSoundOne;

    private NotificationManager mNotificationManager = null;
    /**
     * Artwork for the notification's large icon and the remote-control metadata, filled by the
     * Picasso target in getRadioBitmap.
     */
    private Bitmap radioBitmap;

    /**
     * Our AudioFocusHelper object, if it's available (it's available on SDK
     * level >= 8) If not available, this will be null. Always check for null
     * before using!
     */
    AudioFocusHelper mAudioFocusHelper = null;

    private MediaRecorder mRecorder;
    /**
     * Last data source that was set successfully, reused by onPhoneIdle to re-prepare the same
     * stream.
     */
    private Uri playingUri;
    private AudioManager mAudioManager;
    /**
     * Cleared on each play; sendMetaDataBroadcast shows it as the artist, or "Live" while it is
     * null.
     */
    private String selectedTimezone;

    // ---------------------------------AUDIO FOCUS ---------------------------
    /**
     * these are the Audio Focus variables
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    enum AudioFocus {
        NoFocusNoDuck, // don't have audio focus, and can't duck

        NoFocusCanDuck, // we don't have focus, but can duck

        Focused; // we have full audio focus
    }

    /**
     * Created once, lazily, in mediaButtonsHandling; it must exist before sendMetaDataBroadcast
     * can set state or metadata.
     */
    RemoteControlClientCompat mRemoteControlClientCompat;
    ComponentName mMediaButtonReceiverComponent;

    @Override
    public void onCreate() {
        // The lock is only created here, not acquired, so no lock is held until the first
        // initializePlayer.
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "radiolock");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mMediaButtonReceiverComponent = new ComponentName(this,
                MusicIntentReceiver.class);

        // Below API 8 no helper exists, and tryToGetAudioFocus and giveUpAudioFocus both do
        // nothing because they check the helper for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always
            // "have" audio focus
        }

    }

    /**
     * Registers broadcast receivers for media buttons
     */
    private void mediaButtonsHandling() {
        // Re-registers the media-button receiver on every metadata update, but the remote-control
        // client below is built and registered only once.
        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager,
                mMediaButtonReceiverComponent);

        if (mRemoteControlClientCompat == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setComponent(mMediaButtonReceiverComponent);
            // Presses on the lock screen or headset controls are broadcast as ACTION_MEDIA_BUTTON
            // to MusicIntentReceiver through this PendingIntent.
            mRemoteControlClientCompat = new RemoteControlClientCompat(
                    PendingIntent.getBroadcast(this, /* requestCode */0,
                            intent, /* flags */0));
            RemoteControlHelper.registerRemoteControlClient(mAudioManager,
                    mRemoteControlClientCompat);
        }
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        giveUpAudioFocus();

        // stop and release the Media Player, if it's available
        if (null != mplayerSoundOne) {
            mplayerSoundOne.release();
            mplayerSoundOne = null;
            // The released player is no longer prepared, so a pending audio-ad task starts nothing.
            isPrepared = false;
        }

        stopSelf();
        // A WifiLock is reference-counted by default, and releasing one that is not held throws,
        // so each release in this class checks isHeld first.
        if (wifiLock.isHeld())
            wifiLock.release();
        MediaButtonHelper.unregisterMediaButtonEventReceiverCompat(mAudioManager,
                mMediaButtonReceiverComponent);

        //#############################REMOTE CONTROL########################//
        RemoteControlHelper.unregisterRemoteControlClient(mAudioManager,
                mRemoteControlClientCompat);

        // Cancels a pending artwork load, so the target does not write radioBitmap after the
        // service is gone.
        Picasso.with(AudioService.this)
                .cancelRequest(loadtarget);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder whose getService hands back this same instance, so
        // clients call its methods directly in-process.
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    // --------------------------MUSIC FOCUSABLE --------------------------------

    /**
     * Called by AudioFocusHelper. Indicates we have just received focus or
     * been granted focus
     */
    @Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
    }

    /**
     * Called by AudioFocusHelper. Indicates we have just lost focus, with or
     * without the possibility to duck
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
    }

    /**
     * Called when media player was stopped.
     */
    public void onStopClicked(boolean crossClicked) {
        try {

            // Set first, so a later onPhoneIdle does not restart the stream the user stopped.
            isStopped = true;
            if (mplayerSoundOne != null) {
                if (mplayerSoundOne.isPlaying()) {
                    mplayerSoundOne.stop();
                } else {
                    shouldStop = true;
                }
                // Nothing streams any more; initializePlayer takes the lock again on the next play.
                if (wifiLock.isHeld())
                    wifiLock.release();
            }

            DataStore.setRadioIsPlaying(false);

            isStarted = false;
            // isStarted is already false here, so the rebuilt notification shows "Pause : -" text
            // and the play icon.
            setNotification();

            if (crossClicked) {
                stopForeground(true);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Stops playback while the phone is ringing
     */
    public void onPhoneRinging() {
        // Cleared before stopping, so a preparation that finishes during the ring does not start
        // audio; isStopped is left alone, so onPhoneIdle resumes afterwards.
        isIdle = false;
        if (mplayerSoundOne != null) {
            if (mplayerSoundOne.isPlaying()) {
                mplayerSoundOne.stop();
                if (wifiLock.isHeld())
                    wifiLock.release();
            }
        }
    }

    /**
     * Called when Phone becomes idle
     */
    public void onPhoneIdle() {

        // After stop() the player is in the Stopped state, and setDataSource needs the Idle state,
        // hence reset before re-preparing playingUri.
        if (mplayerSoundOne != null && !isStopped) {
            mplayerSoundOne.reset();
            try {
                initializePlayer(playingUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isIdle = true;
    }

    /**
     * Called when a call gets placed
     */
    public void onPhoneOffhook() {
        // Mirrors onPhoneRinging: stops the stream and frees the wifi, and isIdle blocks any start
        // until onPhoneIdle.
        if (mplayerSoundOne != null) {
            if (mplayerSoundOne.isPlaying()) {
                mplayerSoundOne.stop();
                if (wifiLock.isHeld())
                    wifiLock.release();

            }
        }
        isIdle = false;
    }

    public void onNotification() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification buttons start this service with "calling_action" set to "prev_action",
        // "pause_action" or "next_action"; any other start carries no action and only falls
        // through to the return.
        String callingAction = null;
        if (intent != null)
            callingAction = intent.getStringExtra("calling_action");
        if (callingAction != null) {
            radioData.size();
            selected_frequency = DataStore.getLastSelectedFrequencyPos();
            if (callingAction.equals("prev_action")) {
                new HomeActivity().prevChannel();

            } else if (callingAction.equals("pause_action")) {
                // The pause button toggles: it pauses while a stream is started and plays
                // otherwise, and stores the matching app status in DataStore.
                if (isStarted) {
                    new HomeActivity().pauseRadio(true);
                    DataStore.setAppStatus(false);
                } else {
                    DataStore.setAppStatus(true);
                    new HomeActivity().playRadio();
                }
            } else if (callingAction.equals("next_action")) {
                new HomeActivity().nextChannel();
            }
        }
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }


    /**
     * Reloads the station list and position from DataStore on every press, so a station changed
     * elsewhere is picked up here.
     */
    public void onPlayClicked() {
        radioData = DataStore.getSelectedCityRadios();
        selected_frequency = DataStore.getLastSelectedFrequencyPos();
        // The artwork load runs alongside preparation, so the first notification may still carry
        // the placeholder bitmap.
        getRadioBitmap();
        selectedTimezone = null;
        // Clears a stop left over from earlier, so it cannot cancel this new start in onPrepared.
        shouldStop = false;
        isStopped = false;
        DataStore.setRadioIsPlaying(true);
        // initialize the media player if it is not already playing.
        Uri uri = null;
        String url;

        try {
            // A missing list or an out-of-range position throws here; the catch below only logs
            // it, and nothing is prepared.
            url = radioData.get(DataStore.getLastSelectedFrequencyPos()).get(
                    "url");
            Timber.d("Radio Url : " + url);
            uri = Uri.parse(url);
            // The first play creates the player with a partial wake lock, and later plays reset it
            // to Idle, since setDataSource is only allowed in that state.
            if (mplayerSoundOne == null) {
                mplayerSoundOne = new MediaPlayer();

                // Keep the CPU awake while playing
                mplayerSoundOne.setWakeMode(getApplicationContext(),
                        PowerManager.PARTIAL_WAKE_LOCK);
                initializePlayer(uri);
            } else {
                mplayerSoundOne.reset();

                initializePlayer(uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getRadioBitmap() {

        try {
            // Picasso calls onPrepareLoad with the placeholder (unless the image is already
            // cached) and then onBitmapLoaded, so radioBitmap holds the logo until the real
            // artwork arrives.
            loadtarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // Stores a mutable copy rather than the bitmap instance Picasso hands over.
                    radioBitmap = bitmap.copy(bitmap.getConfig(), true);

                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // On failure radioBitmap keeps whatever onPrepareLoad stored.
                    drawable.toString();
                }


                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    radioBitmap = Utils.drawableToBitmap(placeHolderDrawable);
                }
            };
            String imageUrl = radioData.get(selected_frequency).get("image_url");
            Picasso.with(getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.fm_logo)
                    .error(R.drawable.fm_logo)
                    .into(loadtarget);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // --------------------------SET UP PLAYER --------------------------
    protected void initializePlayer(Uri uri) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {

        // Set the source of the media player

        try {
            // Order matters: focus, then source, stream type and listeners, all before
            // prepareAsync, so the prepared and error callbacks cannot be missed; prepareAsync
            // returns at once and onPrepared does the start.
            tryToGetAudioFocus();
            mplayerSoundOne.setDataSource(this, uri);
            // Recorded only after setDataSource succeeds, so onPhoneIdle always re-prepares a
            // source that was accepted.
            playingUri = uri;
            mplayerSoundOne.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Prepare the Media Player, will automatically start it when
            // preparation
            // is finished.
            mplayerSoundOne.setOnPreparedListener(this);

            mplayerSoundOne.setOnBufferingUpdateListener(this);

            mplayerSoundOne.setOnErrorListener(this);

            // isStarted is usually false or null at this point, so the lock screen shows paused
            // until onPrepared rebuilds the notification.
            sendMetaDataBroadcast();
            mplayerSoundOne.prepareAsync();

            // Keep the wifi connection alive while streaming
            if (!wifiLock.isHeld())
                wifiLock.acquire();
        } catch (Exception e) {
            // Failures are caught and printed here, so callers see none of the declared exceptions
            // in practice; on a failure the wifi lock is not acquired.
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Builds a single log line; for example, what = MEDIA_ERROR_SERVER_DIED (100) with extra =
        // MEDIA_ERROR_IO (-1004) gives "Media Player Error: Server Died (100) -1004", and because
        // extra is -1004 the event is posted too.
        String error = "Media Player Error: ";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                error += "Not Valid for Progressive Playback";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error += "Server Died";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                error += "Time Out";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                error += "Unknown";
                break;
            default:
                error += " Non standard (" + what + ")";
                break;
        }
        error += " (" + what + ") ";
        error += extra;
        Log.e(TAG, error);
        Utils.addErrorToFile(error);
        // Only MEDIA_ERROR_IO is posted on the bus.
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            BusProvider.getInstance().post(new MediaPlayerResultEvent(String.valueOf(extra)));
        }
        giveUpAudioFocus();
        // The stream has stopped: nothing holds the wifi up, and a play button press plays again.
        if (wifiLock.isHeld())
            wifiLock.release();
        DataStore.setRadioIsPlaying(false);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }


    @Override
    public void onPrepared(MediaPlayer player) {

        try {
            // While an ad runs, readiness is parked in isPrepared for the ad task; otherwise it is
            // cleared, and the stream starts only when the phone is idle and no stop was
            // requested, and a pending stop is consumed instead.
            if (!isAudioAdPlaying) {
                isPrepared = false;
            if (isIdle) {

                if (!shouldStop) {
                    isStarted = true;
                    // The notification is posted before start(), so the service is in the
                    // foreground with the "Playing" text as audio begins.
                    setNotification();
                    mplayerSoundOne.start();
                    sendBroadcast(new Intent(BROADCAST_ACTION));
                    DataStore.setRadioIsStart(true);
                } else {
                    shouldStop = false;
                }
            }
            } else {
                isPrepared = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set up the notification
     */
    @SuppressLint("NewApi")
    private void setNotification() {
        try {


            // Builds one content intent that opens HomeActivity single-top with the station list,
            // and three service intents for previous, pause/play and next that come back to
            // onStartCommand.
            String tickerText = this.getString(R.string.app_name);
            long when = System.currentTimeMillis();

            CharSequence contentTitle = getString(R.string.app_name);
            String contentText = "";
            if (selected_frequency != null) {
                if (isStarted) {
                    contentText = "Playing: - "
                            + radioData.get(selected_frequency).get("name");
                } else {
                    contentText = "Pause : - "
                            + radioData.get(selected_frequency).get("name");
                }
            }
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.putExtra("radio_data_intent", radioData);
            notificationIntent.putExtra("calling_screen", "from_notification");
            notificationIntent
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent button_prev = new Intent(this, AudioService.class);
            button_prev.putExtra("radio_data_intent", radioData);
            button_prev.putExtra("calling_screen", "from_notification");
            button_prev.putExtra("calling_action", "prev_action");

            // PendingIntents that differ only in extras count as equal, so the distinct request
            // codes 1, 2 and 3 keep the three buttons apart; FLAG_CANCEL_CURRENT replaces the
            // previous intent each time.
            PendingIntent contentIntent_prev = PendingIntent.getService(this,
                    1, button_prev, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent button_pause = new Intent(this, AudioService.class);
            button_pause.putExtra("radio_data_intent", radioData);
            button_pause.putExtra("calling_screen", "from_notification");
            button_pause.putExtra("calling_action", "pause_action");

            PendingIntent contentIntent_pause = PendingIntent.getService(this,
                    2, button_pause, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent button_next = new Intent(this, AudioService.class);
            button_next.putExtra("radio_data_intent", radioData);
            button_next.putExtra("calling_screen", "from_notification");
            button_next.putExtra("calling_action", "next_action");

            PendingIntent contentIntent_next = PendingIntent.getService(this,
                    3, button_next, PendingIntent.FLAG_CANCEL_CURRENT);
            String CHANNEL_ONE_ID = "";
            // Creating a channel that already exists does not create a second one, so this runs on
            // every rebuild; below API 26 the id stays the empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ONE_ID = createChannel();
            }

            Notification notification;
            // Notification.Builder(Context, String) only exists from API 26 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Playing shows the pause icon and is not auto-cancelled; paused shows the play
                // icon with auto-cancel on; both are marked ongoing.
                if (isStarted) {
                    notification = new Notification.Builder(
                            getApplicationContext(), CHANNEL_ONE_ID)
                            .setLargeIcon(
                                    radioBitmap.isRecycled() ?
                                            BitmapFactory
                                                    .decodeResource(
                                                            getResources(),
                                                            R.drawable.fm_logo):radioBitmap)
                            .setSmallIcon(R.drawable.fm_logo).setTicker(tickerText)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(contentTitle).setOngoing(true)
                            .setContentIntent(contentIntent)
                            .setContentText(contentText)
                            .addAction(R.drawable.ic_prev_noti, "", contentIntent_prev)
                            .addAction(R.drawable.ic_pause_noti, "", contentIntent_pause)
                            .addAction(R.drawable.ic_next_noti, "", contentIntent_next)
                            .setAutoCancel(false)
                            .setStyle(
                                    new Notification.MediaStyle()
                                            .setShowActionsInCompactView(0, 1, 2, 3)).build();
                } else {
                    notification = new Notification.Builder(
                            getApplicationContext(), CHANNEL_ONE_ID)
                            .setLargeIcon(
                                    radioBitmap.isRecycled() ?
                                            BitmapFactory
                                                    .decodeResource(
                                                            getResources(),

                                                            R.drawable.fm_logo):radioBitmap)
                            .setSmallIcon(R.drawable.fm_logo).setTicker(tickerText)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(contentTitle).setOngoing(true)
                            .setContentIntent(contentIntent)
                            .setContentText(contentText)
                            .addAction(R.drawable.ic_prev_noti, "", contentIntent_prev)
                            .addAction(R.drawable.ic_play_noti, "", contentIntent_pause)
                            .addAction(R.drawable.ic_next_noti, "", contentIntent_next)
                            .setAutoCancel(true)
                            .setStyle(
                                    new Notification.MediaStyle()
                                            .setShowActionsInCompactView(0, 1, 2, 3)).build();
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isStarted) {
                    // On API 16 to 25, NotificationCompat builds the same two variants without
                    // MediaStyle; the channel id is ignored below API 26.
                    notification = new NotificationCompat.Builder(
                            getApplicationContext(),CHANNEL_ONE_ID)
                            .setLargeIcon(
                                    radioBitmap.isRecycled() ?
                                            BitmapFactory
                                                    .decodeResource(
                                                            getResources(),

                                                            R.drawable.fm_logo):radioBitmap)
                            .setSmallIcon(R.drawable.fm_logo).setTicker(tickerText)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(contentTitle).setOngoing(true)
                            .setContentIntent(contentIntent)
                            .setContentText(contentText)
                            .addAction(R.drawable.ic_prev_noti, "", contentIntent_prev)
                            .addAction(R.drawable.ic_pause_noti, "", contentIntent_pause)
                            .addAction(R.drawable.ic_next_noti, "", contentIntent_next)
                            .setAutoCancel(false).build();
                } else {
                    notification = new NotificationCompat.Builder(
                            getApplicationContext(), CHANNEL_ONE_ID)
                            .setLargeIcon(
                                    radioBitmap.isRecycled() ?
                                            BitmapFactory
                                                    .decodeResource(
                                                            getResources(),

                                                            R.drawable.fm_logo):radioBitmap)
                            .setSmallIcon(R.drawable.fm_logo).setTicker(tickerText)
                            .setWhen(System.currentTimeMillis())
                            .setContentTitle(contentTitle).setOngoing(true)
                            .setContentIntent(contentIntent)
                            .setContentText(contentText)
                            .addAction(R.drawable.ic_prev_noti, "", contentIntent_prev)
                            .addAction(R.drawable.ic_play_noti, "", contentIntent_pause)
                            .addAction(R.drawable.ic_next_noti, "", contentIntent_next)
                            .setAutoCancel(true).build();
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new NotificationCompat.Builder(
                        getApplicationContext(), CHANNEL_ONE_ID)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setLargeIcon(
                                radioBitmap.isRecycled() ?
                                        BitmapFactory
                                                .decodeResource(
                                                        getResources(),

                                                        R.drawable.fm_logo): radioBitmap)
                        .setSmallIcon(R.drawable.fm_logo).setTicker(tickerText)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(contentTitle).setOngoing(true)
                        .setContentIntent(contentIntent)
                        .setContentText(contentText)
                        .addAction(R.drawable.ic_prev_noti, "", contentIntent_prev)
                        .addAction(R.drawable.ic_play_noti, "", contentIntent_pause)
                        .addAction(R.drawable.ic_next_noti, "", contentIntent_next)
                        .setAutoCancel(true).build();
            } else {
                // Below Jelly Bean only a bare notification with icon, ticker and time is built.
                notification = new Notification(R.drawable.fm_logo,
                        tickerText, when);
            }

            // Make this service run in the foreground, supplying the ongoing
            // notification to be shown to the user while in this state.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Calling startForeground again with the same id replaces the shown notification in
            // place, so each state change updates a single notification.
            startForeground(MY_NOTIFICATION_ID, notification);

            // Pushes the same playing or paused state to the lock-screen controls.
            sendMetaDataBroadcast();

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    private synchronized String createChannel() {
        // The first constructor argument is the channel id; it is returned so the builders post to
        // this channel, and low importance makes the notification silent.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "radio notification";
        String description = "radio nation india";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(name, description, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Without a notification manager the service stops itself, yet the id is still
            // returned to the caller.
            stopSelf();
        }
        return name;
    }

    /**
     * If preparation finishes while the ad runs, onPrepared only sets isPrepared, and the stream
     * starts when this delay ends; if it finishes afterwards, onPrepared starts it directly. new
     * Handler() binds to the calling thread's looper, so this must be called from a thread that
     * has one.
     */
    public void audioAdStarted() {
        isAudioAdPlaying = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAudioAdPlaying = false;
                if (isPrepared) {
                    isPrepared = false;
                    // Like onPrepared: a stop made during the ad keeps the stream from starting.
                    if (isIdle && !shouldStop) {
                        isStarted = true;
                        setNotification();
                        mplayerSoundOne.start();
                        sendBroadcast(new Intent(BROADCAST_ACTION));
                    }
                }
            }
        }, Constants.AD_TIME_CONFIGURATION);

    }

    /**
     * Updates the remote control client with the playback state and the
     * metadata of the selected station
     */
    private void sendMetaDataBroadcast() {
        try {
            // Must run first: it creates the remote-control client that the calls below use.
            mediaButtonsHandling();
            mRemoteControlClientCompat
                    .setPlaybackState(Boolean.TRUE.equals(isStarted) ? RemoteControlClient.PLAYSTATE_PLAYING
                            : RemoteControlClient.PLAYSTATE_PAUSED);

            // Advertises stop, play, pause and next to the lock-screen controls; previous is not
            // included.
            int flags = RemoteControlClient.FLAG_KEY_MEDIA_STOP
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT;
            mRemoteControlClientCompat.setTransportControlFlags(flags);
            // If radioBitmap is still null, this throws and the catch below skips the whole
            // metadata update.
            Bitmap artwork = radioBitmap.copy(radioBitmap.getConfig(), true);

            // Both branches write the same text fields; only this one attaches the artwork.
            if (artwork != null && !artwork.isRecycled()) {
                mRemoteControlClientCompat

                        .editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                selectedTimezone == null ? "Live" : selectedTimezone)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                                radioData.get(selected_frequency).get("city"))
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                                radioData.get(selected_frequency).get("name"))
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 300000)
                        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                                artwork).apply();
            } else {
                mRemoteControlClientCompat

                        .editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                selectedTimezone == null ? "Live" : selectedTimezone)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                                radioData.get(selected_frequency).get("city"))
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                                radioData.get(selected_frequency).get("name"))
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 300000).apply();
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // ------------------------------AUDIOFOCUS ------------------------------
    /**
     * FocusPlayBack.tryToGetAudioFocus : Will try and get the audio focus
     */
    void tryToGetAudioFocus() {
        // Requests focus only when it is not already held and a helper exists; if the request is
        // refused, the state stays unchanged.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * FocusPlayBack.giveUpAudioFocus() Will give up on the audio focus
     * returning it to the system
     */
    void giveUpAudioFocus() {
        // After a successful abandon the state becomes NoFocusCanDuck, not NoFocusNoDuck.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusCanDuck;
    }

}
