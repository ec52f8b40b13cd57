/*
 * Holds one named surface with a description and an ordered list of Surface latitude/longitude
 * points, filled from JSON by Gson through the serialized name on each field and stored as a Realm
 * object.
 */
package com.torrelia.mdesk.dashboard.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class AllSurface extends RealmObject {

    @SerializedName("surfacename")

    private String surfacename;

    @SerializedName("surfacedesc")

    private String surfacedesc;

    public RealmList<Surface> getSurLatLong() {
        return surLatLong;
    }

    public void setSurLatLong(RealmList<Surface> surLatLong) {
        this.surLatLong = surLatLong;
    }

    /**
     * The points keep the order of the JSON array; when Gson parses an object with no surLatLong
     * key this stays null, so callers must check it before iterating.
     */
    @SerializedName("surLatLong")
    private RealmList<Surface> surLatLong;

    public String getSurfacename() {
        return surfacename;
    }

    public void setSurfacename(String surfacename) {
        this.surfacename = surfacename;
    }

    public String getSurfacedesc() {
        return surfacedesc;
    }

    public void setSurfacedesc(String surfacedesc) {
        this.surfacedesc = surfacedesc;
    }

}
