/*
 * Holds service totals (overall, down and under maintenance) plus a numeric id, parsed from JSON
 * by Gson and stored by Realm; MapDevices links one of these per entry.
 */
package com.torrelia.mdesk.dashboard.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Services extends RealmObject {


    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    /**
     * This field has no SerializedName, so Gson matches it by its field name; if that key is
     * absent it stays 0 until setService_id is called.
     */
    private int service_id;

    @SerializedName("total_services_maintenance")
    private int total_services_maintenance;

    /**
     * Each count defaults to 0 when its key is missing, which callers cannot tell apart from a
     * real zero.
     */
    @SerializedName("total_services") private int total_services;
    @SerializedName("total_services_down")
    private int total_services_down;

    public int getTotal_services_maintenance() {
        return total_services_maintenance;
    }

    public void setTotal_services_maintenance(int total_services_maintenance) {
        this.total_services_maintenance = total_services_maintenance;
    }

    public int getTotal_services() {
        return total_services;
    }

    public void setTotal_services(int total_services) {
        this.total_services = total_services;
    }

    public int getTotal_services_down() {
        return total_services_down;
    }

    public void setTotal_services_down(int total_services_down) {
        this.total_services_down = total_services_down;
    }
}
