/*
 * Shows the stored user id in a settings page: onCreateView inflates the layout, finds the
 * username label and fills it from SharedPreferenceUtil.getUserId(), keeping no other state.
 */
package com.torrelia.mdesk.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class AccountFragment extends Fragment {




    private TextView txt_username;


    /**
     * The framework re-creates fragments through this no-argument constructor, so any setup has to
     * happen in the lifecycle methods rather than through constructor parameters.
     */
    public AccountFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_one, container, false);


        txt_username = view.findViewById(R.id.txt_username);


        txt_username.setText(SharedPreferenceUtil.getUserId());



        return view;
    }





}
