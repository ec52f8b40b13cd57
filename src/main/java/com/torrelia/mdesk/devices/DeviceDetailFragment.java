/*
 * Fragment with only its empty public constructor; it adds no behaviour.
 */
package com.torrelia.mdesk.devices;

import androidx.fragment.app.Fragment;

public class DeviceDetailFragment extends Fragment {

    public DeviceDetailFragment() {
    }

}
