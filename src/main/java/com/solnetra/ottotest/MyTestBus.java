/*
 * Holds one shared Otto Bus, created when the class loads, for app-wide events.
 */
package com.solnetra.ottotest;

import com.squareup.otto.Bus;

public class MyTestBus {
	
    public static final Bus BUS = new Bus();
 
    public static Bus referenceBus(){
        return BUS;
    }
}
