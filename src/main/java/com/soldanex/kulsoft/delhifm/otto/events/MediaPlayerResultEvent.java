package com.soldanex.kulsoft.delhifm.otto.events;

/**
 * An event that carries the media player's error result
 */
public class MediaPlayerResultEvent {

    private final String result;

    public MediaPlayerResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
