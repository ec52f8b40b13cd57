/*
 * Shows the map devices of one country in a pull-to-refresh list. The country comes from the
 * fragment arguments. Device data comes from the local DashboardController store or, when that
 * store is empty, from a GET request whose reply reaches the IServiceResult callback. Either way
 * the full list lands in regionList, getRegionList keeps the entries whose country matches, and
 * populateData installs a fresh RegionListAdapter over them. The callback must exist before the
 * first request, so initialiseViews builds it before calling callMapListService.
 */
package com.torrelia.mdesk.devices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.devices.adapter.RegionListAdapter;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegionListFragment contains a RecyclerView which lists the map devices
 * of the selected country.
 */
public class RegionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {

    /**
     * Identifier for Class name.
     */
    private static final String TAG = RegionListFragment.class.getName();


    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * View Objects
     */
    private RecyclerView regionListView;
    private TextView lblLocation;
    /**
     * Country whose devices are listed; initialiseViews replaces it with the countryName argument.
     * If the arguments lack that key, Bundle.getString yields null, so the label is empty and
     * getRegionList matches nothing because equalsIgnoreCase(null) is false.
     */
    private String country = "";
    /**
     * Class Objects
     */
    private RegionListAdapter regionListAdapter;
    /**
     * Unfiltered device list from the cache or the last successful response; getRegionList builds
     * a separate filtered list and never changes this one.
     */
    private ArrayList<MapDevices> regionList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog pDialog;
    private boolean isRefresh = false;

    /**
     * Listener
     */
    private IServiceResult iServiceResult;

    /**
     * API call Service
     */
    private ServiceHelper serviceHelper;
    /**
     * One static slot shared by all instances: each newInstance call overwrites it, and
     * getFragmentInstance returns whichever instance was created last.
     */
    private static RegionListFragment fragment;

    public RegionListFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RegionListFragment newInstance(int sectionNumber) {
        fragment = new RegionListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment with section number 3 only when none has been made yet; otherwise it
     * returns the last instance, whatever its section number.
     */
    public static RegionListFragment getFragmentInstance() {
        if (fragment == null) {
            fragment = newInstance(3);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_region_list, container, false);
        return initialiseViews(rootView);
    }

    /**
     * Method to initialise Views, Container and instances.
     **/

    private View initialiseViews(View rootView) {
        // Routes key events on the root view to onKey.
        rootView.setOnKeyListener(this);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        lblLocation = rootView.findViewById(R.id.lblLocation);
        regionListView = rootView.findViewById(R.id.regionListView);
        regionListView.addItemDecoration(new EqualSpacingItemDecoration(20, 1));
        regionListView.setLayoutManager(new LinearLayoutManager(getContext()));
        regionListView.setHasFixedSize(true);
        // pDialog stays null without a context; the request methods show it only under the same
        // getContext() check.
        if (getContext() != null) {
            pDialog = Utils.getDialog(getContext());
        }
        // Must run before callMapListService below, since ServiceHelper receives iServiceResult
        // when the request is made.
        initVolleyCallback();
        if (getArguments() != null) {
            country = getArguments().getString("countryName");
        }
        lblLocation.setText(country);
        callMapListService();
        return rootView;
    }

    /**
     * Method to Initialize Volley Callback.
     ***/
    void initVolleyCallback() {
        // One handler shared by every ServiceHelper this fragment creates: success replaces
        // regionList, error shows an alert, and each of the three paths dismisses the progress
        // dialog.
        iServiceResult = new IServiceResult() {
            /**
             * Service Response on Success
             *
             * @param requester - API Type or Name of the API.
             */
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);
                Utils.cancelDialog(pDialog);
                if (response != null) {
                    try {
                        // Expects a body shaped like {"message": {"result": [ ... ]}}; a missing
                        // level or non-JSON text throws JSONException, which is only logged, and
                        // the rows already on screen stay.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONObject("message").getJSONArray("result");
                        String jsonStr = jsonArray.toString();
                        Type listType = new TypeToken<List<MapDevices>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson fills MapDevices objects from the array through the TypeToken list
                        // type; the whole list is then filtered by country.
                        regionList = gson.fromJson(jsonStr, listType);
                        getRegionList();
                        isRefresh = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley GET " + response);
                Utils.cancelDialog(pDialog);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Fallback text, kept when the body is null, is not JSON or has no message field;
                // a body like {"message":"Denied"} replaces it with Denied.
                String erroMsg = "Sorry! Try after sometime or check your internet connectivity";
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        erroMsg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The alert needs an activity, so a reply that arrives after the fragment is
                // detached is only logged.
                if (getActivity() != null) {
                    AppDialogs.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), erroMsg);
                }

            }

            @Override
            public void onRequestComplete(String requester) {
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * Method to Populate Adapters for the lists.
     **/
    private void populateData(ArrayList<MapDevices> regionList) {
        // Null input is skipped; getRegionList always passes a list, possibly empty, which gives
        // an empty adapter.
        if (regionList != null) {
            try {
                regionListAdapter = new RegionListAdapter();
                regionListAdapter.setData(regionList);
                regionListView.setAdapter(regionListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * TO perform a Service Call for Region List
     */
    public void callRegionListService() {
        if (getContext() != null) {
            pDialog.show();
            String mapListApi = String.format(SharedPreferenceUtil.getapitype() + UrlConstants.REGION_LIST_API, country);
            serviceHelper = new ServiceHelper(iServiceResult, getContext());
            serviceHelper.getData("GETDEVICE", mapListApi, null, false);
        }
    }

    /**
     * TO perform a Service Call for Map List
     */
    public void callMapListService() {
        if (getContext() != null) {
            // Cached devices come first; the network is used only when the store returns null or
            // an empty list. For example, 0 cached entries start a GETMAP request behind the
            // progress dialog, while 5 cached entries are copied and filtered at once with no
            // request.
            ArrayList<MapDevices> mapList = DashboardController.with(this).getAllMapDevices();
            if (mapList == null || (mapList != null && mapList.size() == 0)) {
                pDialog.show();
                String mapListApi = SharedPreferenceUtil.getapitype() + UrlConstants.INITIAL_MAP_API;
                serviceHelper = new ServiceHelper(iServiceResult, getContext());
                serviceHelper.getData("GETMAP", mapListApi, null, false);
            } else {
                regionList = new ArrayList<>();
                regionList.addAll(mapList);
                getRegionList();
            }
        }
    }

    /**
     * Keeps the entries whose country equals the fragment's country, ignoring case. Null entries,
     * entries with no country and entries that throw while being read are skipped. For example,
     * with country "Chile", devices tagged "CHILE", "chile" and "Peru" give two rows.
     */
    private void getRegionList() {
        ArrayList<MapDevices> regions = new ArrayList<>();
        if (regionList != null && regionList.size() > 0) {
            for (int i = 0; i < regionList.size(); i++) {
                try {
                    MapDevices map = regionList.get(i);
                    if (map != null && map.getCountry() != null && map.getCountry().equalsIgnoreCase(country)) {
                        regions.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        populateData(regions);
    }

    @Override
    public void onRefresh() {
        // Because callMapListService reads the cache first, a pull only reaches the server when
        // the store is empty. The spinner is cleared right away, not when the data arrives.
        callMapListService();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Forwards back to the activity once, on the key's release, and consumes both its press
        // and release. Other keys return false so they get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }

}
