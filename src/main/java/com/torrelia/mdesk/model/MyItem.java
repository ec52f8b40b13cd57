/*
 * Holds one map marker for the marker clustering library: a fixed latitude and longitude, device
 * totals (all, up, down, original), a status string, a building name, a title, a snippet and an
 * agent status code. The library reads getPosition, getTitle and getSnippet through ClusterItem.
 * The other getters and setters let callers read and change the counts and labels after
 * construction, while the position stays as it was first set.
 */
package com.torrelia.mdesk.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    /**
     * Final and built once in each constructor, so an item never moves; placing a marker elsewhere
     * needs a new item.
     */
    private final LatLng mPosition;
    private int mDeviceCount;
    private int mDeviceUpCount;
    private int mDeviceDownCount;
    private String mTitle;
    private String mSnippet;
    private String mStatus;
    private String buildingName;
    private int originalDeviceCount;
    /**
     * Set only through setAgentStatus; neither constructor touches it, so it starts at 0.
     */
    private int agentStatus;

    /**
     * Leaves every count at 0 and every string null, for an item that only marks a position.
     */
    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
        mTitle = null;
        mSnippet = null;
    }

    /**
     * Fills every field except agentStatus. The counts are stored as given, with no check that up
     * plus down equals the total.
     */
    public MyItem(double lat, double lng, int mDeviceCount, int mDeviceUpCount, int mDeviceDownCount
            , String title, String snippet, String status, String buildingName, int originalDeviceCount) {
        mPosition = new LatLng(lat, lng);
        this.mDeviceCount = mDeviceCount;
        this.mDeviceUpCount = mDeviceUpCount;
        this.mDeviceDownCount = mDeviceDownCount;
        mTitle = title;
        mSnippet = snippet;
        this.mStatus = status;
        this.buildingName = buildingName;
        this.originalDeviceCount = originalDeviceCount;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public void setSnippet(String value) {
        mSnippet = value;
    }

    public String getmStatus() {
        return mStatus;
    }

    public int getmDeviceCount() {
        return mDeviceCount;
    }

    public int getmDeviceUpCount() {
        return mDeviceUpCount;
    }

    public int getmDeviceDownCount() {
        return mDeviceDownCount;
    }

    public int getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(int agentStatus) {
        this.agentStatus = agentStatus;
    }

    /**
     * Returns the same LatLng instance as getPosition.
     */
    public LatLng getmPosition() {
        return mPosition;
    }

    public void setmDeviceCount(int mDeviceCount) {
        this.mDeviceCount = mDeviceCount;
    }

    public void setmDeviceUpCount(int mDeviceUpCount) {
        this.mDeviceUpCount = mDeviceUpCount;
    }

    public void setmDeviceDownCount(int mDeviceDownCount) {
        this.mDeviceDownCount = mDeviceDownCount;
    }

    /**
     * Reads and writes the same field as getTitle and setTitle; getmSnippet and setmSnippet
     * likewise share mSnippet with getSnippet and setSnippet.
     */
    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSnippet() {
        return mSnippet;
    }

    public void setmSnippet(String mSnippet) {
        this.mSnippet = mSnippet;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public int getOriginalDeviceCount() {
        return originalDeviceCount;
    }

    public void setOriginalDeviceCount(int originalDeviceCount) {
        this.originalDeviceCount = originalDeviceCount;
    }
}
