/*
 * Holds a HashMap from string keys to org.json JSONArray values. It has no Gson annotations and is
 * neither Realm-backed nor Serializable, so callers fill it through setHashMap.
 */
package com.torrelia.mdesk.devices.model;

import java.util.HashMap;

import org.json.JSONArray;

public class ServiceMap {

    public ServiceMap() {
    }

    /**
     * Null until setHashMap is called; the map passed in is stored as is, not copied.
     */
    private HashMap<String, JSONArray> hashMap;

    public HashMap<String, JSONArray> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, JSONArray> hashMap) {
        this.hashMap = hashMap;
    }
}
