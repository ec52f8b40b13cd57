/*
 * Holds one application alert read from a JSON answer and stored through Realm; its fields and
 * JSON keys match Alerts one for one, so code that reads one kind can use the same getter names
 * for the other.
 */
package com.torrelia.mdesk.alerts.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One application alert as the server sends it in message.apps[]; DashboardController keeps them.
 * Gson fills each field from the key named on it.
 */
public class Apps extends RealmObject {

    @SerializedName("hostName")
    private String hostName;

    @SerializedName("alertType")
    private String alertType;

    @SerializedName("entityType")
    private String entityType;

    @SerializedName("alertMessage")
    private String alertMessage;

    @SerializedName("location")
    private String location;

    /**
     * The time stays as the raw server text.
     */
    @SerializedName("utcTime")
    private String utcTime;

    /**
     * The key is all lower case, unlike its neighbours, so the annotation must keep that exact
     * spelling.
     */
    @SerializedName("esstoretype")
    private String esstoretype;

    @SerializedName("notificationType")
    private String notificationType;

    public String getHostName() {
        return hostName;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getLocation() {
        return location;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public String getEsstoretype() {
        return esstoretype;
    }

    public String getNotificationType() {
        return notificationType;
    }
}
