package com.solnetra.ottotest.unused;

import com.squareup.otto.Bus;

/**
 * Posters and subscribers must share this one Bus to reach each other.
 */
public class MyTestBus {
    // Bus singleton
    public static final Bus BUS = new Bus();

    // Returns a reference to the bus singleton
    public static Bus referenceBus() { return BUS; }
}
