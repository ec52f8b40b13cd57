/*
 * Holds one device's details as read from JSON by Gson and stored by Realm: naming (host, domain,
 * region), OS and device type, status and availability strings, tag and maintenance flags, an
 * embedded Inventory, and a list of DeviceService checks, each with its own ServiceType list. Gson
 * fills each field from the key in its @SerializedName, so editing an annotation changes which
 * JSON key is read. As a RealmObject, the nested Inventory and services are stored as linked Realm
 * objects. Serializable also lets an instance be written with Java serialization.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class DeviceDetail extends RealmObject implements Serializable{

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
    @SerializedName("inventory")
    private Inventory inventory;

    /**
     * Each element is a stored DeviceService RealmObject. The field stays null when the "services"
     * key is absent.
     */
    @SerializedName("services")
    private RealmList<DeviceService> services;
    /**
     * A primitive boolean, so a missing "tag" key leaves it false, never null; its getter is
     * getTag rather than isTag.
     */
    @SerializedName("tag")
    private boolean tag;
    @SerializedName("availability")
    private String availability;
    @SerializedName("device_status")
    private String device_status;
    @SerializedName("notes")
    private String notes;
    /**
     * Like tag, a missing key reads as false; the getter for this flag is isMaintenance.
     */
    @SerializedName("maintenance")
    private boolean maintenance;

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
     * Returns the held list itself, not a copy, so changes made through it change this object; on
     * a Realm-managed instance they need a write transaction.
     */
    public RealmList<DeviceService> getServices() {
        return services;
    }

    public void setServices(RealmList<DeviceService> services) {
        this.services = services;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }
}
