package com.torrelia.mdesk.devices.model;

import java.io.Serializable;

/**
 * One inventory line of a device, a category and its value, as DeviceTypeDetailActivity lists it.
 * Serializable because it travels inside DeviceMoreDetail in the "Detail" extra.
 */
public class InventoryType implements Serializable {

    private String category;
    private String values;

    public InventoryType() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
