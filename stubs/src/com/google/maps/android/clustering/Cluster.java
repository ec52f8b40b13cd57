/*
 * Stand-in for the Google Maps clustering utility's Cluster: the items that lie close together
 * at the current zoom, shown at the place of the first.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster<T extends ClusterItem> {
    private final List<T> items = new ArrayList<>();
    private final LatLng position;

    Cluster(LatLng position) {
        this.position = position;
    }

    void add(T item) {
        items.add(item);
    }

    public LatLng getPosition() {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
