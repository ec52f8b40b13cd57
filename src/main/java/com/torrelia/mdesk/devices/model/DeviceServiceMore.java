/*
 * Wraps an ArrayList of ServiceEntry so DeviceMoreDetail can hold all service checks in one
 * Serializable, non-Realm object.
 */
package com.torrelia.mdesk.devices.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceServiceMore implements Serializable {

    public DeviceServiceMore() {
    }

    /**
     * Package-private with no annotation; null until setServiceMap is called or Gson finds a
     * "serviceMap" key.
     */
    ArrayList<ServiceEntry> serviceMap;

    public ArrayList<ServiceEntry> getServiceMap() {
        return serviceMap;
    }

    public void setServiceMap(ArrayList<ServiceEntry> serviceMap) {
        this.serviceMap = serviceMap;
    }
}
