// Stand-in for DevRing's entry class (com.ljy.devring, not served): only its event bus, over EventBus.
package com.ljy.devring;

import org.greenrobot.eventbus.EventBus;

public final class DevRing {

    private static final BusManager BUS_MANAGER = new BusManager();

    private DevRing() {
    }

    public static BusManager busManager() {
        return BUS_MANAGER;
    }

    /** Posts events to the default EventBus, where the @Subscribe methods receive them. */
    public static final class BusManager {
        public void postEvent(Object event) {
            EventBus.getDefault().post(event);
        }
    }
}
