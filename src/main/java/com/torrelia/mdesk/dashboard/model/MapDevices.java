/*
 * Describes one map entry for a country and region: device counts, a services summary,
 * availability, an alert total, a build URL and a position. Gson fills it from JSON and Realm
 * stores it. The nested Services object is a separate Realm object reached through the services
 * field and read back with getServices. Latitude, longitude, availability and the alert total are
 * Strings, not numbers, so code that plots, sorts or adds them must parse them first; Surface, by
 * contrast, keeps its coordinates as doubles.
 */
package com.torrelia.mdesk.dashboard.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class MapDevices extends RealmObject {

    public int getTotal_services_down() {
        return total_services_down;
    }

    public void setTotal_services_down(int total_services_down) {
        this.total_services_down = total_services_down;
    }

    /**
     * This field has no SerializedName, so Gson matches it by its field name under its default
     * naming policy. A services-down count is also held in the linked Services object, and nothing
     * here keeps the two in step.
     */
    private int total_services_down;

    @SerializedName("country")
    private String country;

    @SerializedName("total_devices")
    private int total_devices;

    @SerializedName("total_devices_down")
    private int total_devices_down;

    @SerializedName("total_device_deactive")
    private int total_device_deactive;

    @SerializedName("total_device_maintenance")
    private int total_device_maintenance;

    /**
     * Kept as a String, so the JSON value reaches callers unparsed and any arithmetic on it needs
     * a conversion first.
     */
    @SerializedName("total_alerts")
    private String total_alerts;

    /**
     * The position is stored as text, so a value that is not a number is only caught when a caller
     * tries to parse it.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("availability")
    private String availability;

    @SerializedName("region")
    private String region;

    @SerializedName("build_url")
    private String build_url;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Linked Realm object, which is null when the JSON has no services key.
     */
    @SerializedName("services")
    private Services services;

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    @SerializedName("total_services_down")
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getTotal_devices() {
        return total_devices;
    }

    public void setTotal_devices(int total_devices) {
        this.total_devices = total_devices;
    }

    public int getTotal_devices_down() {
        return total_devices_down;
    }

    public void setTotal_devices_down(int total_devices_down) {
        this.total_devices_down = total_devices_down;
    }

    public int getTotal_device_deactive() {
        return total_device_deactive;
    }

    public void setTotal_device_deactive(int total_device_deactive) {
        this.total_device_deactive = total_device_deactive;
    }

    public String getTotal_alerts() {
        return total_alerts;
    }

    public void setTotal_alerts(String total_alerts) {
        this.total_alerts = total_alerts;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getTotal_device_maintenance() {
        return total_device_maintenance;
    }

    public void setTotal_device_maintenance(int total_device_maintenance) {
        this.total_device_maintenance = total_device_maintenance;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBuild_url() {
        return build_url;
    }

    public void setBuild_url(String build_url) {
        this.build_url = build_url;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
