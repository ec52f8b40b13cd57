/*
 * Holds one service entry of a device in a form that serves both JSON and the local Realm store.
 * Gson fills the fields through the SerializedName keys, and because the class is a RealmObject,
 * the same instance can be persisted. The accessors read and write the fields directly. Only the
 * constructor and the port setter add a rule, so a new object starts with an empty port rather
 * than null.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class ServiceType extends RealmObject implements Serializable {
    @SerializedName("serviceStatus")
    private  String serviceStatus;
    /**
     * The JSON key serviceName is stored in serviceKey, so the field name and the wire name
     * differ.
     */
    @SerializedName("serviceName")
   private String serviceKey;
    @SerializedName("servicePort")
    private String servicePortNo;
    @SerializedName("serviceDesc")
    private String serviceDesc;
    @SerializedName("service_type")
    private String service_type;


    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getServicePortNo() {
        return servicePortNo;
    }

    public void setServicePortNo(String servicePortNo) {
        // A null argument throws NullPointerException from isEmpty, so callers must pass a string.
        // An empty string stays empty, and any other value is stored unchanged.
        if (servicePortNo.isEmpty()){
            this.servicePortNo = "";
        }else {
            this.servicePortNo = servicePortNo;
        }
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public ServiceType(){
        this.servicePortNo = "";
    }
}
