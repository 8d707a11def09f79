package com.soldanex.kulsoft.delhifm.singletons;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus of the app; events are posted on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
