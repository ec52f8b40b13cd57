/*
 * One service check on a device: the check type name from "service_check_type" and, under
 * "details", a Realm list of ServiceType results. DeviceDetail keeps a RealmList of these.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class DeviceService extends RealmObject implements Serializable {

    /**
     * Despite its name, serviceMap is a list, read from the JSON key "details".
     */
    @SerializedName("details")
    private RealmList<ServiceType> serviceMap;
    @SerializedName("service_check_type")
    private String service_name;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public RealmList<ServiceType> getServiceMap() {
        return serviceMap;
    }

    public void setServiceMap(RealmList<ServiceType> serviceMap) {
        this.serviceMap = serviceMap;
    }
}
