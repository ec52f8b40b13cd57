/*
 * Realm-stored timing sample with six duration values and a time label, all kept as text, exposed
 * through plain accessors and stored with no primary key.
 */
package com.torrelia.mdesk.applications.model;

import io.realm.RealmObject;

public class Graphsmodel extends RealmObject {
    /**
     * Durations are Strings, so callers must parse them before any arithmetic, and a Realm sort on
     * them compares text: "10.2" orders before "9.5".
     */
    String connectionTimeSec;
    String dnsResolveTimeSec;
    String sslResponseTimeSec;
    /**
     * Also text, in whatever format the writer stored, so any ordering or filtering on it is a
     * string comparison.
     */
    String time;
    String totalTimeSec;
    String ttfbTimeSec;
    String ttlbTimeSec;

    public String getConnectionTimeSec() {
        return connectionTimeSec;
    }

    public void setConnectionTimeSec(String connectionTimeSec) {
        this.connectionTimeSec = connectionTimeSec;
    }

    public String getDnsResolveTimeSec() {
        return dnsResolveTimeSec;
    }

    public void setDnsResolveTimeSec(String dnsResolveTimeSec) {
        this.dnsResolveTimeSec = dnsResolveTimeSec;
    }

    public String getSslResponseTimeSec() {
        return sslResponseTimeSec;
    }

    public void setSslResponseTimeSec(String sslResponseTimeSec) {
        this.sslResponseTimeSec = sslResponseTimeSec;
    }

    public String getTotalTimeSec() {
        return totalTimeSec;
    }

    public void setTotalTimeSec(String totalTimeSec) {
        this.totalTimeSec = totalTimeSec;
    }

    public String getTtfbTimeSec() {
        return ttfbTimeSec;
    }

    public void setTtfbTimeSec(String ttfbTimeSec) {
        this.ttfbTimeSec = ttfbTimeSec;
    }

    public String getTtlbTimeSec() {
        return ttlbTimeSec;
    }

    public void setTtlbTimeSec(String ttlbTimeSec) {
        this.ttlbTimeSec = ttlbTimeSec;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
