/*
 * Plain mutable holder for one alert row, with the same eight fields as Alerts and Apps but no
 * Gson or Realm annotations, so values are copied in through the setters.
 */
package com.torrelia.mdesk.alerts.model;

/**
 * One row of the alerts panel's list grouped by host.
 */
public class AlertsMenu {
    /**
     * Every field starts as null, and each getter returns null until its setter has run.
     */
    private String hostName;
    private String alertType;
    private String entityType;
    private String alertMessage;
    private String location;
    private String utcTime;
    private String esstoretype;
    private String notificationType;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Holds the time exactly as the caller passes it; nothing here converts it to the local zone.
     */
    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    public void setEsstoretype(String esstoretype) {
        this.esstoretype = esstoretype;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
