/*
 * Holds one process-wide Otto Bus, created when the class loads. ThreadEnforcer.MAIN makes
 * register, unregister and post throw when they are called off the main thread.
 */
package com.velrerio.keps.provider;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static Bus bus = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return bus;
    }
}
