/*
 * Plain data holder, not stored in Realm, pairing an app name with a total website count and an up
 * count.
 */
package com.torrelia.mdesk.applications.model;

public class Applistmodel {
    private String appname;
    private int total_websites;
    /**
     * Set on its own; nothing here keeps it at or below total_websites.
     */
    private int up_websites;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getTotal_websites() {
        return total_websites;
    }

    public void setTotal_websites(int total_websites) {
        this.total_websites = total_websites;
    }

    public int getUp_websites() {
        return up_websites;
    }

    public void setUp_websites(int up_websites) {
        this.up_websites = up_websites;
    }
}
