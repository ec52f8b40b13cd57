/*
 * One region: its name and a Realm list of DeviceType summaries, each giving device counts for one
 * type there.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Region extends RealmObject {

    @SerializedName("region")
    private String region;
    /**
     * Read from the all-lowercase key "devicetypes"; the singular field name holds the whole list,
     * which is null when the key is absent.
     */
    @SerializedName("devicetypes")
    private RealmList<DeviceType> deviceType;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public RealmList<DeviceType> getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(RealmList<DeviceType> deviceType) {
        this.deviceType = deviceType;
    }
}
