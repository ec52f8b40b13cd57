/*
 * Realm-persisted record holding a device's hostname and status strings, read and written through
 * plain accessors.
 */
package com.torrelia.mdesk.maintenance.models;

import io.realm.RealmObject;

public class Devicemodel extends RealmObject {

    String status;
    String hostname;


    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
