/*
 * Translates system broadcasts for media buttons, Bluetooth headset state, audio becoming noisy,
 * wired headset plugging and connectivity changes into app-specific actions, which it sends again
 * with context.sendBroadcast. The branches in onReceive are tested in order, and at most one of
 * them runs for each intent. No state is kept between calls, so each broadcast is handled on its
 * own. Other parts of the app listen for the forwarded action strings, so any change to those
 * strings must be made on both sides.
 */
package com.soldanex.kulsoft.delhifm.receivers;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;

import timber.log.Timber;

public class MusicIntentReceiver extends BroadcastReceiver {
    static final String TAG = "MusicIntentReceiver";

    public MusicIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Timber.d("MusicIntentReceiver Received ");
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Only the key-down half of a press is forwarded, so one press and release gives a
                // single forward.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                Timber.d("Media button received");
                Intent mediaButton = new Intent();
                mediaButton.setAction("action-bluetooth-control");
                // The original key event is passed on unchanged, so the listener can tell which
                // button was pressed.
                mediaButton.putExtra(Intent.EXTRA_KEY_EVENT, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
                context.sendBroadcast(mediaButton);
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                Timber.d("Bluetooth connection state changed ");
                // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so it is
                // handled as a disconnect.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                // Only a disconnect is forwarded; connecting, connected and disconnecting states
                // fall through the switch and are ignored.
                switch (state) {
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        Intent mediaButton = new Intent();
                        mediaButton.setAction("action-bluetooth-state-changed");
                        mediaButton.putExtra(BluetoothHeadset.EXTRA_STATE, state);
                        context.sendBroadcast(mediaButton);
                        break;
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                Timber.d("Headphone unplugged");
                Intent mediaButton = new Intent();
                // This uses the same action as an unplugged wired headset, so listeners handle
                // both cases the same way.
                mediaButton.setAction("action-headset-unplugged");
                context.sendBroadcast(mediaButton);
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The plug broadcast gives 0 for unplugged and 1 for plugged; a missing extra
                // yields -1, which the default case ignores.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Intent mediaButton = new Intent();
                        mediaButton.setAction("action-headset-unplugged");
                        context.sendBroadcast(mediaButton);
                        Log.d(TAG, "Headset unplugged");
                        break;
                    case 1:
                        Log.d(TAG, "Headset plugged");
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
                Timber.d("Network State Changed");
                Intent mediaButton = new Intent();
                // Forwarded under an app action like the others, so this receiver does not get its
                // own forward back.
                mediaButton.setAction("action-network-changed");
                context.sendBroadcast(mediaButton);
            }
        } catch (Exception e) {
            // Any exception raised while handling is printed and swallowed, so onReceive always
            // returns normally.
            e.printStackTrace();
        }
    }
}
