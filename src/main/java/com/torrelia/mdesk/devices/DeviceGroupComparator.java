package com.torrelia.mdesk.devices;

import com.torrelia.mdesk.devices.model.DeviceType;

import java.util.Comparator;

/**
 * <h1>DeviceGroupComparator Class</h1>
 * This class is used to sort device by total down device.
 * If more device in down then it comes first at position
 */
public class DeviceGroupComparator implements Comparator<DeviceType> {

    @Override
    public int compare(DeviceType dev_a, DeviceType dev_b) {
        try {
            int left = dev_a.getDevice_down();
            int right = dev_b.getDevice_down();
            // Explicit comparisons avoid the overflow that subtracting two ints could cause.
            if (left < right) {
                return 1;
            } else if (left > right) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any exception, such as a null entry, makes the two items compare equal.
            e.printStackTrace();
        }
        return 0;
    }
}
