/*
 * Non-Realm counterpart of DeviceService. It reads the same keys, "service_check_type" and
 * "details", but holds the details as an ArrayList of ServiceTypeDetail instead of a RealmList.
 * DeviceServiceMore keeps a list of these.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceEntry implements Serializable {

    @SerializedName("service_check_type")
    private String service_name;
    /**
     * Like DeviceService's field of the same name, this is a list despite the name, and it is null
     * when "details" is absent.
     */
    @SerializedName("details")
    private ArrayList<ServiceTypeDetail> serviceMap;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public ArrayList<ServiceTypeDetail> getServiceMap() {
        return serviceMap;
    }

    public void setServiceMap(ArrayList<ServiceTypeDetail> serviceMap) {
        this.serviceMap = serviceMap;
    }
}
