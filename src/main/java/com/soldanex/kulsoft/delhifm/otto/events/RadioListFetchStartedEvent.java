package com.soldanex.kulsoft.delhifm.otto.events;

/**
 * An event that will indicate the start of radio list fetch
 */
public class RadioListFetchStartedEvent {
    /**
     * Carries no data; subscribers react only to the event type itself.
     */
    public RadioListFetchStartedEvent() {

    }
}
