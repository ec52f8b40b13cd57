/*
 * A dialog that holds a device ListView and passes a chosen device type to an ISelected listener.
 * The JSONArray given to the constructor is kept in healthDevices. The caller must register the
 * listener through setSelectedListener before any selection arrives, because onDeviceSelect uses
 * it directly.
 */
package com.torrelia.mdesk.devices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.torrelia.mdesk.R;

import org.json.JSONArray;

public class DeviceSelectDialogFragment extends DialogFragment implements View.OnClickListener, DeviceListAdapter.IDeviceSelect {

    private View view;
    private ListView listView;
    private Context context;
    private DeviceListAdapter deviceListAdapter;
    private Button saveBtn, cancelBtn;
    private ISelected mCallback;
    private CheckBox chkDefault;
    private JSONArray healthDevices;

    /**
     * Used by the framework to recreate the dialog, for example after a rotation.
     */
    public DeviceSelectDialogFragment() {
    }

    public DeviceSelectDialogFragment(JSONArray healthDevices) {
        this.healthDevices = healthDevices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_select, container, false);
        // Removing the title has to happen here, before the dialog window shows its content;
        // asking for a window feature after the content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        listView = (ListView) view.findViewById(R.id.listDevices);
        // The host activity is kept as the context for later work on the list.
        context = getActivity();
        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onClick(View view) {
    }

    public void setSelectedListener(ISelected mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onDeviceSelect(String deviceType) {
        // The main-page flag is always false from this dialog. mCallback is not checked for null,
        // so setSelectedListener must already have been called.
        mCallback.onSelectedAttribute(deviceType,false);

    }

    public interface ISelected {
        void onSelectedAttribute(String deviceType,boolean isMainPage);
    }
}
