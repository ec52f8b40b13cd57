/*
 * Holds the app's custom map-receive permission name as a compile-time constant.
 */
package com.torrelia.mdesk;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.torrelia.mdesk.permission.MAPS_RECEIVE";
    }
}
