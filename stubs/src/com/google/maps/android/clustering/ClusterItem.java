/*
 * Stand-in for the Google Maps clustering utility's ClusterItem: a point that ClusterManager
 * groups with its neighbours.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
