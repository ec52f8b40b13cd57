/*
 * Settings screen that shows the user id, a satellite-map switch and a back row. One static
 * instance is kept: getFragmentInstance() creates it on first use with section number 5, and every
 * newInstance call replaces it. onCreateView inflates the layout and initialise() wires the views.
 * The switch saves its value and, like the back row, ends the host activity with RESULT_OK through
 * closeActivity. setDashboardListener only stores the callback it is given.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IDashboard;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * This field is shared by newInstance and getFragmentInstance. Each newInstance call
     * overwrites it, so getFragmentInstance returns the most recently created fragment, not always
     * the first one.
     */
    private static SettingsFragment fragment;
    private static final String TAG = SettingsFragment.class.getName();
    private View rootView;

    /**
     * The fragment argument representing the section number for the
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private TextView lblUsername;
    private SwitchCompat mapToggle;
    private RelativeLayout relBackNavigate;
    private IDashboard dashboardListener;

    public SettingsFragment() {
        // Required empty public constructor
    }

    private ProgressDialog pDialog;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SettingsFragment newInstance(int sectionNumber) {
        fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static SettingsFragment getFragmentInstance()
    {
        if(fragment == null)
        {
            // 5 is stored in the arguments bundle under ARG_SECTION_NUMBER; nothing in this class
            // reads it back.
            fragment = SettingsFragment.newInstance(5);
        }

        return fragment;
    }

    public void setDashboardListener(IDashboard dashboardListener)
    {
        this.dashboardListener = dashboardListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);


        initialise();

        if(getContext() != null) {
            pDialog = Utils.getDialog(getContext());
        }
        return rootView;
    }

    private void initialise()
    {
        lblUsername = rootView.findViewById(R.id.lblUsername);

        relBackNavigate = rootView.findViewById(R.id.relBackNavigate);
        relBackNavigate.setOnClickListener(this);


        mapToggle = rootView.findViewById(R.id.mapToggle);
        // The saved state is set before the listener below is attached, so initialising the switch
        // does not save again or close the activity.
        mapToggle.setChecked(SharedPreferenceUtil.getSatelliteState());



        mapToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil.saveSatelliteToggle(isChecked);
                closeActivity();
            }
        });


        // The label is filled from the same stored user id that AccountFragment shows.
        lblUsername.setText(SharedPreferenceUtil.getUserId());
    }

    @Override
    public void onClick(View v) {
        // This compares by identity with the stored row, which is the only view this fragment
        // registers itself on as click listener.
        if (v == relBackNavigate) {
            closeActivity();
        }
    }

    private void closeActivity()
    {
        // If the fragment is already detached, getActivity() is null and the call does nothing.
        if(getActivity() != null) {
            Intent complete = new Intent();
            getActivity().setResult(Activity.RESULT_OK, complete);
            getActivity().finish();
        }
    }
}
