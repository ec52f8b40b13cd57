/*
 * Carries device totals for one country, with its code and URL, as parsed from JSON by Gson and
 * stored as a Realm object. The count fields are ints, so a key missing from the JSON leaves its
 * count at zero instead of marking it unknown. The getters and setters only read and write the
 * fields.
 */
package com.torrelia.mdesk.dashboard.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CountryList extends RealmObject {
    /**
     * Realm needs a public no-argument constructor to create instances of its model classes, and
     * Gson can use the same constructor when it builds objects from JSON.
     */
    public CountryList() {
    }
    @SerializedName("country")
    private String country;

    @SerializedName("country_code")
    private String country_code;

/**
 * The down, deactive and maintenance counts are stored as separate fields and nothing here
 * combines them, so a caller that needs, say, the devices still up must compute it from these
 * values.
 */
@SerializedName("total_devices")
private int total_devices;



    @SerializedName("country_url")
    private String country_url;

    @SerializedName("total_devices_down")
    private int total_devices_down;

    @SerializedName("total_device_deactive")
    private int total_device_deactive;

    @SerializedName("total_device_maintenance")
    private int total_device_maintenance;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public int getTotal_devices() {
        return total_devices;
    }

    public void setTotal_devices(int total_devices) {
        this.total_devices = total_devices;
    }

    public String getCountry_url() {
        return country_url;
    }

    public void setCountry_url(String country_url) {
        this.country_url = country_url;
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

    public int getTotal_device_maintenance() {
        return total_device_maintenance;
    }

    public void setTotal_device_maintenance(int total_device_maintenance) {
        this.total_device_maintenance = total_device_maintenance;
    }
}
