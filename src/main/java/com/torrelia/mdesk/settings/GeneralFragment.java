/*
 * Settings page that shows a fixed version label and a satellite-map toggle. onCreateView inflates
 * the layout, wires the views in initialise(), and then builds a progress dialog if a context is
 * attached. The toggle starts from the stored satellite state. Flipping it saves the new value and
 * at once finishes the host activity with RESULT_OK, so the caller can react to the change.
 */
package com.torrelia.mdesk.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IDashboard;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class GeneralFragment extends Fragment {

    private View rootView;
    private TextView lblVersion;
    private IDashboard dashboardListener;

    private ToggleButton mapToggle;

    public GeneralFragment() {
        // Required empty public constructor
    }

    private ProgressDialog pDialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_general, container, false);

        initialise();

        if(getContext() != null) {
            // The dialog is built only when a context is attached; otherwise pDialog stays null.
            pDialog = Utils.getDialog(getContext());
        }

        return rootView;
    }

    private void initialise()
    {
        lblVersion = rootView.findViewById(R.id.lblVersion);


        mapToggle = rootView.findViewById(R.id.mapToggle);
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged and close the screen straight away.
        mapToggle.setChecked(SharedPreferenceUtil.getSatelliteState());


        mapToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil.saveSatelliteToggle(isChecked);
                closeActivity();
            }
        });

        // The version shown is this literal text, not a value read from the installed package.
        lblVersion.setText("2.2.8");
    }


    private void closeActivity()
    {
        // getActivity() is null once the fragment is detached; in that case the toggle value is
        // still saved but nothing is closed.
        if(getActivity() != null) {
            Intent complete = new Intent();
            getActivity().setResult(Activity.RESULT_OK, complete);
            getActivity().finish();
        }
    }




}
