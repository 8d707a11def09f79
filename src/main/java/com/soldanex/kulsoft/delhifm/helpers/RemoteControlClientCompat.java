/*
 * Wraps one RemoteControlClient built from the media-button PendingIntent and passes playback
 * state, transport flags and metadata edits on to it. editMetadata returns a MetadataEditorCompat
 * whose put calls return the same editor, so they can be chained. Nothing reaches the client until
 * apply is called. getActualRemoteControlClient exposes the wrapped client so it can be registered
 * with the AudioManager.
 */
package com.soldanex.kulsoft.delhifm.helpers;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * The lock-screen remote control client: playback state, transport buttons and the station's
 * metadata.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {
    private final RemoteControlClient remoteControlClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        remoteControlClient = new RemoteControlClient(mediaButtonIntent);
    }

    public RemoteControlClient getActualRemoteControlClient() {
        return remoteControlClient;
    }

    public void setPlaybackState(int state) {
        remoteControlClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        remoteControlClient.setTransportControlFlags(transportControlFlags);
    }

    /**
     * With startEmpty true the edit begins from no metadata; with false it keeps the client's
     * current values and overwrites only the keys put afterwards.
     */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(remoteControlClient.editMetadata(startEmpty));
    }

    public static class MetadataEditorCompat {
        private final RemoteControlClient.MetadataEditor editor;

        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            editor.putBitmap(key, bitmap);
            return this;
        }

        /**
         * Commits the queued values to the client in one step; without this call the puts have no
         * effect.
         */
        public void apply() {
            editor.apply();
        }
    }
}
