/*
 * Holds a device's OS version, device name and UUID. The first two can only be set, and only the
 * UUID can also be read back.
 */
package com.daltatec.health.core;

public class DeviceInfo {
    private String os_version;
    private String device;
    private String device_uuid;

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice_uuid() {
        return device_uuid;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }
}
