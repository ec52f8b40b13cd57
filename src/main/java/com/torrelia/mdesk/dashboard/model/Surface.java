/*
 * One latitude/longitude point of a surface outline, stored in Realm and parsed by Gson from JSON
 * numbers into doubles.
 */
package com.torrelia.mdesk.dashboard.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Surface extends RealmObject {

    /**
     * A missing coordinate reads as 0.0, which is itself a valid position, so it cannot be told
     * apart from a real point at zero.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
