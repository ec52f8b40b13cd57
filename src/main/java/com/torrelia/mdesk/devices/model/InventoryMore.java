/*
 * Non-Realm wrapper holding an ArrayList of InventoryType for DeviceMoreDetail. Its accessors are
 * named getInventoryMap and setInventoryMap, but the field is inventoryType.
 */
package com.torrelia.mdesk.devices.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InventoryMore implements Serializable{

    public InventoryMore() {

    }

    /**
     * Gson uses the field name, not accessor names, so this is read from a key "inventoryType".
     */
    ArrayList<InventoryType> inventoryType;

    public ArrayList<InventoryType> getInventoryMap() {
        return inventoryType;
    }

    public void setInventoryMap(ArrayList<InventoryType> inventoryType) {
        this.inventoryType = inventoryType;
    }
}
