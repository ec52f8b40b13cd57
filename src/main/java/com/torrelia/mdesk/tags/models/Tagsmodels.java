/*
 * Holds one tagged device that Gson reads from JSON and Realm stores, including its nested
 * inventory object and its list of services; app code can only read the fields through getters.
 */
package com.torrelia.mdesk.tags.models;

import com.google.gson.annotations.SerializedName;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.Inventory;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A tagged device as the taggetall answer lists it; TagsController keeps them. It carries the
 * same fields and JSON keys as DeviceDetail, since Realm models cannot extend each other.
 */
public class Tagsmodels extends RealmObject {
    @SerializedName("hostName")
    private String hostName;
    /**
     * region has no SerializedName, so Gson matches it by the field name itself and fills it only
     * when the JSON key is exactly "region".
     */
    private String region;
    @SerializedName("domainName")
    private String domainName;
    @SerializedName("os_type")
    private String os_type;
    @SerializedName("description")
    private String description;
    @SerializedName("device_type")
    private String device_type;
    @SerializedName("inventory")
    private Inventory inventory;
    /**
     * Realm needs a RealmList rather than a java.util.List for a to-many link, and DeviceService
     * must itself be a Realm model.
     */
    @SerializedName("services")
    private RealmList<DeviceService> services;
    /**
     * Primitive booleans read as false when the key is missing from the JSON.
     */
    @SerializedName("tag")
    private boolean tag;
    @SerializedName("availability")
    private String availability;
    @SerializedName("device_status")
    private String device_status;
    @SerializedName("notes")
    private String notes;
    @SerializedName("maintenance")
    private boolean maintenance;

    public String getHostName() {
        return hostName;
    }

    public String getRegion() {
        return region;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getOs_type() {
        return os_type;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice_type() {
        return device_type;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public RealmList<DeviceService> getServices() {
        return services;
    }

    public boolean getTag() {
        return tag;
    }

    public String getAvailability() {
        return availability;
    }

    public String getDevice_status() {
        return device_status;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isMaintenance() {
        return maintenance;
    }
}
