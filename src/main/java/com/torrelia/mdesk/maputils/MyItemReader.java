/*
 * Turns a list of per-location device summaries into a flat list of MyItem entries, one per
 * device. Each summary yields total_devices_up items tagged "up" and total_devices_down items
 * tagged "down", all placed at that summary's parsed coordinates and carrying its country and
 * region. Null or empty input gives an empty list.
 */
package com.torrelia.mdesk.maputils;

import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.model.MyItem;
import com.torrelia.mdesk.utils.TypeParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyItemReader {

    private static final String REGEX_INPUT_BOUNDARY_BEGINNING = "\\A";

    public List<MyItem> read(ArrayList<MapDevices> mapDevices) throws JSONException {

        List<MyItem> items = new ArrayList<MyItem>();
        if (mapDevices != null && mapDevices.size() > 0) {
            // Declared outside the loop, so a summary with a null country inherits the previous
            // summary's country, while region, declared inside, falls back to null.
            String country = null;
            for (int i=0; i<mapDevices.size(); i++) {
                MapDevices device = mapDevices.get(i);
                if (device.getCountry() != null) {
                    country = device.getCountry();
                }
                int total_devices = device.getTotal_devices();
                String latitude = device.getLatitude();
                String longitutde = device.getLongitude();
                double dlatitude = TypeParser.getDoubleValue(latitude);
                double dlongitutde = TypeParser.getDoubleValue(longitutde);
                String region = null;
                if (device.getRegion() != null) {
                    region = device.getRegion();
                }
                int total_devices_down = device.getTotal_devices_down();
                // The up count is derived: 10 total with 3 down gives 7 up. A down count above the
                // total makes this negative, and the up loops then add nothing.
                int total_devices_up = total_devices - total_devices_down;
                // One marker item per device, tagged with its up/down state
                if (total_devices != total_devices_up) {
                    if (total_devices_up != 0) {
                        for (int j=0; j<total_devices_up; j++) {
                            // Up items carry the up count and 0 for down, and down items the
                            // reverse. total_devices is passed twice.
                            items.add(new MyItem(dlatitude, dlongitutde, total_devices, total_devices_up, 0, country, region, "up", null, total_devices));
                        }
                    }

                    if (total_devices_down != 0) {
                        // Counting 1 through total_devices_down adds the same number of items as a
                        // 0-based loop would.
                        for (int j=1; j<=total_devices_down; j++) {
                            items.add(new MyItem(dlatitude, dlongitutde, total_devices, 0, total_devices_down, country, region, "down", null, total_devices));
                        }
                    }
                } else {
                    if (total_devices_up != 0) {
                        for (int j=0; j<total_devices_up; j++) {
                            items.add(new MyItem(dlatitude, dlongitutde, total_devices, total_devices_up, 0, country, region, "up", null, total_devices));
                        }
                    }
                }
            }
        }
        return items;
    }

}
