/*
 * Shows alerts for devices and for apps, either as a flat list or grouped under host-name headers,
 * and keeps both lists in a local database. onCreateView shows what DashboardController has
 * stored. It schedules a network fetch instead when a notification count is pending or both stores
 * are empty. A fetch runs five seconds after it is scheduled. Its callback parses the response
 * with Gson, stores both lists, redraws the current view and zeroes the notification count. Two
 * fields hold the view state: lastSelectedPosition picks devices or apps, and
 * lastSelectedTogglePos picks the flat or the grouped list. Redraws go through showTimeAlertsList
 * or showGroupAlertsList according to the toggle, and both paths then read the device/app choice.
 */
package com.torrelia.mdesk.alerts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.alerts.model.Alerts;
import com.torrelia.mdesk.alerts.model.AlertsMenu;
import com.torrelia.mdesk.alerts.model.Apps;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.devices.DeviceListAdapter;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.PinnedMenuHeaderExpListView;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;

import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, device-select listener and pull-to-refresh listener; its
 * onDeviceSelect does nothing.
 */
public class AlertsMenuFragment extends Fragment implements View.OnClickListener, DeviceListAdapter.IDeviceSelect, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = AlertsMenuFragment.class.getName();


    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Holds the instance most recently built by newInstance, so getFragmentInstance hands back
     * that same object rather than a new one.
     */
    private static AlertsMenuFragment fragment;

    /**
     * 0 shows device alerts and 1 shows app alerts; only onClick changes it, and setSelection
     * paints the matching toggle.
     */
    private int lastSelectedPosition = 0;

    private ImageView imgFilter;
    private RelativeLayout relDevices, relApps;
    private TextView lblDevices, lblApps, lblAlerts;

    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;

    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutGroup;
    /**
     * These start empty in initVolleyCallback and keep the last arrays received, so a response
     * without an "alerts" or "apps" key reuses the previous array instead of clearing it.
     */
    private JSONArray devicesArray, appsArray;
    /**
     * Replaced, not appended to, on each successful fetch or database load; the adapters and
     * groupAlertData read whichever list is current.
     */
    private ArrayList<Alerts> alertDeviceList = new ArrayList<>();
    private ArrayList<Apps> appsList = new ArrayList<>();

    private PinnedMenuHeaderExpListView alertsGroupListView;
    private ListView alertsTimeListView;

    private AlertsGroupMenuAdapter alertsGroupAdapter;
    private AlertsListMenuAdapter alertsListAdapter;

    /**
     * 0 means the flat list and 1 means the grouped list; showTimeAlertsList and
     * showGroupAlertsList set it, and onClick and the fetch callback read it to redraw in the same
     * mode.
     */
    private int lastSelectedTogglePos = 0;

    /**
     * Host names in first-seen order; groupAlertData rebuilds it on every grouped redraw, so it is
     * null until the grouped view has been shown once.
     */
    private ArrayList<String> headerArray;
    /**
     * Maps each host name in headerArray to its alerts, keeping the order in which the source list
     * gives them.
     */
    private HashMap<String, ArrayList<AlertsMenu>> childArray;

    /**
     * Kept in a field so the menu items' click handlers can dismiss the popup they belong to.
     */
    private PopupWindow popup;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AlertsMenuFragment newInstance(int sectionNumber) {
        // Overwrites the static instance, so any later getFragmentInstance call returns this new
        // fragment.
        fragment = new AlertsMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an instance with section number 4 only when none exists; otherwise it returns the
     * stored one with whatever section number it was created with.
     */
    public static AlertsMenuFragment getFragmentInstance() {
        if (fragment == null) {
            // The returned value is ignored because newInstance already assigns the static field.
            AlertsMenuFragment.newInstance(4);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when the fragment is detached or the activity has no support action bar.
     */
    public void setTitle() {
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Alerts");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before initialise, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_alerts_menu, container, false);
        setHasOptionsMenu(true);
        initialise();
        // Builds the response callback and resets the two JSON arrays to empty; the delayed
        // request in callAlertListService hands iServiceResult to ServiceHelper, so this must run
        // first.
        initVolleyCallback();

        RealmResults<Alerts> alertDBList = DashboardController.with(this).getAllAlerts();
        RealmResults<Apps> appDBList = DashboardController.with(this).getAllApps();

        // A pending notification count means the stored alerts may be stale, so the database copy
        // is skipped and only the fetch is scheduled.
        if (SharedPreferenceUtil.getNotificationCount() > 0) {
            callAlertListService();
        } else {

            // With both stores empty there is nothing to show, so a fetch is scheduled; the lists
            // stay as they are until its response arrives.
            if (alertDBList.size() == 0 && appDBList.size() == 0) {
                callAlertListService();
            } else {
                // Fresh lists are filled with copies of the database results so the adapters
                // receive plain ArrayLists.
                alertDeviceList = new ArrayList<>();
                appsList = new ArrayList<>();
                if (alertDBList != null) {
                    Log.d("All AlertsDatabase", "" + alertDBList.size());
                    if (alertDBList.size() > 0) {
                        alertDeviceList.addAll(alertDBList);
                    }
                }

                if (appDBList != null) {
                    Log.d("All Apps Database", "" + appDBList.size());
                    if (appDBList.size() > 0) {
                        appsList.addAll(appDBList);
                    }
                }
                // Draws the flat list for the current device/app choice, then paints the Devices
                // toggle as selected.
                populateData();
                setSelection(0);
            }
        }
        return rootView;
    }

    private View rootView;

    /**
     * Looks up the views and registers the fragment as listener for both refresh layouts, both
     * toggle halves and the filter icon.
     */
    private void initialise() {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayoutGroup = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutGroup);
        swipeRefreshLayoutGroup.setOnRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        relDevices = (RelativeLayout) rootView.findViewById(R.id.relDevices);
        relApps = (RelativeLayout) rootView.findViewById(R.id.relApps);

        lblDevices = (TextView) rootView.findViewById(R.id.lblDevices);
        lblApps = (TextView) rootView.findViewById(R.id.lblApps);

        relDevices.setOnClickListener(this);
        relApps.setOnClickListener(this);

        alertsGroupListView = (PinnedMenuHeaderExpListView) rootView.findViewById(R.id.alertsGroupListView);

        // Returning false leaves child clicks to the list's default handling.
        alertsGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return false;
            }
        });

        // Groups stay expanded; consume group clicks so they cannot be collapsed
        alertsGroupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        alertsTimeListView = (ListView) rootView.findViewById(R.id.alertsTimeListView);

        lblAlerts = (TextView) rootView.findViewById(R.id.lblAlerts);
        imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
        imgFilter.setOnClickListener(this);

    }

    /**
     * The callback's success and error paths update the lists, the database, the spinner and the
     * shared notification count.
     */
    void initVolleyCallback() {
        devicesArray = new JSONArray();
        appsArray = new JSONArray();
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);
                if (response != null) {
                    try {

                        // A response that is not JSON, or has no "message" object, throws
                        // JSONException; the catch then leaves the lists, database and count
                        // untouched.
                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject messageObj = jsonObj.getJSONObject("message");

                        if (messageObj.has("alerts")) {
                            devicesArray = messageObj.getJSONArray("alerts");
                        }
                        if (messageObj.has("apps")) {
                            appsArray = messageObj.getJSONArray("apps");
                        }
                        Type alertsType = new TypeToken<List<Alerts>>() {
                        }.getType();
                        // Gson maps each element of the alerts array to an Alerts object; the list
                        // is written to the database straight after, so the next onCreateView can
                        // show it without a fetch.
                        alertDeviceList = new Gson().fromJson(devicesArray.toString(), alertsType);
                        DashboardController.with(AlertsMenuFragment.this).createAlerts(alertDeviceList);

                        Type appsType = new TypeToken<List<Apps>>() {
                        }.getType();
                        appsList = new Gson().fromJson(appsArray.toString(), appsType);
                        DashboardController.with(AlertsMenuFragment.this).createApps(appsList);

                        // Redraws in whichever mode the user last chose, so a refresh does not
                        // switch between the flat and grouped views.
                        if (lastSelectedTogglePos == 0) {
                            showTimeAlertsList();
                        } else {
                            showGroupAlertsList();
                        }

                        // Zeroed only after a parse succeeds, so a failed response keeps the count
                        // and the next onCreateView schedules another fetch.
                        SharedPreferenceUtil.saveNotificationCount(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requester, String error) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley GET " + error);

                // Only the flat list's spinner is stopped here.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                String message = null;

                // The error body is read as JSON with a "message" field; for example, a plain-text
                // body fails to parse and the generic connectivity text is shown instead.
                if (error != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message = "Sorry! Try after sometime or check your internet connectivity";
                    }
                } else {
                    message = "Sorry! Try after sometime or check your internet connectivity";
                }

                if (getActivity() != null) {
                    AppDialogs.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), message);
                }
            }

            @Override
            public void onRequestComplete(String requester) {

            }
        };
    }

    /**
     * Both choices build the same flat adapter; setAdapter itself picks device or app alerts from
     * lastSelectedPosition.
     */
    public void populateData() {

        if (lastSelectedPosition == 0) {
            setAdapter();
        } else if (lastSelectedPosition == 1) {
            setAdapter();
        }
    }

    /**
     * Position 0 highlights the left Devices half and position 1 the right Apps half; any other
     * value leaves the toggle unchanged.
     */
    private void setSelection(int position) {
        if (position == 0) {
            relDevices.setBackgroundResource(R.drawable.map_button_left_selection_bg);
            lblDevices.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            relApps.setBackgroundResource(R.drawable.drawable_toggle_right_unselect);
            lblApps.setTextColor(getResources().getColor(R.color.white));
        } else if (position == 1) {
            relDevices.setBackgroundResource(R.drawable.drawable_toggle_left_unselect);
            lblDevices.setTextColor(getResources().getColor(R.color.white));
            relApps.setBackgroundResource(R.drawable.map_button_right_selection_bg);
            lblApps.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Shows the flat list and hides the grouped one, then builds a new AlertsListMenuAdapter.
     * Exactly one of its two list arguments is non-null, which tells it whether device or app
     * alerts are being shown.
     */
    private void setAdapter() {
        if (getContext() != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayoutGroup.setVisibility(View.GONE);

            alertsTimeListView.setVisibility(View.VISIBLE);
            alertsGroupListView.setVisibility(View.GONE);

            alertsListAdapter = new AlertsListMenuAdapter(AlertsMenuFragment.this, getContext());
            // An empty or null list shows the lblAlerts label and hides the filter icon; otherwise
            // the reverse.
            if (lastSelectedPosition == 0) {
                alertsListAdapter.setAlertDeviceList(alertDeviceList, null);
                if (alertDeviceList != null && alertDeviceList.size() > 0) {
                    lblAlerts.setVisibility(View.GONE);
                    imgFilter.setVisibility(View.VISIBLE);
                } else {
                    lblAlerts.setVisibility(View.VISIBLE);
                    imgFilter.setVisibility(View.GONE);
                }

            } else {
                alertsListAdapter.setAlertDeviceList(null, appsList);
                if (appsList != null && appsList.size() > 0) {
                    lblAlerts.setVisibility(View.GONE);
                    imgFilter.setVisibility(View.VISIBLE);
                } else {
                    lblAlerts.setVisibility(View.VISIBLE);
                    imgFilter.setVisibility(View.GONE);
                }
            }
            alertsTimeListView.setAdapter(alertsListAdapter);
        }
    }

    /**
     * Needs headerArray and childArray from groupAlertData, which always calls it last; called
     * before them it would fail on the null headerArray.
     */
    private void setGroupAdapter() {

        if (getContext() != null) {


            // No headers means no alert had a host name, so the lblAlerts label is shown and the
            // filter icon hidden.
            if (headerArray.size() > 0) {
                lblAlerts.setVisibility(View.GONE);
                imgFilter.setVisibility(View.VISIBLE);
            } else {
                lblAlerts.setVisibility(View.VISIBLE);
                imgFilter.setVisibility(View.GONE);
            }

            alertsGroupAdapter = new AlertsGroupMenuAdapter(getContext(), headerArray, childArray);
            alertsGroupListView.setAdapter(alertsGroupAdapter);
            // Every group is expanded after the adapter is set; together with the group-click
            // listener this keeps all host sections open.
            for (int i = 0; i < alertsGroupAdapter.getGroupCount(); i++) {
                alertsGroupListView.expandGroup(i);
            }

            alertsGroupListView.setGroupIndicator(null);

            // The header is inflated with the layout's rootView as parent only for layout
            // parameters and is not attached; the list then draws it pinned at the top.
            View pinnedHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_alerts_header, (ViewGroup) rootView.findViewById(R.id.rootView), false);
            alertsGroupListView.setPinnedHeaderView(pinnedHeaderView);
            // The adapter also listens to scrolling, so it can update the pinned header as
            // sections move under it.
            alertsGroupListView.setOnScrollListener(alertsGroupAdapter);
            alertsGroupListView.setDividerHeight(0);
        }
    }

    /**
     * Does nothing when the fragment is detached at the time of the call, so no request is
     * scheduled.
     */
    public void callAlertListService() {

        if (getActivity() != null) {

            // The request is sent 5000 ms after the call on the thread that created the Handler.
            // Pulling to refresh therefore waits five seconds before fetching. A fragment detached
            // by then sends nothing and leaves the count for the next resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    if (SharedPreferenceUtil.getNotificationCount() > 0) {
                        SharedPreferenceUtil.saveNotificationCount(0);
                    }

                    // The API base comes from shared preferences and ALERTS_API supplies a format
                    // pattern; String.format fills its first two placeholders with 1 and "y".
                    String url = SharedPreferenceUtil.getapitype() + UrlConstants.ALERTS_API;
                    // A new ServiceHelper is built for each request, tied to the current activity;
                    // "GETALERTS" comes back as the requester in the callbacks.
                    url = String.format(url, 1, "y");
                    serviceHelper = new ServiceHelper(iServiceResult, getActivity());
                    serviceHelper.getData("GETALERTS", url, null, false, 0, 300);
                }
            }, 5000);

        }
    }

    /**
     * A toggle click records the new device/app choice and repaints the toggle. The filter icon
     * opens the popup menu. In every case the list is then redrawn in the current mode.
     */
    @Override
    public void onClick(View view) {
        if (view == relDevices) {
            lastSelectedPosition = 0;
            setSelection(0);
        } else if (view == relApps) {
            lastSelectedPosition = 1;
            setSelection(1);
        } else if (view == imgFilter) {
            showFilterOptions();
        }

        if (lastSelectedTogglePos == 0) {
            showTimeAlertsList();
        } else {
            showGroupAlertsList();
        }
    }


    /**
     * Sets the mode before populateData, so a later fetch response also redraws the flat list;
     * nothing happens while the fragment is detached.
     */
    public void showTimeAlertsList() {


        if (getActivity() != null && getContext() != null) {
            lastSelectedTogglePos = 0;
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayoutGroup.setVisibility(View.GONE);

            alertsTimeListView.setVisibility(View.VISIBLE);
            alertsGroupListView.setVisibility(View.GONE);

            populateData();

        }
    }

    /**
     * Sets the grouped mode and swaps in its refresh layout and list, then regroups the current
     * device or app list from scratch.
     */
    public void showGroupAlertsList() {

        if (getActivity() != null && getContext() != null) {
            lastSelectedTogglePos = 1;

            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayoutGroup.setVisibility(View.VISIBLE);

            alertsTimeListView.setVisibility(View.GONE);
            alertsGroupListView.setVisibility(View.VISIBLE);
            groupAlertData();
        }
    }

    /**
     * Builds the grouped data from the device or app list chosen by lastSelectedPosition. For
     * example, alerts with hosts A, B, A give headerArray [A, B], A mapped to the first and third
     * alerts, and B to the second.
     */
    private void groupAlertData() {

        // Both collections are recreated on each call, so switching between devices and apps never
        // mixes their groups.
        headerArray = new ArrayList<>();
        childArray = new HashMap<>();


        if (lastSelectedPosition == 0) {
            if (alertDeviceList != null && alertDeviceList.size() > 0) {

                for (int count = 0; count < alertDeviceList.size(); count++) {
                    try {
                        Alerts alertsObj = alertDeviceList.get(count);
                        AlertsMenu alertsMenuObj = new AlertsMenu();
                        alertsMenuObj.setHostName(alertsObj.getHostName());
                        alertsMenuObj.setAlertType(alertsObj.getAlertType());
                        alertsMenuObj.setEntityType(alertsObj.getEntityType());
                        alertsMenuObj.setAlertMessage(alertsObj.getAlertMessage());
                        alertsMenuObj.setEsstoretype(alertsObj.getEsstoretype());
                        alertsMenuObj.setLocation(alertsObj.getLocation());
                        alertsMenuObj.setNotificationType(alertsObj.getNotificationType());
                        alertsMenuObj.setUtcTime(alertsObj.getUtcTime());

                        String headerKey = alertsObj.getHostName();

                        // Alerts with a null host name are left out of the grouped view, although
                        // the flat list still shows them.
                        if (headerKey != null) {
                            if (!headerArray.contains(headerKey)) {
                                headerArray.add(headerKey);
                            }
                            if (childArray.containsKey(headerKey)) {
                                ArrayList<AlertsMenu> alertsList = childArray.get(headerKey);
                                alertsList.add(alertsMenuObj);
                                childArray.put(headerKey, alertsList);
                            } else {
                                ArrayList<AlertsMenu> alertsList = new ArrayList<>();
                                alertsList.add(alertsMenuObj);
                                childArray.put(headerKey, alertsList);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (lastSelectedPosition == 1) {

            if (appsList != null && appsList.size() > 0) {

                for (int count = 0; count < appsList.size(); count++) {
                    try {
                        Apps alertsObj = appsList.get(count);
                        AlertsMenu alertsMenuObj = new AlertsMenu();
                        alertsMenuObj.setHostName(alertsObj.getHostName());
                        alertsMenuObj.setAlertType(alertsObj.getAlertType());
                        alertsMenuObj.setEntityType(alertsObj.getEntityType());
                        alertsMenuObj.setAlertMessage(alertsObj.getAlertMessage());
                        alertsMenuObj.setEsstoretype(alertsObj.getEsstoretype());
                        alertsMenuObj.setLocation(alertsObj.getLocation());
                        alertsMenuObj.setNotificationType(alertsObj.getNotificationType());
                        alertsMenuObj.setUtcTime(alertsObj.getUtcTime());

                        String headerKey = alertsObj.getHostName();

                        if (headerKey != null) {
                            if (!headerArray.contains(headerKey)) {
                                headerArray.add(headerKey);
                            }
                            if (childArray.containsKey(headerKey)) {
                                ArrayList<AlertsMenu> alertsList = childArray.get(headerKey);
                                alertsList.add(alertsMenuObj);
                                childArray.put(headerKey, alertsList);
                            } else {
                                ArrayList<AlertsMenu> alertsList = new ArrayList<>();
                                alertsList.add(alertsMenuObj);
                                childArray.put(headerKey, alertsList);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Called even when the chosen list is empty, so the adapter is cleared and the empty label
        // shown.
        setGroupAdapter();
    }

    @Override
    public void onDeviceSelect(String deviceKey) {

    }


    /**
     * Only schedules the fetch, which runs five seconds later; both spinners are stopped at once
     * rather than when the response arrives.
     */
    @Override
    public void onRefresh() {
        callAlertListService();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (swipeRefreshLayoutGroup.isRefreshing()) {
            swipeRefreshLayoutGroup.setRefreshing(false);
        }
    }

    /**
     * Builds a small popup with Time and Group entries; each switches the list mode and closes the
     * popup.
     */
    private void showFilterOptions() {
        View layout = getLayoutInflater().inflate(R.layout.layout_menu_item, null);
        LinearLayout linMenu = (LinearLayout) layout.findViewById(R.id.linMenu);
        TextView lblTimeItem = (TextView) layout.findViewById(R.id.lblTimeItem);
        TextView lblGroupItem = (TextView) layout.findViewById(R.id.lblGroupItem);
        lblTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeAlertsList();
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

        lblGroupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupAlertsList();
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        // A new popup is built on every filter tap, replacing the reference to the previous one.
        popup = new PopupWindow(getContext());
        popup.setContentView(layout);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with focusable lets a tap outside the popup or the back key
        // close it.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        // The showAsDropDown overload with a gravity argument exists only from KitKat on, so older
        // versions use the two-offset form with slightly larger offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popup.showAsDropDown(imgFilter, -10, -10, Gravity.TOP | Gravity.START);
        } else {
            popup.showAsDropDown(imgFilter, -15, -15);
        }

    }

}
