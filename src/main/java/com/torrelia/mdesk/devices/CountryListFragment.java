/*
 * Shows a searchable list of countries, regions or devices, chosen from a floating action menu
 * whose choice is saved in shared preferences and applied by detaching and re-attaching the
 * fragment so its view is rebuilt. Each view reads the local database first and asks the server
 * through ServiceHelper when the stored data is empty, on pull-to-refresh, or, for devices, when a
 * saved flag requests a full load. Every request is built with the one IServiceResult made in
 * initVolleyCallback, which sorts the responses by their requester tag. Device details arrive in
 * pages of 100: the first page replaces the stored devices and later pages are appended until the
 * server's total is covered. Tagging a device posts to the server and then updates the stored
 * record, and the "more" action copies a device into plain objects and opens a detail screen.
 */
package com.torrelia.mdesk.devices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IDashboard;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.model.CountryList;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.devices.adapter.CountryListAdapter;
import com.torrelia.mdesk.devices.adapter.RegionListAdapter;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.DeviceServiceMore;
import com.torrelia.mdesk.devices.model.Inventory;
import com.torrelia.mdesk.devices.model.InventoryMore;
import com.torrelia.mdesk.devices.model.InventoryType;
import com.torrelia.mdesk.devices.model.ServiceEntry;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.wangjie.rapidfloatingactionbutton.util.RFABTextUtil;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the countries, regions or devices, switched through the floating action menu.
 */
public class CountryListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener,DeviceListAdapter.IDeviceSelect, DeviceDetailAdapter.IDeviceListener{

    private static final String TAG = CountryListFragment.class.getName();
    /**
     * Bundle key under which newInstance stores the section number in the fragment arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Holds the instance most recently built by newInstance; each newInstance call replaces it,
     * and getFragmentInstance hands it back so other code can reach the same object.
     */
    private static CountryListFragment fragment = null;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set back to false after the region and country responses are handled.
     */
    private boolean isRefresh = false;

    private ServiceHelper serviceHelper;
    private CountryListAdapter countryListAdapter;
    private RegionListAdapter regionListAdapter;
    private DeviceDetailAdapter deviceDetailAdapter;

    /**
     * Full lists as last loaded from the database or the server; the search box copies matches
     * into the filtered lists below, so the full lists stay intact and an empty query can restore
     * them.
     */
    private ArrayList<CountryList> countryLists = new ArrayList<>();
    private ArrayList<MapDevices> regionList = new ArrayList<>();

    /**
     * Cleared and refilled on every search query, then bound to a fresh adapter.
     */
    private ArrayList<CountryList> countryListsfiltered = new ArrayList<>();
    private ArrayList<MapDevices> regionListfiltered = new ArrayList<>();

    private ArrayList<DeviceDetail> deviceDetailList = new ArrayList<>();
    private ArrayList<DeviceDetail> deviceDetailListfiltered = new ArrayList<>();

    /**
     * commonlist (a RecyclerView) shows countries or regions and listDeviceDetail (a ListView)
     * shows devices; the code switches their visibility so that one of them is shown at a time.
     */
    private SearchView searchcommon;
    private RecyclerView commonlist;
    private ListView listDeviceDetail;
    /**
     * lay_content and lay_notavailable are swapped by the country response, so an empty country
     * result shows the "not available" layout instead of the list.
     */
    LinearLayout lay_content, lay_notavailable;
    private ProgressDialog pDialog;
    private IDashboard dashboardListener;
    private IServiceResult iServiceResult;
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaButton;
    RapidFloatingActionContentLabelList rfaContent;
    private RapidFloatingActionHelper rfabHelper;
    List<RFACLabelItem> items = new ArrayList<>();
    private IDeviceView iDeviceView;
    /**
     * Current view: 0 for countries, 1 for regions, 2 for devices, matching the menu item
     * positions and wrapper values; it is read again from preferences on every view creation.
     */
    int selection = 0;

    /**
     * Host name and requested tag state of the last tag request, kept so the POSTTAG success
     * branch can update that device in the local database.
     */
    String taghostname="";
    Boolean tagtype=false;


    /**
     * Registers the listener that popUpStack notifies.
     */
    public void setiDeviceView(IDeviceView iDeviceView) {
        this.iDeviceView = iDeviceView;
    }

    /**
     * Paging window for device details: dev_start is the first row requested, dev_length the page
     * size and dev_end_count the last row index covered so far, so the first page covers rows 0 to
     * 99.
     */
    int dev_start = 0;
    int dev_length = 100;
    int dev_end_count = dev_length-1;

