/*
 * Realm-stored stream entry tying a stream's name, URLs, status and type to an app and a domain;
 * AppsController reads these rows per domain or per app and domain, and replaces them all in one
 * transaction.
 */
package com.torrelia.mdesk.applications.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;

public class Streammodels extends RealmObject {

    /**
     * Both stream lookups in AppsController query this field by the literal name "domainname", so
     * renaming it breaks them.
     */
    String domainname;

    String type;
    /**
     * The index serves the equality filter and the distinct on appName; for a domain with rows
     * (A,s1), (A,s2), (B,s3), getAllstream returns two rows, one per app.
     */
    @Index
    String appName;
    String streamUrl;
    String imageUrl;
    String streamName;

    String streamStatus;

    public String getAppProtoType() {
        return appProtoType;
    }

    public void setAppProtoType(String appProtoType) {
        this.appProtoType = appProtoType;
    }

    String appProtoType;

    public String getDomainname() {
        return domainname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(String streamStatus) {
        this.streamStatus = streamStatus;
    }
}
