/*
 * Plain, non-Realm counterpart of DeviceDetail that reads the same JSON keys but keeps inventory
 * and services each as a single wrapper object (InventoryMore, DeviceServiceMore) holding an
 * ArrayList instead of Realm types. Because it is not a RealmObject, it can be built and changed
 * outside any Realm transaction. The wrappers declare no @SerializedName, so for Gson the
 * "inventory" and "services" values would have to be JSON objects whose members are named
 * inventoryType and serviceMap.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceMoreDetail implements Serializable{

    @SerializedName("hostName")
    private String hostName;
    private String region;
    @SerializedName("domainName")
    private String domainName;
    @SerializedName("os_type")
    private String os_type;
    @SerializedName("description")
    private String description;
    @SerializedName("device_type")
    private String device_type;
    /**
     * Unlike DeviceDetail, this is a wrapper whose list sits in its inventoryType field, not a
     * flat set of inventory strings.
     */
    @SerializedName("inventory")
    private InventoryMore inventory;

    /**
     * A single object, not a list; the service entries are inside its serviceMap ArrayList.
     */
    @SerializedName("services")
    private DeviceServiceMore services;
    /**
     * tag and maintenance are primitives, so missing keys read as false.
     */
    @SerializedName("tag")
    private boolean tag;
    @SerializedName("availability")
    private String availability;
    @SerializedName("maintenance")
    private boolean maintenance;
    @SerializedName("device_status")
    private String device_status;
    @SerializedName("notes")
    private String notes;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public boolean getTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    /**
     * Returns the wrapper itself; callers reach the entries through getServiceMap, which may
     * return null.
     */
    public DeviceServiceMore getServices() {
        return services;
    }

    public void setServices(DeviceServiceMore services) {
        this.services = services;
    }

    public InventoryMore getInventory() {
        return inventory;
    }

    public void setInventory(InventoryMore inventory) {
        this.inventory = inventory;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

}
