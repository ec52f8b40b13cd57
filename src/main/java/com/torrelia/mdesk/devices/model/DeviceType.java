/*
 * Realm-stored summary of one device type within a region, listed by Region under "devicetypes".
 * It holds the type name plus integer counts for all devices, deactivated, in maintenance, down,
 * and services down. Each count is read by Gson from the key named in its annotation.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class DeviceType extends RealmObject {

    /**
     * Counts are primitive ints, so any missing key reads as 0. Nothing here checks how these
     * counts relate to device_count.
     */
    @SerializedName("device_deactive")
    private int device_deactive;
    @SerializedName("device_maintenance")
    private int device_maintenance;
    @SerializedName("device_down")
    private int device_down;
    @SerializedName("device_type")
    private String device_type;
    @SerializedName("device_count")
    private int device_count;
    /**
     * Kept apart from the device counts; nothing in this class ties it to device_count.
     */
    @SerializedName("service_down")
    private int service_down;

    public int getDevice_deactive() {
        return device_deactive;
    }

    public void setDevice_deactive(int device_deactive) {
        this.device_deactive = device_deactive;
    }

    public int getService_down() {
        return service_down;
    }

    public void setService_down(int service_down) {
        this.service_down = service_down;
    }

    public int getDevice_maintenance() {
        return device_maintenance;
    }

    public void setDevice_maintenance(int device_maintenance) {
        this.device_maintenance = device_maintenance;
    }

    public int getDevice_down() {
        return device_down;
    }

    public void setDevice_down(int device_down) {
        this.device_down = device_down;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public int getDevice_count() {
        return device_count;
    }

    public void setDevice_count(int device_count) {
        this.device_count = device_count;
    }
}