    /**
     * Creates the fragment with the section number in its arguments and also stores it in the
     * static field.
     */
    public static CountryListFragment newInstance(int sectionNumber) {
        fragment = new CountryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * fragment intance to refresh the list, which is already instantiated and re used as singleton.
     */
    public static CountryListFragment getFragmentInstance(){
        // When nothing has been built yet, an instance is created with section number 2 in its
        // arguments.
        if(fragment == null){
            newInstance(2);
        }
        return fragment;
    }

    public void setDashboardListener(IDashboard dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_country_list, container, false);
        return initialiseViews(rootView);
    }

    /**
     * Wires the lists, search box and floating menu, then loads data for the saved selection
     * through setfabicon. It runs on every view creation, including after the detach and attach
     * done by the menu handlers, which is how a newly chosen view takes effect.
     */
    private View initialiseViews(View view) {
        lay_content =  view.findViewById(R.id.lay_content);
        lay_notavailable =  view.findViewById(R.id.lay_notavailable);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        commonlist = view.findViewById(R.id.countryListView);
        listDeviceDetail = view.findViewById(R.id.listDeviceDetail);

        commonlist.addItemDecoration(new EqualSpacingItemDecoration(20, 1));
        commonlist.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full layout pass.
        commonlist.setHasFixedSize(true);
        // The progress dialog is created only when a context is available; callService,
        // callmapservice and the paging calls all call pDialog.show() and depend on this having
        // run.
        if(getContext()!=null)
            pDialog = Utils.getDialog(getContext());

        searchcommon = view.findViewById(R.id.searchcommon);
        // Both submitting and every keystroke refilter the current list, so results track the
        // query as it is typed.
        searchcommon.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                setnewadapteritem(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                setnewadapteritem(s);
                return true;
            }

        });
        // Closing the search hides the keyboard for whatever view has focus; returning false
        // leaves SearchView to perform its own default close handling.
        searchcommon.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // Reads the saved view choice so the menu can highlight it and setfabicon can load
        // matching data.
        selection = SharedPreferenceUtil.getfabelection();
        // init RapidFloatingActionButton
        this.rfaLayout =  view.findViewById(R.id.label_list_sample_rfal);
        this.rfaButton = view.findViewById(R.id.label_list_sample_rfab);

        // init RapidFloatingActionContentLabelList
        this.rfaContent = new RapidFloatingActionContentLabelList(getContext());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);

        // init data
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            items.clear();
            // The item matching the current selection gets the login_button colour and the others
            // colorPrimaryDark, marking the active view; setWrapper stores the item's index 0, 1
            // or 2.
            if(selection==0){
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Country")
                        .setResId(R.drawable.country_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.login_button))
                        .setIconPressedColor(0xffbf360c)
                        .setLabelColor(getActivity().getColor(R.color.login_button))
                        .setWrapper(0)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Country")
                        .setResId(R.drawable.country_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xffbf360c)
                        .setLabelColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setWrapper(0)
                );
            }
            if(selection==1) {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Region  ")
                        .setResId(R.drawable.regoin_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.login_button))
                        .setIconPressedColor(0xff0d5302)
                        .setLabelColor(getActivity().getColor(R.color.login_button))
                        .setWrapper(1)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Region  ")
                        .setResId(R.drawable.regoin_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xff0d5302)
                        .setLabelColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setWrapper(1)
                );
            }
            if(selection==2) {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Devices")
                        .setResId(R.drawable.device_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.login_button))
                        .setIconPressedColor(0xff1a237e)
                        .setLabelColor(getActivity().getColor(R.color.login_button))
                        .setWrapper(2)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Devices")
                        .setResId(R.drawable.device_icon)
                        .setIconNormalColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xff1a237e)
                        .setLabelColor(getActivity().getColor(R.color.colorPrimaryDark))
                        .setWrapper(2)
                );
            }
        }else{
            // Same three items as above, with colours read through Resources for versions below
            // API 23.
            items.clear();
            if(selection==0){
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Country")
                        .setResId(R.drawable.country_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.login_button))
                        .setIconPressedColor(0xffbf360c)
                        .setLabelColor(getActivity().getResources().getColor(R.color.login_button))
                        .setWrapper(0)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Country")
                        .setResId(R.drawable.country_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xffbf360c)
                        .setLabelColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setWrapper(0)
                );
            }
            if(selection==1) {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Region  ")
                        .setResId(R.drawable.regoin_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.login_button))
                        .setIconPressedColor(0xff0d5302)
                        .setLabelColor(getActivity().getResources().getColor(R.color.login_button))
                        .setWrapper(1)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Region  ")
                        .setResId(R.drawable.regoin_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xff0d5302)
                        .setLabelColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setWrapper(1)
                );
            }
            if(selection==2) {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Devices")
                        .setResId(R.drawable.device_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.login_button))
                        .setIconPressedColor(0xff1a237e)
                        .setLabelColor(getActivity().getResources().getColor(R.color.login_button))
                        .setWrapper(2)
                );
            }else {
                items.add(new RFACLabelItem<Integer>()
                        .setLabel("All Devices")
                        .setResId(R.drawable.device_icon)
                        .setIconNormalColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setIconPressedColor(0xff1a237e)
                        .setLabelColor(getActivity().getResources().getColor(R.color.colorPrimaryDark))
                        .setWrapper(2)
                );
            }
        }

        // Shadow radius and vertical offset are both converted from 0 dp, which gives 0 px, so the
        // shadow colour set here has no visible spread.
        rfaContent
                .setItems(items)
                .setIconShadowRadius(RFABTextUtil.dip2px(getContext(), 0))
                .setIconShadowColor(0xff888888)
                .setIconShadowDy(RFABTextUtil.dip2px(getContext(), 0))
        ;

        // The helper binds layout, button and content together; the click handlers use it to close
        // the menu.
        rfabHelper = new RapidFloatingActionHelper(
                getContext(),
                rfaLayout,
                rfaButton,
                rfaContent
        ).build();

        // The callback must exist before setfabicon runs, because setfabicon may start a request
        // that passes iServiceResult to a ServiceHelper; on first creation the field would
        // otherwise still be null.
        initVolleyCallback();
        // Loads data for the saved selection and sets the matching search hint.
        setfabicon(selection);
        return view;
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        SharedPreferenceUtil.savefabelection(position);
        rfabHelper.toggleContent();

        // From Android N, commitNow runs each transaction synchronously, and detach and attach go
        // through as two separate transactions so the old view is torn down before the new one is
        // made; below N both steps share one transaction committed later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getFragmentManager().beginTransaction().detach(this).commitNow();
            getFragmentManager().beginTransaction().attach(this).commitNow();
        } else {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        SharedPreferenceUtil.savefabelection(position);
        rfabHelper.toggleContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getFragmentManager().beginTransaction().detach(this).commitNow();
            getFragmentManager().beginTransaction().attach(this).commitNow();
        } else {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * callback function for the volley service response.
     */
    void initVolleyCallback(){
        // Every request in this class uses this callback. Response bodies are read as
        // {"message":{"result":[...]}}, device pages also read message.total, and a JSON error is
        // printed while the screen is left as it was.
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester "+requester);
                Log.d(TAG, "Volley JSON GET" + response);
                // The dialog is closed first; branches that request another page reopen it through
                // pDialog.show().
                Utils.cancelDialog(pDialog);

                // A null response does nothing beyond closing the dialog.
                if (response != null) {
                    // Region response: the list replaces regionList and is shown through
                    // getRegionList; no database write is made in this branch.
                    if(requester.equalsIgnoreCase("GETMAP")){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String jsonArray = jsonObject.getJSONObject("message").getJSONArray("result").toString();
                            Type type = new TypeToken<List<MapDevices>>(){}.getType();
                            regionList = new Gson().fromJson(jsonArray, type);
                            getRegionList();
                            isRefresh = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(requester.equalsIgnoreCase("GETDEVICEDETAIL")){
                        // First device page, requested by callDeviceDetailService.
                        try {
                            ArrayList<DeviceDetail> deviceDetailList1 = new ArrayList<DeviceDetail>();
                            JSONObject jsonObject = new JSONObject(response);
                            String jsonArray = jsonObject.getJSONObject("message").getJSONArray("result").toString();
                            int total = jsonObject.getJSONObject("message").getInt("total");
                            Type type = new TypeToken<List<DeviceDetail>>(){}.getType();
                            deviceDetailList1.clear();
                            if (jsonArray != null) {
                                deviceDetailList1.addAll(new Gson().fromJson(jsonArray, type));
                            }
                            // An empty first page stores nothing, leaves the saved flag unchanged
                            // and does not redisplay the list.
                            if (deviceDetailList1.size() > 0) {
                                Log.d(TAG, "Json object GETDEVICEDETAIL" + deviceDetailList1.size());
                                // The first page deletes all stored devices before writing, so a
                                // full load replaces old data instead of mixing with it.
                                DevicesController.with(CountryListFragment.this).deletealldevices2();
                                DevicesController.with(CountryListFragment.this).createDeviceDetailList(deviceDetailList1);
                                // Example with total 250: after rows 0 to 99, 250 > 99 asks for
                                // start 100 and moves the end to 199; that page asks for start 200
                                // and end 299; then 250 > 299 fails and loading stops.
                                if (total > dev_end_count) {
                                    dev_start = dev_end_count + 1;
                                    dev_end_count = dev_end_count + dev_length;
                                    callDeviceDetailService2(dev_start, dev_length);
                                }else {
                                    // Once the last page is stored, switching back to the device
                                    // view reads the database instead of fetching again.
                                    SharedPreferenceUtil.savealldevicecall(false);
                                    getdevicelist();
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(requester.equalsIgnoreCase("GETDEVICEDETAIL2")){
                        // Follow-on device pages from callDeviceDetailService2; they are appended
                        // to the stored devices without deleting any.
                        try {
                            ArrayList<DeviceDetail> deviceDetailList1 = new ArrayList<DeviceDetail>();
                            JSONObject jsonObject = new JSONObject(response);
                            String jsonArray = jsonObject.getJSONObject("message").getJSONArray("result").toString();
                            int total = jsonObject.getJSONObject("message").getInt("total");
                            Type type = new TypeToken<List<DeviceDetail>>(){}.getType();
                            deviceDetailList1.clear();
                            if (jsonArray != null) {
                                deviceDetailList1.addAll(new Gson().fromJson(jsonArray, type));
                            }
                            if (deviceDetailList1.size() > 0) {
                                Log.d(TAG, "Json object" + deviceDetailList1.size());
                                DevicesController.with(CountryListFragment.this).createDeviceDetailList(deviceDetailList1);
                                // Same paging step as for the first page: request the next 100
                                // rows while the total exceeds the last row covered.
                                if(total>dev_end_count){
                                    dev_start = dev_end_count+1;
                                    dev_end_count = dev_end_count+dev_length;
                                    callDeviceDetailService2(dev_start,dev_length);
                                }
                                else {
                                    // The saved flag is cleared so later device views read the
                                    // database instead of fetching again.
                                    SharedPreferenceUtil.savealldevicecall(false);
                                    getdevicelist();
                                }
                            }
                            else {
                                // An empty follow-on page also ends the load, clearing the flag
                                // and showing what has been stored.
                                SharedPreferenceUtil.savealldevicecall(false);
                                getdevicelist();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(requester.equalsIgnoreCase("POSTTAG")){
                        // The server accepted the tag change, so the remembered host's tag state
                        // is updated locally and the device list is read again from the database.
                        DevicesController.with(CountryListFragment.this).updatetagsatus(taghostname,tagtype);
                        getdevicelist();
                    }
                    else{
                        // Any other requester, which here is the "GETDEVICE" request from
                        // callService, carries the country list.
                        try {
                            countryLists = new ArrayList<CountryList>();
                            String jsonArray;
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONObject("message").getJSONArray("result").toString();
                            Type type = new TypeToken<List<CountryList>>(){}.getType();
                            countryLists = new Gson().fromJson(jsonArray, type);

                            // The fetched list is handed to the database before the size check, so
                            // callCountryListService finds it next time.
                            DevicesController.with(CountryListFragment.this).createAllCountryList(countryLists);

                            // A non-empty result shows the content layout and binds the list; an
                            // empty one shows the "not available" layout.
                            if (countryLists.size() > 0) {
                                lay_notavailable.setVisibility(View.GONE);
                                lay_content.setVisibility(View.VISIBLE);
                                populatecountry();
                            } else {
                                lay_notavailable.setVisibility(View.VISIBLE);
                                lay_content.setVisibility(View.GONE);
                            }
                            isRefresh = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void notifyError(String requester, String error) {
                Log.d(TAG, "Volley requester "+requester);
                Log.d(TAG, "Volley GET "+error);
                Utils.cancelDialog(pDialog);
                String message;
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                if(error != null) {
                    try {
                        JSONObject jsonError = new JSONObject(error);
                        message = jsonError.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message = "Sorry! Try after sometime or check your internet connectivity";
                    }
                }
                else message = "Sorry! Try after sometime or check your internet connectivity";

                if(getActivity() != null)
                    AppDialogs.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), message);
            }

            @Override
            public void onRequestComplete(String requester) {
                // Closes the progress dialog once a request finishes.
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * Binds the full country list to a new adapter and shows the RecyclerView instead of the
     * device list. Nothing is bound while the fragment has no activity, and any exception is
     * printed.
     */
    private void populatecountry(){
        if(countryLists != null) {
            try {
                if (getActivity() != null) {
                    if(countryLists!=null){
                        // The search box is hidden for short lists: 3 countries hide it, 4 or more
                        // show it.
                        if(countryLists.size()<4)
                            searchcommon.setVisibility(View.GONE);
                        else searchcommon.setVisibility(View.VISIBLE);
                    }
                    countryListAdapter = new CountryListAdapter(getActivity());
                    countryListAdapter.setData(countryLists);
                    commonlist.setAdapter(countryListAdapter);
                    commonlist.setVisibility(View.VISIBLE);
                    listDeviceDetail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * checks for the existence of country list in local database, if exists fetch it from local, otherwise a call is made to fetch data from server
     */
    public void callCountryListService(){
        if(getContext() != null) {
            // The local RealmResults shadows the field; when it has rows they are copied into the
            // field ArrayList, which setnewadapteritem filters.
            RealmResults<CountryList> countryLists = DevicesController.with(this).getAllCountryList();
            // An empty local table triggers a server fetch; its response is stored and then
            // displayed by the country branch.
            if(countryLists.size() ==0)
                callService();
            else{
                this.countryLists = new ArrayList<CountryList>();
                this.countryLists.addAll(countryLists);
                populatecountry();
            }
        }
    }

    /**
     * Volley service method to fetch the countries for initial screen.
     */
    public void callService(){
        // Builds the URL from the API base saved in preferences plus DEVICES_API; the "GETDEVICE"
        // tag is handled by the country branch of the callback.
        if(getContext() != null) {
            pDialog.show();
            String url = SharedPreferenceUtil.getapitype()+UrlConstants.DEVICES_API;
            serviceHelper = new ServiceHelper(iServiceResult,getContext());
            serviceHelper.getData("GETDEVICE", url, null, false);
        }
    }

    /**
     * Same local-first pattern for regions: an empty stored list triggers callmapservice,
     * otherwise the stored regions are copied into regionList and shown.
     */
    public void callMapListService(){
        if(getContext() != null) {
            ArrayList<MapDevices> regionList = DashboardController.with(this).getAllMapDevices();
            if(regionList != null && regionList.size()==0)
                callmapservice();
            else{
                this.regionList = new ArrayList<MapDevices>();
                this.regionList.addAll(regionList);
                getRegionList();
            }
        }
    }

    /**
     * Requests the region list with the "GETMAP" tag, handled by the region branch of the
     * callback.
     */
    public void callmapservice(){
        if(getContext() != null) {
            pDialog.show();
            String url = SharedPreferenceUtil.getapitype()+UrlConstants.INITIAL_MAP_API;
            serviceHelper = new ServiceHelper(iServiceResult,getContext());
            serviceHelper.getData("GETMAP", url, null, false);
        }
    }
    /**
     * Reads all stored device details and shows them in the ListView while hiding the swipe
     * layout, so pull-to-refresh is not offered in the device view. With no stored rows the views
     * are left unchanged.
     */
    public void getdevicelist(){
        ArrayList<DeviceDetail> deviceDetailList1 = DevicesController.with(this).getallDeviceDetail();
        if(deviceDetailList1.size()>0) {
            deviceDetailList.clear();
            deviceDetailList.addAll(deviceDetailList1);
            Log.d(TAG, "Json object" + deviceDetailList.size());
            deviceDetailAdapter = new DeviceDetailAdapter(getContext(), R.layout.layout_device_detail, deviceDetailList, this);
            listDeviceDetail.setAdapter(deviceDetailAdapter);
            listDeviceDetail.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the first page of devices; its "GETDEVICEDETAIL" tag makes the callback replace the
     * stored devices.
     */
    private void callDeviceDetailService(int start, int length) {
        pDialog.show();
        String url = SharedPreferenceUtil.getapitype()+UrlConstants.DEVICE_DETAIL_SEARCH;
        serviceHelper = new ServiceHelper(iServiceResult, getContext());
        serviceHelper.getDatapagination("GETDEVICEDETAIL", url, null, false, start, length);
    }

    /**
     * Requests a later page; the "GETDEVICEDETAIL2" tag makes the callback append rather than
     * replace.
     */
    private void callDeviceDetailService2(int start, int length) {
        pDialog.show();
        String url = SharedPreferenceUtil.getapitype()+UrlConstants.DEVICE_DETAIL_SEARCH;
        serviceHelper = new ServiceHelper(iServiceResult, getContext());serviceHelper.getDatapagination("GETDEVICEDETAIL2", url, null, false,start,length);
    }

    /**
     * populate the devices in regions
     */
    private void getRegionList() {
        // Only a non-empty region list is displayed; an empty one leaves the previous view in
        // place.
        if(regionList!=null && regionList.size()>0) {
            populateregion();
        }
    }

    /**
     * Binds the full region list and shows the RecyclerView; the search box is hidden below 4
     * regions, as for countries.
     */
    private void populateregion(){
        if(regionList != null) {
            try {
                if(regionList != null){
                    if(regionList.size()<4)
                        searchcommon.setVisibility(View.GONE);
                    else searchcommon.setVisibility(View.VISIBLE);
                }
                regionListAdapter = new RegionListAdapter();
                regionListAdapter.setData(regionList);
                commonlist.setAdapter(regionListAdapter);
                commonlist.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                listDeviceDetail.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filters the list of the current view by a case-insensitive substring match and binds a new
     * adapter with the matches.
     */
    private void setnewadapteritem(String text) {
        // Query and item names are both lowercased with the default locale, so "IND" matches
        // "India" and "Indonesia".
        String searchtxt = text.toLowerCase(Locale.getDefault());
        if(selection ==0) {
            countryListsfiltered.clear();
            // An empty query rebinds the full country list instead of filtering.
            if (!searchtxt.equals(null) && !searchtxt.isEmpty()) {
                for (int i = 0; i < countryLists.size(); i++) {
                    if (countryLists.get(i).getCountry().toLowerCase(Locale.getDefault()).contains(searchtxt)) {
                        countryListsfiltered.add(countryLists.get(i));
                    }
                }
                if (countryListsfiltered.size() > 0) {
                    commonlist.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listDeviceDetail.setVisibility(View.GONE);
                    countryListAdapter = new CountryListAdapter(getActivity());
                    countryListAdapter.setData(countryListsfiltered);
                    commonlist.setAdapter(countryListAdapter);
                } else {
                    // With no matches the list is hidden; it comes back once the query matches
                    // again or is cleared.
                    commonlist.setVisibility(View.GONE);
                }
            } else {
                commonlist.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                listDeviceDetail.setVisibility(View.GONE);
                countryListAdapter = new CountryListAdapter(getActivity());
                countryListAdapter.setData(countryLists);
                commonlist.setAdapter(countryListAdapter);
            }
        }else if(selection ==1){
            // Regions are matched on getRegion in the same way, and an empty query restores the
            // full region list.
            regionListfiltered.clear();
            if(!searchtxt.equals(null) && !searchtxt.isEmpty()) {
                for (int i = 0; i < regionList.size(); i++) {
                    if (regionList.get(i).getRegion().toLowerCase(Locale.getDefault()).contains(searchtxt)) {
                        regionListfiltered.add(regionList.get(i));
                    }
                }
                if (regionListfiltered.size() > 0) {
                    listDeviceDetail.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    commonlist.setVisibility(View.VISIBLE);
                    regionListAdapter = new RegionListAdapter();
                    regionListAdapter.setData(regionListfiltered);
                    commonlist.setAdapter(regionListAdapter);
                } else {
                    commonlist.setVisibility(View.GONE);
                }
            }
            else{
                commonlist.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                listDeviceDetail.setVisibility(View.GONE);
                regionListAdapter = new RegionListAdapter();
                regionListAdapter.setData(regionList);
                commonlist.setAdapter(regionListAdapter);
            }
        }else if(selection ==2){
            // Devices are matched on host name and shown in the ListView with the swipe layout
            // hidden; no match hides the ListView.
            deviceDetailListfiltered.clear();
            searchtxt = searchtxt.toLowerCase(Locale.getDefault());
            if(!searchtxt.equals(null) && !searchtxt.isEmpty()) {
                for (int i = 0; i < deviceDetailList.size(); i++) {
                    if (deviceDetailList.get(i).getHostName().toLowerCase(Locale.getDefault()).contains(searchtxt)) {
                        deviceDetailListfiltered.add(deviceDetailList.get(i));
                    }
                }
                if (deviceDetailListfiltered.size() > 0) {
                    listDeviceDetail.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    commonlist.setVisibility(View.GONE);
                    deviceDetailAdapter = new DeviceDetailAdapter(getContext(), R.layout.layout_device_detail, deviceDetailListfiltered, this);
                    listDeviceDetail.setAdapter(deviceDetailAdapter);
                } else {
                    listDeviceDetail.setVisibility(View.GONE);
                }
            }
            else{
                listDeviceDetail.setVisibility(View.VISIBLE);
                commonlist.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                deviceDetailAdapter = new DeviceDetailAdapter(getContext(), R.layout.layout_device_detail, deviceDetailList, this);
                listDeviceDetail.setAdapter(deviceDetailAdapter);
            }
        }

    }


    /**
     * refreshes the list by making a call again to server.
     */
    @Override
    public void onRefresh() {
        // Only the country and region views refetch; the device view hides the swipe layout, so
        // this is not reached from there. The spinner is stopped straight away and the progress
        // dialog shows the request instead.
        if(selection ==0) {
            callService();
        }
        else if(selection ==1) {
            callmapservice();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * this has to be called everytime the fragment is back in foreground, refreshes the data.
     */
    @Override
    public void onResume() {
        // Reloads the data for the current selection. On a fresh view setfabicon has already run
        // its loader from onCreateView, so the loader runs again here; for devices this reads the
        // database only.
        super.onResume();
        if(selection==0){
            callCountryListService();
        }else if(selection ==1){
            callMapListService();
        }else if(selection ==2){
            getdevicelist();
        }
    }

    /**
     * Loads the data for the given selection and sets the matching search hint; any value other
     * than 0, 1 or 2 falls back to the country view.
     */
    public void setfabicon(int selection){
        if(selection==0){
            callCountryListService();
            searchcommon.setQueryHint("Search for Country");
        }
        else if(selection==1){
            callMapListService();
            searchcommon.setQueryHint("Search for Region");
        }
        else if(selection==2){
            // Paging restarts at row 0 with the end at 99, so a new full load is not affected by
            // counters left from an earlier one.
            dev_start = 0;
            dev_end_count = dev_length-1;
            // When the saved flag asks for a full load, devices are fetched from the server
            // starting with the replacing first page; otherwise the stored devices are shown.
            if(SharedPreferenceUtil.getalldevicecall()){
                callDeviceDetailService(dev_start,dev_length);
            }
            else getdevicelist();
            searchcommon.setQueryHint("Search for Devices");
        }
        else{
            callCountryListService();
            searchcommon.setQueryHint("Search for Country");
        }
    }

    @Override
    public void onDeviceSelect(String deviceName) {

    }

    @Override
    public void onMoreSelect(DeviceDetail deviceDetail) {
        DeviceMoreDetail deviceMoreDetail = new DeviceMoreDetail();
        deviceMoreDetail.setRegion(deviceDetail.getRegion());
        deviceMoreDetail.setAvailability(deviceDetail.getAvailability());
        deviceMoreDetail.setDescription(deviceDetail.getDescription());
        deviceMoreDetail.setDevice_status(deviceDetail.getDevice_status());
        deviceMoreDetail.setDevice_type(deviceDetail.getDevice_type());
        deviceMoreDetail.setDomainName(deviceDetail.getDomainName());
        InventoryMore inventory_more = new InventoryMore();
        ArrayList<InventoryType> inventoryTypes = new ArrayList<>();
        // LinkedHashMap keeps the pairs in the order getDeclaredFields returned the fields, which
        // is the order they are listed in on the detail screen.
        Map<String, String> inventoryMap = new LinkedHashMap<>();
        // collect every non-empty inventory field by name through reflection
        if (deviceDetail.getInventory() != null) {
            Class<?> clazz = Inventory.class;
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // setAccessible lets private fields be read; an IllegalAccessException is printed
                // and that field is skipped.
                if (!field.isAccessible())
                    field.setAccessible(true);
                try {
                    // Null values and values whose text is empty are skipped: a field holding ""
                    // is dropped, while one holding "8" becomes a pair with the field's name as
                    // its key.
                    if (field != null && field.get(deviceDetail.getInventory()) != null){
                        if(!field.get(deviceDetail.getInventory()).toString().isEmpty()) {
                            inventoryMap.put(field.getName(), field.get(deviceDetail.getInventory()).toString());
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each field name and value pair becomes an InventoryType with the name as category.
        if (inventoryMap.size() > 0) {
            for (Map.Entry<String, String> entry : inventoryMap.entrySet()) {
                InventoryType inventorytype = new InventoryType();
                inventorytype.setCategory(entry.getKey());
                inventorytype.setValues(entry.getValue());
                inventoryTypes.add(inventorytype);
            }

        }
        inventory_more.setInventoryMap(inventoryTypes);
        deviceMoreDetail.setInventory(inventory_more);
        deviceMoreDetail.setMaintenance(deviceDetail.isMaintenance());
        deviceMoreDetail.setTag(deviceDetail.getTag());
        deviceMoreDetail.setHostName(deviceDetail.getHostName());
        deviceMoreDetail.setNotes(deviceDetail.getNotes());
        deviceMoreDetail.setOs_type(deviceDetail.getOs_type());
        DeviceServiceMore deviceServiceMore = new DeviceServiceMore();
        ArrayList<ServiceEntry> serviceEntries = new ArrayList<>();
        // Each service becomes a ServiceEntry holding its name and its service types copied into a
        // plain ArrayList.
        if(deviceDetail.getServices()!=null && deviceDetail.getServices().size()>0){
            for (int i = 0; i < deviceDetail.getServices().size(); i++) {
                ArrayList<ServiceTypeDetail> serviceTypeDetails = new ArrayList<>();
                DeviceService deviceService = deviceDetail.getServices().get(i);
                ServiceEntry serviceEntry = new ServiceEntry();
                serviceEntry.setService_name(deviceService.getService_name());
                serviceTypeDetails.addAll(convertRealListToNormal(deviceService.getServiceMap()));
                serviceEntry.setServiceMap(serviceTypeDetails);
                serviceEntries.add(serviceEntry);
            }
        }
        deviceServiceMore.setServiceMap(serviceEntries);
        deviceMoreDetail.setServices(deviceServiceMore);
        // The object is passed under the key "Detail"; putExtra with an object needs it to be
        // Parcelable or Serializable.
        Intent intent = new Intent(getContext(),DeviceTypeDetailActivity.class);
        intent.putExtra("Detail",deviceMoreDetail);
        startActivity(intent);
    }

    @Override
    public void onTagSelect(DeviceDetail deviceDetail, boolean tag) {
        try {
            JSONObject request = new JSONObject();
            request.put("type","tag");
            JSONObject requestobjdevice = new JSONObject();
            requestobjdevice.put("hostName",deviceDetail.getHostName());
            request.put("element",requestobjdevice);
            changeTagStatus(request,tag);
            this.taghostname = deviceDetail.getHostName();
            this.tagtype = tag;

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * A true tag posts to ADD_TAG and false to REMOVE_TAG; both responses carry the "POSTTAG" tag.
     */
    private void changeTagStatus(JSONObject request , boolean tag) {
        pDialog.show();
        String url ;
        if(tag)
            url = SharedPreferenceUtil.getapitype()+UrlConstants.ADD_TAG;
            else
            url = SharedPreferenceUtil.getapitype()+UrlConstants.REMOVE_TAG;
        serviceHelper = new ServiceHelper(iServiceResult, getContext());
        serviceHelper.postData("POSTTAG",url,request,false,true);
    }

    /**
     * Callback set through setiDeviceView; popUpStack invokes it.
     */
    public interface IDeviceView {
        void onDeviceViewed();
    }

    /**
     * Notifies the device view listener if one is set, then closes the progress dialog.
     */
    private void popUpStack() {
        if (iDeviceView != null) {
            iDeviceView.onDeviceViewed();
        }
        Utils.cancelDialog(pDialog);
    }


    /**
     * Copies each stored ServiceType into a new ServiceTypeDetail so the result is a plain
     * ArrayList rather than a RealmList; a null or empty input gives an empty list.
     */
    private ArrayList<ServiceTypeDetail> convertRealListToNormal(RealmList<ServiceType> servicetypelist){
        ArrayList<ServiceTypeDetail> serviceTypeDetails = new ArrayList<>();
        if(servicetypelist!=null && servicetypelist.size()>0){
            for (int i = 0; i < servicetypelist.size(); i++) {
                ServiceType serviceType = servicetypelist.get(i);
                ServiceTypeDetail serviceTypeDetail = new ServiceTypeDetail();
                serviceTypeDetail.setService_type(serviceType.getService_type());
                serviceTypeDetail.setServiceDesc(serviceType.getServiceDesc());
                serviceTypeDetail.setServiceKey(serviceType.getServiceKey());
                serviceTypeDetail.setServicePortNo(serviceType.getServicePortNo());
                serviceTypeDetail.setServiceStatus(serviceType.getServiceStatus());
                serviceTypeDetails.add(serviceTypeDetail);
            }
        }
        return serviceTypeDetails;
    }
}
