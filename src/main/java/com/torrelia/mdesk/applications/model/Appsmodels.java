/*
 * Realm-stored summary row for one type and domain, holding stream and app counts; AppsController
 * filters these rows by type and replaces the whole table in one transaction.
 */
package com.torrelia.mdesk.applications.model;

import io.realm.RealmObject;

public class Appsmodels extends RealmObject {
    /**
     * AppsController.getAllapps queries this field by the literal name "type", so renaming it
     * breaks that query at runtime.
     */
    String type;
    String domainName;
    int streamCount ;
    int appCount ;
    int streamUp ;
    int streamDown ;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getStreamUp() {
        return streamUp;
    }

    public void setStreamUp(int streamUp) {
        this.streamUp = streamUp;
    }

    public int getStreamDown() {
        return streamDown;
    }

    public void setStreamDown(int streamDown) {
        this.streamDown = streamDown;
    }
}
