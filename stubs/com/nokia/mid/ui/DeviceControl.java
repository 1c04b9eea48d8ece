/*
 * Plain stand-in for the Nokia UI API's DeviceControl, which no registry serves: the phone's
 * lights and vibra are a device, not rebuilt here, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
