/*
 * Shows monitored device locations as clustered, status-coloured markers on a Google Map, with a
 * horizontally snapping card list of regions below it and surface outlines drawn as polylines.
 * When the MapView reports ready, loadMap wires the ClusterManager and camera listeners and starts
 * a chain that loads surfaces first and then map devices. Each comes from the local
 * DashboardController store, or from the network through ServiceHelper and the callback built in
 * initVolleyCallback when the store is empty. Loaded devices become MyItem markers in addMapItems
 * and cards in addDevicesList; choosing a card or tapping a cluster runs updateMarkerAndList,
 * which records selected_lat/selected_long and re-adds the items so MyClusterRenderer can draw the
 * matching marker with the highlighted layout. The renderer and the check* helpers share up/down
 * counters and last-location fields that onMapLoaded uses to bring a recorded cluster into focus.
 */
package com.torrelia.mdesk.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IDashboard;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.adapter.RecyclerPagerAdapter;
import com.torrelia.mdesk.dashboard.adapter.ShadowTransformer;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.model.AllSurface;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.dashboard.model.Services;
import com.torrelia.mdesk.dashboard.model.Surface;
import com.torrelia.mdesk.dbutils.DBWrapper;
import com.torrelia.mdesk.devices.CountryListFragment;
import com.torrelia.mdesk.devices.DeviceDetailFragment;
import com.torrelia.mdesk.devices.DeviceListAdapter;
import com.torrelia.mdesk.maputils.MyItemReader;
import com.torrelia.mdesk.model.MyItem;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.FragmentConstants;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.TypeParser;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for cluster clicks, map readiness, map load completion, view clicks and
 * device selection. Much of its state is shared between the renderer inner class, the click
 * handlers and the card list's scroll listener, so changing one field's meaning usually affects
 * several of them.
 */
public class DashboardClusterFragment extends Fragment
        implements ClusterManager.OnClusterClickListener<MyItem>, ClusterManager.OnClusterInfoWindowClickListener<MyItem>, ClusterManager.OnClusterItemClickListener<MyItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MyItem>,
        GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, View.OnClickListener, DeviceListAdapter.IDeviceSelect {

    /**
     * Log tag built from the fully qualified class name, used by the camera listener and the
     * network callbacks.
     */
    private static final String TAG = DashboardClusterFragment.class.getName();
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Request codes passed to ActivityCompat.requestPermissions so a permission result can be
     * matched to its request: 1 for fine location, 2 for coarse location.
     */
    private static final int REQUEST_LOCATION_ACCESS = 1;
    private static final int REQUEST_COARSE_LOCATION = 2;

    private String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Assigned only in onMapReady, so it is null until the map is ready; loadMap, refreshPolyline
     * and the renderer assume it is set.
     */
    private GoogleMap googleMap;
    private MapView mMapView;
    private TileOverlay mTileOverlay;
    /**
     * Last zoom level seen by the camera listener. It starts at 2, loadMap resets it to 2, the fab
     * sets it to 4 and zoomToLocation sets it to the target zoom before animating, so a zoom-out
     * can be detected by comparison.
     */
    private float previousZoomLevel = 2.0f;

    /**
     * Created in loadMap, so it is null before the map is ready; addMapItems checks for null, and
     * updateMarkerAndList catches the failure instead.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Location of the cluster the renderer last recorded as the focus target. moveToDownTime acts
     * only when both coordinates are non-zero, so a recorded point lying exactly on the equator or
     * the prime meridian is ignored.
     */
    private double lastHighDownLat = 0;
    private double lastHighDownLong = 0;
    /**
     * Country (item title) and region (item snippet) of the recorded focus target; moveToLocation
     * matches lastSelecRegion, case-insensitively, against the card list.
     */
    private String lastSelecCountry = "";
    private String lastSelecRegion = "";

    /**
     * Highest count of items with down devices seen by the check* helpers. Whenever a check raises
     * it, prevDownDeviceCount is set to 1 as a one-shot signal that the renderer consumes by
     * recording that cluster's location and resetting the signal to 0.
     */
    private int lastDownDeviceCount = 0;
    private int prevDownDeviceCount = 0;

    /**
     * Same pattern as the down counters but for items reporting up devices. The renderer uses it
     * only while isDownExist is false.
     */
    private int lastUpDeviceCount = 0;
    private int prevUpDeviceCount = 0;
    /**
     * Set to true when checkIfAllDown or checkIfAllDownLocation raises the down maximum. Once
     * true, clusters with only up devices no longer replace the recorded focus location.
     */
    boolean isDownExist = false;

    boolean firstTimeFlag = true;
    private String lastRegion = "";

    private boolean firstClick = false;
    /**
     * Filter switched by toggleDownCluster. While true, the renderer hides clusters whose items
     * all report up devices.
     */
    private boolean isDown = false;

    /**
     * Tells updateMarkerAndList whether a selection came from a cluster tap (true: re-add markers
     * without moving the camera) or from the card list (false: zoom to the region).
     * updateMarkerAndList clears it on the tap path.
     */
    private boolean isClusterClick = false;

    private View rootView;
    private PopupWindow mPopupWindow;
    private ProgressDialog pDialog;
    private FloatingActionButton fab;
    private String country = "";
    private String region = "";
    /**
     * Number of times the (title, snippet) pair changes while walking a clicked cluster's items in
     * checkIfAllDownLocation. onClusterClick uses it to decide between zooming in and selecting a
     * region.
     */
    private int moreRegion = 0;
    private Cluster<MyItem> clickedCluster;
    private RelativeLayout relLeftMenu, relRightMenu, relDevices, relApps;
    private LinearLayout linDeviceApps;
    private TextView lblDevices, lblApps;
    /**
     * Agent state taken from the GETMAP response. Value 1 enables cluster-click handling; value 0
     * makes the renderer show the agent status image on every cluster icon.
     */
    private int agentStatus = 1;
    /**
     * Markers built by readItems. Null until the first device load, which makes addMapItems (and
     * so onResume, showMap and toggleDownCluster) do nothing before then.
     */
    private List<MyItem> items = null;
    private List<MyItem> downItems = new ArrayList<>();
    private int upDevice = 0;
    private int downDevice = 0;
    private int totalDevice = 0;
    private Marker lastVisibleMarker = null;
    /**
     * True while the devices tab is selected; toggleDownCluster only redraws markers in that
     * state.
     */
    private boolean isDevices = true;
    PolylineOptions lineOptions = null;
    /**
     * Initialised with the activity in onCreateView.
     */
    DBWrapper dbWrapper = new DBWrapper();
    /**
     * Copy of the latest device list, from which addDevicesList builds the card lists.
     */
    ArrayList<MapDevices> scrollDevicesArr;
    RecyclerView devicesListView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerPagerAdapter cardPagerAdapter;
    ShadowTransformer shadowTransformer;

    /**
     * Filled with the same entries as regionList in addDevicesList. regionList backs the card
     * adapter and every index lookup (selectedPostion, moveListPosition, updateMarkerAndList).
     */
    ArrayList<MapDevices> regionArr = new ArrayList<>();
    /**
     * Index into regionList of the currently selected card.
     */
    private int selectedPostion = 0;
    /**
     * Last index handled by the scroll listener. Repeated idle states on the same card are
     * skipped; it starts at -1 so the first settled position is always handled.
     */
    private int previousseleccted = -1;
    /**
     * Pixel sizes set by initScroll and read by calculatePositionAndScroll and
     * scrollListToPosition. allPixels is the list's horizontal scroll offset, and padding centres
     * one card on screen.
     */
    private float itemWidth;
    private float firstItemWidth;
    private float allPixels;
    ArrayList<MapDevices> regionList = new ArrayList<>();
    /**
     * Coordinates of the surface outline that refreshPolyline draws. plotPolyline replaces it, and
     * the camera listener empties it below zoom 12.
     */
    ArrayList<LatLng> points;
    private float padding;
    /**
     * Coordinates of the selected region. The renderer compares each cluster marker's position to
     * them exactly and uses the highlighted layout for a cluster that matches.
     */
    double selected_lat = 0;
    double selected_long = 0;
    private IDashboard dashboardListener;
    /**
     * Saved state captured in onCreate. It is handed to mMapView.onCreate in onCreateView, which
     * runs after onCreate.
     */
    private Bundle bundle;
    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;
    /**
     * Shared by newInstance and getFragmentInstance, so the most recently created instance is the
     * one getFragmentInstance returns.
     */
    private static DashboardClusterFragment fragment;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * arguments go through newInstance.
     */
    public DashboardClusterFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static DashboardClusterFragment newInstance(int sectionNumber) {

        // Storing the new instance in the static field makes getFragmentInstance return it
        // afterwards, replacing any earlier instance.
        fragment = new DashboardClusterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an instance for section 1 on first use; later calls return the stored one.
     */
    public static DashboardClusterFragment getFragmentInstance() {
        if (fragment == null)
            fragment = newInstance(1);
        return fragment;
    }

    /**
     * Receives showMenu and hideMenu calls; every use checks it for null, so the fragment works
     * without a listener.
     */
    public void setDashboardListener(IDashboard dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because MapView.onCreate must receive the saved state, and the MapView only exists
        // once onCreateView inflates it.
        bundle = savedInstanceState;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("On Activity Created", "");
        // The map is requested here because mMapView is created in onCreateView, which runs before
        // onActivityCreated; getMapAsync then calls onMapReady.
        setAsyncMap();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        if (getContext() != null) {
            // pDialog stays null without a context. callMapService and callSurfaceService check
            // the context before showing it.
            pDialog = Utils.getDialog(getContext());
        }

        setHasOptionsMenu(true);
        // setTitle runs before initialise binds fab and linDeviceApps; its detail-screen branch
        // uses both.
        setTitle();

        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView requires its own onCreate before getMapAsync or any other lifecycle forwarding.
        mMapView.onCreate(bundle);

        if (getActivity() != null) {
            dbWrapper.init(getActivity());
        }
        initialise();
        lineOptions = new PolylineOptions();
        // Builds iServiceResult before any request is made; the first request starts from loadMap,
        // after the map is ready.
        initVolleyCallback();
        return rootView;
    }

    /**
     * Binds the card list, the menu buttons, the fab and the devices/apps toggle to the inflated
     * rootView. The card list scrolls horizontally through a LinearLayoutManager, and every button
     * reports to this fragment's onClick except the fab.
     */
    private void initialise() {

        scrollDevicesArr = new ArrayList<>();
        devicesListView = (RecyclerView) rootView.findViewById(R.id.devicesListView);
        relLeftMenu = (RelativeLayout) rootView.findViewById(R.id.relLeftMenu);
        relRightMenu = (RelativeLayout) rootView.findViewById(R.id.relRightMenu);


        devicesListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        devicesListView.setLayoutManager(mLayoutManager);

        relLeftMenu.setOnClickListener(this);
        relRightMenu.setOnClickListener(this);


        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // The fab resets the view to zoom level 4 and removes the last visible marker.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstTimeFlag = false;
                if (lastVisibleMarker != null)
                    lastVisibleMarker.remove();
                // Storing 4 before animating means the camera listener compares later changes
                // against 4, not against the deeper zoom the user was at.
                previousZoomLevel = 4.0f;
                if (googleMap != null) {
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(previousZoomLevel));
                }
                showZoomOut();

            }
        });

        fab.hide();
        linDeviceApps = (LinearLayout) rootView.findViewById(R.id.linDeviceApps);
        relDevices = (RelativeLayout) rootView.findViewById(R.id.relDevices);
        relApps = (RelativeLayout) rootView.findViewById(R.id.relApps);
        lblDevices = (TextView) rootView.findViewById(R.id.lblDevices);
        lblApps = (TextView) rootView.findViewById(R.id.lblApps);

        relDevices.setOnClickListener(this);
        relApps.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest by adding 0.5 before
     * truncating. For example, 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5, which becomes 44.
     */
    private int Dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Measures the display and card sizes for the manual snapping maths. padding = (screenWidth -
     * cardWidth) / 2 centres a card: a 1080 px screen with a 900 px card gives 90 px. The scroll
     * offset is reset to 0.
     */
    private void initScroll() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point mSize = new Point();
        display.getSize(mSize);

        firstItemWidth = getResources().getDimension(R.dimen.padding_item_width);
        itemWidth = getResources().getDimension(R.dimen.map_bottom_card_width);
        padding = (mSize.x - itemWidth) / 2;
        allPixels = 0;
    }

    /**
     * In the action bar, shows the region name and an up arrow while the map device detail
     * fragment is on the back stack and visible, and hides the fab and the devices/apps toggle.
     * Otherwise it shows the title "Map" without the up arrow. Nothing happens without an activity
     * or action bar.
     */
    public void setTitle() {

        if (getActivity() != null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 && getActivity().getSupportFragmentManager().findFragmentByTag(FragmentConstants.FRAG_MAP_DEVICE_DETAIL) != null && getActivity().getSupportFragmentManager().findFragmentByTag(FragmentConstants.FRAG_MAP_DEVICE_DETAIL).isVisible()) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(region);
                    fab.hide();
                    linDeviceApps.setVisibility(View.GONE);

                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Map");
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }

        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION and requests nothing.
     */
    public boolean checkLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If coarse location is granted, requests the map and returns true. Otherwise it asks for the
     * permission with REQUEST_COARSE_LOCATION and returns false.
     */
    public boolean checkCoarsePermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            setAsyncMap();
            return true;
        } else {
            requestCoarsePermission();
            return false;
        }
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_ACCESS);
    }

    public void requestCoarsePermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_COARSE_LOCATION);
    }

    /**
     * onMapReady is called when the map is ready, which in turn runs loadMap.
     */
    public void setAsyncMap() {
        mMapView.getMapAsync(this);
    }

    /**
     * Needs googleMap to be set, so it is only called from onMapReady. It configures UI settings,
     * map type and style, creates the ClusterManager with MyClusterRenderer, registers listeners,
     * zooms out to level 2 and starts the surface-then-devices data load.
     */
    public void loadMap() {

        previousZoomLevel = 2.0f;
        Log.d("ON mAP LOAD", "On Map Load");
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        setMapType();
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        try {
            // Initialisation failures are only logged; setup continues.
            MapsInitializer.initialize(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        mClusterManager = new ClusterManager<>(getActivity(), googleMap);
        mClusterManager.setRenderer(new MyClusterRenderer(getActivity(), googleMap, mClusterManager));
        googleMap.setOnMapLoadedCallback(this);
        // Routing camera-idle, marker-click and info-window events through the ClusterManager lets
        // it recluster when the camera stops and pass taps on to the cluster listeners registered
        // below.
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);

        // Style JSON comes from the raw resource map_style_json.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style_json));

        // Listen camera Zoom Level Change Listener

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            // When the zoom drops below the previous level, the last visible marker is removed.
            // The new zoom is then stored for the next comparison.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.d(TAG, "Zoom Position" + String.valueOf(cameraPosition.zoom));

                if (cameraPosition.zoom != previousZoomLevel && previousZoomLevel <= 21) {

                    if (cameraPosition.zoom < previousZoomLevel) {
                        if (lastVisibleMarker != null)
                            lastVisibleMarker.remove();
                        firstTimeFlag = false;
                    }
                }
                if (cameraPosition.zoom < previousZoomLevel)
                    firstTimeFlag = false;

                previousZoomLevel = cameraPosition.zoom;
                // Below zoom 12, points is replaced by an empty list, so refreshPolyline draws
                // nothing. Once emptied, points stays empty at higher zoom until getPoints or
                // plotPolyline fill it again.
                if (previousZoomLevel < 12) {
                    points = new ArrayList<LatLng>();
                    refreshPolyline();
                } else {
                    refreshPolyline();
                }


                showZoomOut();
            }
        });

        // Any tap on empty map removes the last visible marker.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (lastVisibleMarker != null)
                    lastVisibleMarker.remove();
            }
        });

        // Set Cluster Manager Adapter in Map

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(previousZoomLevel));
        }

        // Starts the data chain: surfaces first, then devices (see callSurfaceService). A failure
        // to start it is reported with a toast.
        try {
            callSurfaceService();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Problem reading list of markers.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses satellite or normal tiles from the saved preference. Items are reclustered when
     * present because the renderer picks label colours from getMapType.
     */
    public void setMapType() {
        if (SharedPreferenceUtil.getSatelliteState()) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        if (mClusterManager != null) {
            if (items != null && items.size() > 0)
                mClusterManager.cluster();
        }
    }

    /**
     * Replaces scrollDevicesArr with a copy of the devices and converts them to markers through
     * MyItemReader. Markers and cards are then rebuilt. A JSONException from the reader is only
     * logged, leaving the previous items and cards in place.
     */
    private void readItems(ArrayList<MapDevices> devicesArr) {
        Log.d("readitems", "Read Items");
        try {
            scrollDevicesArr = new ArrayList<>();
            scrollDevicesArr.addAll(devicesArr);
            List<MyItem> items = new MyItemReader().read(devicesArr);
            this.items = items;
            addMapItems();
            addDevicesList();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the ClusterManager and adds a copy of each item, then reclusters so every marker is
     * rendered again with the current selection and filters. Null title, snippet and status are
     * replaced by "" so the renderer's equalsIgnoreCase calls on the status have a value to work
     * with. It does nothing until both the manager and items exist.
     */
    private void addMapItems() {
        Log.d(" called order", "add item");
        List<LatLng> newpoint = new ArrayList<>();

        if (mClusterManager != null && items != null) {
            mClusterManager.clearItems();

            for (MyItem item : items) {
                LatLng position = item.getPosition();

                newpoint.add(position);
                double lat = position.latitude;
                double lng = position.longitude;
                String title = item.getTitle() != null ? item.getTitle() : "";
                String snippet = item.getSnippet() != null ? item.getSnippet() : "";
                String status = item.getmStatus() != null ? item.getmStatus() : "";

                MyItem offsetItem = new MyItem(lat, lng, item.getmDeviceCount(), item.getmDeviceUpCount(), item.getmDeviceDownCount(), title, snippet, status, item.getBuildingName(), item.getOriginalDeviceCount());
                mClusterManager.addItem(offsetItem);
            }

            mClusterManager.cluster();


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive resume events. Re-adding the items afterwards redraws the markers,
        // and does nothing before the first load.
        mMapView.onResume();
        addMapItems();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, destroy and low-memory events are forwarded because MapView needs the host's
        // lifecycle calls.
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Frames every item of a cluster with 180 px padding, after widening very small bounds.
     * newLatLngBounds fails if the map has not been laid out yet; that exception is caught and
     * logged.
     */
    private void zoomInToClusters(Cluster<MyItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MyItem pos : cluster.getItems()) {
            builder.include(pos.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), 180);
            googleMap.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures the bounds span at least 0.005 degrees on one axis so the camera does not zoom in
     * too far. Each side grows by zoomN - delta/2, so the span becomes exactly 2 × zoomN = 0.01
     * (for delta 0.002, each side grows by 0.004). Latitude is checked first; longitude is widened
     * only when latitude is already wide enough.
     */
    private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = 0.005; // minimum zoom coefficient
        if (deltaLat < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if (deltaLon < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
            bounds = new LatLngBounds(sw, ne);
        }

        return bounds;
    }

    @Override
    public void onMapLoaded() {
        if (googleMap != null) {
            moveToDownTime();
        }

    }

    /**
     * When the renderer has recorded a focus location (both coordinates non-zero), treats the move
     * as a list-driven selection and selects the card whose region matches lastSelecRegion. Both
     * branches do the same thing.
     */
    private void moveToDownTime() {
        if (lastHighDownLat != 0 && lastHighDownLong != 0) {


            if (isDownExist) {

                isClusterClick = false;

                moveToLocation();
            } else {


                isClusterClick = false;
                moveToLocation();


            }

        }
        showZoomOut();
    }

    // Moving into particular Location
    private void zoomToLocation(double lt, double lg, int zoom) {

        final CameraUpdate center =
                CameraUpdateFactory.newLatLng(new LatLng(lt, lg));

        final CameraUpdate zoomcam =
                CameraUpdateFactory.zoomTo(zoom);

        previousZoomLevel = zoom;


        googleMap.moveCamera(center);
        googleMap.animateCamera(zoomcam);
        // The Handler uses the calling thread's looper, which is the UI thread for every caller
        // here. After 50 ms the items are re-added so markers are reclustered and redrawn around
        // the new position.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMapItems();
            }
        }, 50);

    }


    private void showZoomOut() {

        if (previousZoomLevel <= 3) {
            fab.hide();
        } else {
            fab.hide();
        }

    }

    /**
     * Selects the first card whose region equals lastSelecRegion, ignoring case, and scrolls to
     * it. Entries with a null region are skipped, and exceptions are logged per entry. With no
     * match nothing happens.
     */
    private void moveToLocation() {
        if (regionList != null && regionList.size() > 0) {

            for (int i = 0; i < regionList.size(); i++) {

                try {
                    MapDevices deviceData = regionList.get(i);
                    if (deviceData != null && deviceData.getRegion() != null) {
                        if (deviceData.getRegion().equalsIgnoreCase(lastSelecRegion)) {
                            int prevPostion = selectedPostion;
                            selectedPostion = i;
                            Log.d(" called order", "move to loaction");

                            updateMarkerAndList(selectedPostion);

                            if (regionList.size() > 1) {
                                // Jumps to one position before (size × 50) + index, then
                                // smooth-scrolls onto it 100 ms later. The scroll listener maps a
                                // settled position back with (firstVisible + 1) % size: for 4
                                // regions and index 2, the target is 202, and with 201 as the
                                // first, partly visible card, (201 + 1) % 4 = 2.
                                final int positioninli = (regionList.size() * 50) + selectedPostion;
                                devicesListView.scrollToPosition(positioninli - 1);
                                devicesListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        devicesListView.smoothScrollToPosition(positioninli);
                                    }
                                }, 100);
                            }

                            break;
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Rebuilds regionArr and regionList from scrollDevicesArr and installs a new
     * RecyclerPagerAdapter. With more than one region it adds snapping and a listener that turns
     * the settled scroll position into a selection; with one region it selects index 0 directly.
     * Nothing happens without a context.
     */
    private void addDevicesList() {

        if (getContext() != null) {
            regionArr = new ArrayList<>();
            regionList = new ArrayList<>();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            // Cards take four fifths of the screen width, and padding is half of that. On a 1080
            // px screen width is 864 and padding 432.
            int width = displaymetrics.widthPixels - (displaymetrics.widthPixels / 5);
            int padding = width / 2;

            if (scrollDevicesArr != null && scrollDevicesArr.size() > 0) {

                for (int i = 0; i < scrollDevicesArr.size(); i++) {
                    try {
                        MapDevices deviceData = scrollDevicesArr.get(i);
                        regionArr.add(deviceData);
                        regionList.add(deviceData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cardPagerAdapter = new RecyclerPagerAdapter(getContext(), regionList, width, padding);
                devicesListView.setAdapter(cardPagerAdapter);

                // LinearSnapHelper refuses to attach if the RecyclerView already has a fling
                // listener, so any previous one is cleared before a new helper is attached on
                // reload.
                devicesListView.setOnFlingListener(null);

                if (regionList.size() > 1) {
                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(devicesListView);
                    // Starts on a multiple of the list size so the first card selected is index 0.
                    // With 5 regions it jumps to 49 and smooth-scrolls to 50; with 49 as the first
                    // visible card, (49 + 1) % 5 = 0.
                    final int scrollpostion = (regionList.size() * 10) - 1;
                    int newscrollpostione = (regionList.size() * 10);
                    devicesListView.scrollToPosition(scrollpostion);
                    devicesListView.smoothScrollToPosition(newscrollpostione);
                }
            }


            if (regionList.size() > 1) {

                devicesListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Only a fully settled scroll changes the selection, so intermediate
                        // positions during a fling are ignored.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int scrollPosition = ((LinearLayoutManager) devicesListView.getLayoutManager()).findFirstVisibleItemPosition();
                            // The card after the first visible one is the centred card, and the
                            // modulo folds large adapter positions back into regionList indexes:
                            // first visible 11 with 4 regions gives (11 + 1) % 4 = 0.
                            int currentItemPosition = (scrollPosition + 1) % regionList.size();
                            // A selection made by scrolling should zoom the camera, so the
                            // cluster-tap flag is cleared before updateMarkerAndList reads it.
                            isClusterClick = false;
                            if (regionList.size() > 1) {
                                selectedPostion = currentItemPosition;

                                if (previousseleccted != selectedPostion) {
                                    Log.d(" called order", "scroll change" + selectedPostion);
                                    previousseleccted = selectedPostion;
                                    updateMarkerAndList(currentItemPosition);
                                }

                            }

                        }
                    }
                });

            } else {
                updateMarkerAndList(0);
            }

        }
    }

    /**
     * Works out which card the current scroll offset is nearest to and snaps to it. For an offset
     * of 1000, padding 90, firstItemWidth 50 and itemWidth 900: round((1000 + 90 - 50) / 900) =
     * round(1.16) = 1. A result of -1 becomes 0, and the last adapter position is pulled back by
     * one.
     */
    private void calculatePositionAndScroll(RecyclerView recyclerView) {
        int expectedPosition = Math.round((allPixels + padding - firstItemWidth) / itemWidth);

        if (expectedPosition == -1) {
            expectedPosition = 0;
        } else if (expectedPosition >= recyclerView.getAdapter().getItemCount() - 1) {
            expectedPosition--;
        }

        scrollListToPosition(recyclerView, expectedPosition);
    }

    /**
     * Scrolls horizontally by the difference between the target offset and the current one.
     * Continuing the example: target = 1 × 900 + 50 - 90 = 860 and current = 1000, so it scrolls
     * by -140 px. No scroll is made when the difference is 0.
     */
    private void scrollListToPosition(RecyclerView recyclerView, int expectedPosition) {
        float targetScrollPos = expectedPosition * itemWidth + firstItemWidth - padding;
        float currentScrollPos = allPixels;


        float missingPx = targetScrollPos - currentScrollPos;
        if (missingPx != 0) {
            recyclerView.smoothScrollBy((int) missingPx, 0);
        }
    }

    /**
     * Zooms to level 18 on the region at the given index. -1 is ignored; parse failures and
     * out-of-range indexes are logged.
     */
    private void moveListPosition(int postion) {
        if (postion != -1) {
            try {
                MapDevices deviceData = regionList.get(postion);
                if (deviceData != null) {
                    String lt = deviceData.getLatitude();
                    String lg = deviceData.getLongitude();
                    zoomToLocation(TypeParser.getDoubleValue(lt), TypeParser.getDoubleValue(lg), 18);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Clears all markers at once, then records the selected region's coordinates in
     * selected_lat/selected_long. After that it either zooms to the region (card path;
     * zoomToLocation re-adds the items 50 ms later) or re-adds them immediately (cluster-tap
     * path). Either way the items are drawn again after the selection is stored, so the renderer
     * can highlight the cluster at the selected coordinates.
     */
    private void updateMarkerAndList(int postion) {


        try {
            // mClusterManager is null before the map is ready; that failure is caught and logged
            // so the selection still updates.
            mClusterManager.clearItems();
            mClusterManager.cluster();
            Log.d(" called order", "Item cleared");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(" called order", "Item failed");

        }

        MapDevices deviceData = regionList.get(postion);
        if (deviceData != null) {
            try {
                String lt = deviceData.getLatitude();
                String lg = deviceData.getLongitude();
                double lat = TypeParser.getDoubleValue(lt);
                double lng = TypeParser.getDoubleValue(lg);
                if (lastVisibleMarker != null)
                    lastVisibleMarker.remove();

                selected_lat = lat;
                selected_long = lng;

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        if (!isClusterClick) {
            moveListPosition(postion);
        } else {
            isClusterClick = false;
            addMapItems();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map instance must be stored before loadMap, which uses it throughout.
        this.googleMap = googleMap;
        loadMap();
    }

    /**
     * Adjusts the transparency by a delta amount
     */
    public void updateTileOverlayTransparency() {
        if (mTileOverlay == null) {
            return;
        }
        // Switches between the two levels 0 and 0.5: 0 becomes 0.5 and 0.5 becomes 0. It returns
        // early when no overlay exists.
        mTileOverlay.setTransparency(0.5f - mTileOverlay.getTransparency());
    }

    @Override
    public void onClick(View view) {
        if (view == relDevices) {
            showMap();

        } else if (view == relApps) {
            // The apps tab clears every marker, hides the fab and the card list, and places the
            // country list over the map.
            setSelection(1);
            isDevices = false;
            if (lastVisibleMarker != null)
                if (lastVisibleMarker.isVisible())
                    lastVisibleMarker.remove();
            mClusterManager.clearItems();
            mClusterManager.cluster();
            fab.hide();
            devicesListView.setVisibility(View.GONE);
            showListFragment();
        } else if (view == relLeftMenu) {

            if (dashboardListener != null) {
                dashboardListener.showMenu("", 0);
            }

        } else if (view == relRightMenu) {

            if (dashboardListener != null) {
                dashboardListener.showMenu("", 1);
            }
        }
    }

    /**
     * Returns to the devices tab: removes the child fragment tagged "country_list", shows the card
     * list again and redraws the markers.
     */
    public void showMap() {
        setSelection(0);
        isDevices = true;

        Utils.removeFragment("country_list", getChildFragmentManager());

        showZoomOut();
        devicesListView.setVisibility(View.VISIBLE);
        addMapItems();
    }

    /**
     * Saves 0 as the fab selection, then adds the shared CountryListFragment into frameContainer
     * on the child fragment manager with a back stack entry, so Back removes it.
     */
    private void showListFragment() {

        SharedPreferenceUtil.savefabelection(0);
        CountryListFragment countryListFragment = CountryListFragment.getFragmentInstance();
        getChildFragmentManager().beginTransaction().add(R.id.frameContainer, countryListFragment,
                FragmentConstants.FRAG_COUNTRY_LIST).addToBackStack(FragmentConstants.FRAG_COUNTRY_LIST).commit();
    }

    /**
     * 0 highlights the devices half (white text on the selected background) and marks apps as
     * unselected; any other value does the reverse.
     */
    private void setSelection(int postion) {
        if (postion == 0) {
            relDevices.setBackgroundResource(R.drawable.map_button_left_selection_bg);
            lblDevices.setTextColor(getResources().getColor(R.color.white));
            relApps.setBackgroundResource(R.drawable.map_right_unselection_bg);
            lblApps.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            relDevices.setBackgroundResource(R.drawable.map_left_unselection_bg);
            lblDevices.setTextColor(getResources().getColor(R.color.colorPrimary));
            relApps.setBackgroundResource(R.drawable.map_button_right_selection_bg);
            lblApps.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onDeviceSelect(String region) {
    }

    /**
     * Renders clusters as custom status markers built with IconGenerator.
     */
    public class MyClusterRenderer extends DefaultClusterRenderer<MyItem> {
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());


        public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {

            BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
            if (item.getmStatus().equalsIgnoreCase("down")) {
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                markerOptions.visible(true);
            } else {
                markerOptions.icon(icon);
                markerOptions.visible(true);
            }


            lastRegion = item.getSnippet();

        }

        @Override
        protected void onClusterItemRendered(MyItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {

            if (getContext() != null) {
                List<MyItem> clusterItems = new ArrayList<>();
                // getItems returns a Collection; one item is copied into a list, and larger
                // clusters are used as a List directly.
                if (cluster.getSize() == 1) {
                    clusterItems.addAll(cluster.getItems());
                } else {
                    clusterItems = (List<MyItem>) cluster.getItems();
                }

                // 1 means the single item reports up devices, or every item of a larger cluster
                // does; 0 means at least one item reports none. The check also updates the shared
                // up/down maxima.
                int flagError = 1;

                if (cluster.getSize() == 1) {
                    flagError = checkItemDown(clusterItems.get(0));
                } else {
                    flagError = checkIfAllDown(cluster);
                }

                boolean flagDown = false;
                if (flagError == 0) {

                    // Consumes the one-shot signal set when the down maximum rose. This cluster's
                    // position and first item's title and snippet become the target that
                    // onMapLoaded focuses, and the signal is reset so later clusters do not
                    // overwrite it.
                    if (prevDownDeviceCount == 1) {
                        lastSelecCountry = clusterItems.get(0).getTitle();
                        lastSelecRegion = clusterItems.get(0).getSnippet();
                        lastHighDownLat = markerOptions.getPosition().latitude;
                        lastHighDownLong = markerOptions.getPosition().longitude;
                        prevDownDeviceCount = 0;
                    }
                    flagDown = true;
                } else {

                    // Up clusters may record the target only until a larger cluster has raised the
                    // down maximum.
                    if (!isDownExist) {
                        if (prevUpDeviceCount == 1) {
                            lastSelecCountry = clusterItems.get(0).getTitle();
                            lastSelecRegion = clusterItems.get(0).getSnippet();
                            lastHighDownLat = markerOptions.getPosition().latitude;
                            lastHighDownLong = markerOptions.getPosition().longitude;
                            prevUpDeviceCount = 0;
                        }

                    }
                }
                Log.d("Cluster Size---->", "" + cluster.getSize());
                final IconGenerator mClusterIconGenerator = new IconGenerator(getContext());
                mClusterIconGenerator.setBackground(null);

                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View mainLayout = inflater.inflate(R.layout.map_status_cluster_view, null, false);
                View popupView = null;
                // An exact double comparison: only a cluster whose marker position equals the
                // stored selection uses the highlighted map_cluster_view layout.
                if (markerOptions.getPosition().latitude == selected_lat && markerOptions.getPosition().longitude == selected_long )
                {
                    popupView = inflater.inflate(R.layout.map_cluster_view, null, false);
                }
                else
                {
                    popupView = inflater.inflate(R.layout.map_status_cluster_view, null, false);
                }

                TextView tx = popupView.findViewById(R.id.text);
                ImageView imgarrow = popupView.findViewById(R.id.imgArrow);

                // The number shown is the count of items in the cluster.
                tx.setText("" + cluster.getSize());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (flagDown) {
                        imgarrow.setImageDrawable(getContext().getDrawable(R.drawable.red_loc));
                    } else {
                        imgarrow.setImageDrawable(getContext().getDrawable(R.drawable.green_loc));
                    }
                } else {
                    if (flagDown) {
                        imgarrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.red_loc));
                    } else {
                        imgarrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.green_loc));
                    }
                }

                ImageView imgAgent = popupView.findViewById(R.id.imgAgentStatus);
                // Agent status 0 shows the agent image on every cluster; any other value hides it.
                if (agentStatus == 0) {
                    imgAgent.setVisibility(View.VISIBLE);
                } else {
                    imgAgent.setVisibility(View.GONE);
                }
                mClusterIconGenerator.setContentView(popupView);


                TextView lblBuilding = popupView.findViewById(R.id.lblBuildingCount);
                TextView lblDowncount = popupView.findViewById(R.id.lbldowncountCount);

                // Keeps labels readable against the tiles: black text with a white shadow on the
                // normal map, and white text with a black shadow on any other map type.
                if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {

                    lblBuilding.setTextColor(getResources().getColor(R.color.black));
                    lblBuilding.setShadowLayer(1.6f, 1.5f, 1.3f, Color.WHITE);
                    lblDowncount.setTextColor(getResources().getColor(R.color.black));
                    lblDowncount.setShadowLayer(1.6f, 1.5f, 1.3f, Color.WHITE);

                } else {

                    lblBuilding.setTextColor(getResources().getColor(android.R.color.white));
                    lblBuilding.setShadowLayer(1.6f, 1.5f, 1.3f, Color.BLACK);
                    lblDowncount.setTextColor(getResources().getColor(android.R.color.white));
                    lblDowncount.setShadowLayer(1.6f, 1.5f, 1.3f, Color.BLACK);
                }
                // A single item shows its snippet. A larger cluster shows the first item's snippet
                // when its size equals that item's original device count (size 3, count 3).
                // Otherwise it shows the number of distinct snippets: items with snippets A, A and
                // B show "2 Regions".
                if (cluster.getSize() == 1) {
                    lblBuilding.setVisibility(View.VISIBLE);
                    lblBuilding.setText(clusterItems.get(0).getSnippet());
                } else {
                    lblBuilding.setVisibility(View.VISIBLE);
                    String buildingname = "";

                    if (cluster.getSize()== clusterItems.get(0).getOriginalDeviceCount())
                    {
                        buildingname = clusterItems.get(0).getSnippet();
                        lblBuilding.setText(buildingname);
                    }
                    else {

                        HashSet<String> hashname = new HashSet<>();
                        for (int index = 0; index < clusterItems.size(); index ++)
                        {
                            hashname.add(clusterItems.get(index).getSnippet());
                        }
                        buildingname = hashname.size() + " Regions";

                        lblBuilding.setText(buildingname);
                    }
                }


                // Counts items whose status is "down": 1 gives "1 Device Down", 3 gives "3 Devices
                // Down", and 0 hides the label.
                int downCount = 0;
                for (int index = 0; index < clusterItems.size(); index++) {
                    if (clusterItems.get(index).getmStatus().equalsIgnoreCase("down")) {
                        downCount++;
                    }
                }
                if (downCount == 1) {
                    lblDowncount.setVisibility(View.VISIBLE);
                    lblDowncount.setText(downCount + " Device Down");
                } else if (downCount > 1) {
                    lblDowncount.setVisibility(View.VISIBLE);
                    lblDowncount.setText(downCount + " Devices Down");
                } else {
                    lblDowncount.setVisibility(View.GONE);
                }


                final Bitmap icon = mClusterIconGenerator.makeIcon();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
                // Anchors the icon at its horizontal centre and 70% of its height, so that point
                // sits on the map position.
                markerOptions.anchor(0.5f, 0.7f);


                // With the down filter on, clusters where every item reports up devices are made
                // invisible.
                if (isDown) {
                    if (flagError == 1) {
                        markerOptions.visible(false);
                    }
                }
            }
        }

        @Override
        protected void onClusterRendered(Cluster<MyItem> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<MyItem> cluster) {

            if (cluster.getSize() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reduces one item to flags: up when its up count is positive, down when its down count is
     * positive. The first item seen with either flag raises the matching maximum from 0 to 1 and
     * sets its one-shot signal. It returns 1 when the item has up devices, even if some are also
     * down; otherwise 0. A null item counts as 1.
     */
    private int checkItemDown(MyItem item) {
        if (item != null) {
            int deviceUp = 0;
            int deviceDown = 0;
            if (item.getmDeviceUpCount() > 0) {
                deviceUp = 1;
            }
            if (item.getmDeviceDownCount() > 0) {
                deviceDown = 1;
            }

            if (deviceDown > lastDownDeviceCount) {
                lastDownDeviceCount = deviceDown;
                prevDownDeviceCount = 1;
            }
            if (deviceUp > lastUpDeviceCount) {
                lastUpDeviceCount = deviceUp;
                prevUpDeviceCount = 1;
            }


            if (deviceUp == 1) {
                return 1;
            } else if (deviceDown == 1) {
                return 0;
            }

            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Counts the items with positive up counts and with positive down counts. For three items with
     * up counts 2, 0, 1 and down counts 0, 3, 1, up = 2 and down = 2 of 3, so the result is 0.
     * Raising the down maximum also sets isDownExist. It returns 1 only when every item has up
     * devices, and 1 for a null or empty cluster.
     */
    private int checkIfAllDown(Cluster<MyItem> cluster) {
        if (cluster != null && cluster.getSize() > 0) {
            List<MyItem> clusterItems = new ArrayList<>();

            if (cluster.getSize() == 1) {
                ArrayList<MyItem> myItem = new ArrayList<>();
                clusterItems.addAll(cluster.getItems());
            } else {
                clusterItems = (List<MyItem>) cluster.getItems();
            }

            int up = 0;
            int down = 0;
            int totalcount = 0;
            for (int index = 0; index < clusterItems.size(); index++) {
                MyItem item = null;

                item = clusterItems.get(index);

                totalcount = clusterItems.size();

                if (item.getmDeviceUpCount() > 0) {
                    up++;
                }

                if (item.getmDeviceDownCount() > 0) {
                    down++;
                }
            }

            if (down > lastDownDeviceCount) {
                lastDownDeviceCount = down;
                isDownExist = true;
                prevDownDeviceCount = 1;
            }

            if (up > lastUpDeviceCount) {
                lastUpDeviceCount = up;
                prevUpDeviceCount = 1;
            }

            if (up == totalcount) {
                return 1;
            } else if (down == totalcount) {
                return 0;
            }

            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Does the same counting as checkIfAllDown and also records it in the upDevice, downDevice and
     * totalDevice fields. moreRegion counts changes between consecutive items' (title, snippet)
     * pairs, starting from empty strings: snippets A, A, B, A give 3 although only two regions
     * appear. country and region end with the last pair that started a new run.
     */
    private int checkIfAllDownLocation(Cluster<MyItem> cluster) {
        if (cluster != null && cluster.getSize() > 0) {
            moreRegion = 0;
            List<MyItem> clusterItems = new ArrayList<>();
            upDevice = 0;
            downDevice = 0;
            totalDevice = 0;
            if (cluster.getSize() == 1) {
                ArrayList<MyItem> myItem = new ArrayList<>();
                clusterItems.addAll(cluster.getItems());
            } else {
                clusterItems = (List<MyItem>) cluster.getItems();
            }
            String lastCountry = "";
            // A local variable, so the renderer's lastRegion field is not changed here.
            String lastRegion = "";
            for (int index = 0; index < clusterItems.size(); index++) {
                MyItem item = null;

                item = clusterItems.get(index);

                totalDevice = clusterItems.size();

                if (!lastCountry.equalsIgnoreCase(item.getTitle()) || !lastRegion.equalsIgnoreCase(item.getSnippet())) {

                    lastCountry = item.getTitle();
                    lastRegion = item.getSnippet();
                    this.country = item.getTitle();
                    this.region = item.getSnippet();
                    moreRegion++;
                }

                if (item.getmDeviceUpCount() > 0) {
                    upDevice++;
                }

                if (item.getmDeviceDownCount() > 0) {
                    downDevice++;
                }
            }

            if (downDevice > lastDownDeviceCount) {
                lastDownDeviceCount = downDevice;
                isDownExist = true;
                prevDownDeviceCount = 1;
            }

            if (upDevice > lastUpDeviceCount) {
                lastUpDeviceCount = upDevice;
                prevUpDeviceCount = 1;
            }

            if (upDevice == totalDevice) {
                return 1;
            } else if (downDevice == totalDevice) {
                return 0;
            }

            return 0;
        } else {
            return 1;
        }
    }



    @Override
    public boolean onClusterClick(Cluster<MyItem> cluster) {
        clickedCluster = cluster;

        firstTimeFlag = false;
        if (agentStatus == 1) {
            checkIfAllDownLocation(cluster);

            if (moreRegion >= 2) {
                zoomToLocation(cluster.getPosition().latitude, cluster.getPosition().longitude, ((int) previousZoomLevel + 4));
                if (moreRegion <= 2) {
                    boolean isfirst = true;
                    clusterAction(cluster, isfirst);

                }
            } else {
                boolean isfirst = false;
                clusterAction(cluster, isfirst);
            }
        } else {
            hidePopupWindow();
            isClusterClick = false;

            if (lastVisibleMarker != null)
                lastVisibleMarker.remove();


        }
        return true;
    }

    /**
     * Uses the first item's title and snippet as the selection (isfirst keeps only that item) and
     * the cluster's position as the selected coordinates. It sets isClusterClick before
     * moveToLocation, so the matching card is selected without a camera move and the markers are
     * redrawn with the highlight. When no card matches, the flag stays set until a later selection
     * resets it.
     */
    private void clusterAction(Cluster<MyItem> cluster, boolean isfirst) {

        if (lastVisibleMarker != null)
            lastVisibleMarker.remove();
        List<MyItem> clusterItems = new ArrayList<>();
        if (cluster.getSize() == 1) {
            clusterItems.addAll(cluster.getItems());
        } else {
            if (isfirst) {
                clusterItems.add(((List<MyItem>) cluster.getItems()).get(0));
            } else {
                clusterItems = (List<MyItem>) cluster.getItems();
            }
        }

        // Run again here so the shared up/down maxima and one-shot signals reflect the tapped
        // cluster.
        if (cluster.getSize() == 1) {
            checkItemDown(clusterItems.get(0));
        } else {
            checkIfAllDown(cluster);
        }

        int count = 0;
        if (previousZoomLevel >= 21 && clusterItems.size() > 1) {
            count = clusterItems.get(0).getOriginalDeviceCount();
        } else {
            count = cluster.getSize();
        }

        upDevice = 0;
        downDevice = 0;
        totalDevice = 0;
        lastSelecCountry = clusterItems.get(0).getTitle();
        lastSelecRegion = clusterItems.get(0).getSnippet();
        selected_lat = cluster.getPosition().latitude;
        selected_long = cluster.getPosition().longitude;
        isClusterClick = true;
        moveToLocation();

    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyItem> cluster) {

    }


    @Override
    public boolean onClusterItemClick(MyItem clusterItem) {
        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(MyItem clusterItem) {

    }

    /**
     * Opens the device detail screen for the country and region chosen by checkIfAllDownLocation.
     * It adds the fragment to the activity's frameContainer with a back stack entry under the tag
     * that setTitle looks for, after hiding the fab and toggle and asking the listener to hide its
     * menu.
     */
    private void launchDeviceDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("region", region);
        bundle.putString("country", country);
        bundle.putString("from_screen", "dashboard");
        fab.hide();
        linDeviceApps.setVisibility(View.GONE);
        if (dashboardListener != null) {
            dashboardListener.hideMenu(FragmentConstants.FRAG_MAP_DEVICE_DETAIL, 0);
        }
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, fragment,
                FragmentConstants.FRAG_MAP_DEVICE_DETAIL).addToBackStack(FragmentConstants.FRAG_MAP_DEVICE_DETAIL).commit();
    }

    /**
     * Dismisses the cluster popup only when one exists and is showing.
     */
    public void hidePopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Builds a marker at the coordinates whose icon is the agent window layout showing "Agent
     * server down!". The view is measured and laid out against the screen size, then drawn onto an
     * ARGB bitmap. The context must be an Activity because of the cast used to read the display
     * metrics.
     */
    public MarkerOptions createAgentMarker(Context context, LatLng coordinates) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(coordinates);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View mainLayout = inflater.inflate(R.layout.layout_map_agent_window, null);
        TextView tx = (TextView) mainLayout.findViewById(R.id.lblAgentStatus);
        tx.setText("Agent server down!");
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.measure(metrics.widthPixels, metrics.heightPixels);
        mainLayout.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        mainLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getMeasuredWidth(), mainLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainLayout.draw(canvas);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        return markerOptions;
    }

    /**
     * Shows a popup over the map view with the cluster's item count on a round background tinted
     * red when the status check returns 0 and green otherwise. The popup is kept in mPopupWindow
     * so hidePopupWindow can dismiss it. The status check also updates the shared maxima.
     */
    private void showClusterWindow(Cluster<MyItem> cluster) {

        List<MyItem> clusterItems = new ArrayList<>();
        if (cluster.getSize() == 1) {
            clusterItems.addAll(cluster.getItems());
        } else {
            clusterItems = (List<MyItem>) cluster.getItems();
        }

        int defaultjudge = 1;
        if (cluster.getSize() == 1) {
            defaultjudge = checkItemDown(clusterItems.get(0));
        } else {
            defaultjudge = checkIfAllDown(cluster);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_round);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.map_cluster_view, null);
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tx = popupView.findViewById(R.id.text);
        tx.setText("" + clusterItems.size());
        if (defaultjudge == 0) {
            drawable.setColorFilter(getResources().getColor(android.R.color.holo_red_dark), PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setColorFilter(getResources().getColor(R.color.map_green), PorterDuff.Mode.SRC_ATOP);
        }

        tx.setBackground(drawable);

        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindow.setElevation(5.0f);
        }

        // Finally, show the popup window on app
        mPopupWindow.showAtLocation(mMapView, Gravity.RELATIVE_LAYOUT_DIRECTION, -60, -80);


    }

    /**
     * Builds the single callback shared by every ServiceHelper request; responses are told apart
     * by the request type string. Each outcome closes the progress dialog.
     */
    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + response);

                Utils.cancelDialog(pDialog);

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // For GETMAP, reads agent_status and turns each result entry into a
                        // MapDevices with its services totals. The list is saved through
                        // DashboardController and then loaded back via loadmapdata. A missing key
                        // throws JSONException, which is caught below, so nothing from that
                        // response is saved. An empty result array leaves the map unchanged.
                        if (requestType.equalsIgnoreCase("GETMAP")) {
                            agentStatus = Integer.parseInt(jsonObject.getJSONObject("message").getString("agent_status"));
                            JSONArray jsonresutArray = jsonObject.getJSONObject("message").getJSONArray("result");

                            ArrayList<MapDevices> allMapDevices = new ArrayList<>();

                            for (int index = 0; index < jsonresutArray.length(); index++) {
                                MapDevices mapDevices = new MapDevices();
                                JSONObject dataObject = jsonresutArray.getJSONObject(index);

                                String country = dataObject.getString("country");
                                int total_devices = dataObject.getInt("total_devices");
                                int total_devices_down = dataObject.getInt("total_devices_down");
                                int total_device_deactive = dataObject.getInt("total_device_deactive");
                                String total_alerts = dataObject.getString("total_alerts");
                                String latitude = dataObject.getString("latitude");
                                int total_device_maintenance = dataObject.getInt("total_device_maintenance");
                                String availability = dataObject.getString("availability");
                                String region = dataObject.getString("region");
                                String build_url = dataObject.getString("build_url");
                                String longitude = dataObject.getString("longitude");
                                JSONObject sObject = dataObject.getJSONObject("services");
                                int maintenance = sObject.getInt("total_services_maintenance");
                                int totalServices = sObject.getInt("total_services");
                                int down = sObject.getInt("total_services_down");

                                Services services = new Services();
                                services.setTotal_services(totalServices);
                                services.setTotal_services_down(down);
                                services.setTotal_services_maintenance(maintenance);


                                mapDevices.setCountry(country);
                                mapDevices.setTotal_devices(total_devices);
                                mapDevices.setTotal_devices_down(total_devices_down);
                                mapDevices.setTotal_device_deactive(total_device_deactive);
                                mapDevices.setTotal_alerts(total_alerts);
                                mapDevices.setLatitude(latitude);
                                mapDevices.setTotal_device_maintenance(total_device_maintenance);
                                mapDevices.setAvailability(availability);
                                mapDevices.setRegion(region);
                                mapDevices.setBuild_url(build_url);
                                mapDevices.setLongitude(longitude);
                                mapDevices.setServices(services);
                                mapDevices.setTotal_services_down(down);
                                allMapDevices.add(mapDevices);

                            }

                            if (allMapDevices.size() > 0) {
                                DashboardController.with(DashboardClusterFragment.this).createInitialMapDevices(allMapDevices);
                                loadmapdata();
                            }
                        } else {
                            // For GETSURFACE, a non-empty message array is parsed with Gson into
                            // AllSurface objects, saved and drawn. callMapService runs afterwards
                            // even for an empty array, so device loading always follows the
                            // surface step.
                            if (requestType.equalsIgnoreCase("GETSURFACE")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("message");
                                if (jsonArray.length() > 0) {
                                    Type listType = new TypeToken<List<AllSurface>>() {
                                    }.getType();
                                    ArrayList<AllSurface> _allsurface = new Gson().fromJson(jsonObject.getJSONArray("message").toString(), listType);

                                    if (_allsurface.size() > 0) {
                                        DashboardController.with(DashboardClusterFragment.this).createAllSurface(_allsurface);
                                        getPoints();
                                    }
                                }
                                callMapService();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + error);

                Utils.cancelDialog(pDialog);
                String errorStr = "Sorry! Try after sometime or check your internet connectivity";
                if (error != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        errorStr = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (getActivity() != null) {
                    AppDialogs.showAlertDialog(getActivity(),
                            getActivity().getResources().getString(R.string.app_name), errorStr);

                }
            }

            @Override
            public void onRequestComplete(String apiId) {
                Utils.cancelDialog(pDialog);
            }
        };
    }


    /**
     * Draws every stored surface in turn. Because plotPolyline replaces points each time, points
     * ends up holding only the last surface's coordinates, which is the outline the camera
     * listener redraws.
     */
    private void getPoints() {

        points = new ArrayList<>();

        RealmResults<AllSurface> results = DashboardController.with(this).getAllSurface();
        if (!results.isEmpty()) {
            Log.d("All Surface Database", "" + results.size());
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    plotPolyline(results.get(i).getSurLatLong());
                }
            }
        }
    }

    /**
     * Requests devices from the network only when the local store is empty; otherwise it draws the
     * stored devices directly. Nothing happens without a context.
     */
    public void callMapService() {
        String url;
        if (getContext() != null) {
            if (DashboardController.with(this).getAllMapDevices().size() == 0) {
                pDialog.show();
                url = SharedPreferenceUtil.getapitype() + UrlConstants.INITIAL_MAP_API;
                serviceHelper = new ServiceHelper(iServiceResult, getContext());
                serviceHelper.getData("GETMAP", url, null, false);
            } else {
                loadmapdata();
            }
        }

    }

    /**
     * Reads the stored devices into a new list, which stays empty when the store returns null or
     * nothing, and passes it to readItems.
     */
    public void loadmapdata() {
        ArrayList<MapDevices> _mapDevices = DashboardController.with(this).getAllMapDevices();
        ArrayList<MapDevices> mapDevices = new ArrayList<>();

        if (_mapDevices != null && !_mapDevices.isEmpty() && _mapDevices.size() > 0) {
            mapDevices.addAll(_mapDevices);
        }

        readItems(mapDevices);
    }

    /**
     * Fetches surfaces from the network only when none are stored; the GETSURFACE callback then
     * continues with callMapService. With stored surfaces it draws them and moves on to the
     * devices directly.
     */
    public void callSurfaceService() {
        if (getContext() != null) {
            if (DashboardController.with(this).getAllSurface().size() == 0) {
                pDialog.show();
                String url = SharedPreferenceUtil.getapitype() + UrlConstants.INITIAL_SURFACE_API;
                serviceHelper = new ServiceHelper(iServiceResult, getContext());
                serviceHelper.getData("GETSURFACE", url, null, false);

            } else {
                getPoints();
                callMapService();
            }

        }
    }

    /**
     * Sets the down filter, removes the last marker and, while the devices tab is shown, re-adds
     * the items so the renderer applies the new visibility.
     */
    public void toggleDownCluster(boolean isFlag) {
        isDown = isFlag;
        if (lastVisibleMarker != null)
            lastVisibleMarker.remove();
        if (isDevices)
            addMapItems();
    }


    /**
     * Replaces points with the non-null coordinates of one surface, logging failures per entry,
     * and draws them. A null or empty list leaves points empty and draws nothing.
     */
    private void plotPolyline(RealmList<Surface> coords) {
        points = new ArrayList<>();
        if (coords != null && coords.size() > 0) {
            for (int i = 0; i < coords.size(); i++) {
                try {
                    Surface coordinate = coords.get(i);
                    if (coordinate != null) {
                        double lat = coordinate.getLatitude();
                        double lng = coordinate.getLongitude();
                        LatLng point = new LatLng(lat, lng);
                        points.add(point);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            refreshPolyline();
        }
    }

    /**
     * Adds a 6 px polyline through points: white over satellite tiles and dark grey otherwise. It
     * does nothing when points is null or empty.
     */
    public void refreshPolyline() {

        if (points != null && points.size() > 0) {
            lineOptions = new PolylineOptions();
            lineOptions.addAll(points);
            lineOptions.width(6);
            if (SharedPreferenceUtil.getSatelliteState())
                lineOptions.color(Color.WHITE);
            else
                lineOptions.color(Color.DKGRAY);
            if (lineOptions != null) {
                googleMap.addPolyline(lineOptions);
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

    /**
     * Tile source that builds each tile's URL from a template by substituting the zoom and tile
     * coordinates.
     */
    public class CustomUrlTileProvider extends UrlTileProvider {
        private String baseUrl;

        public CustomUrlTileProvider(int width, int height, String loadUrl) {
            super(width, height);
            baseUrl = loadUrl;
        }

        @Override
        public URL getTileUrl(int x, int y, int z) {
            try {

                // Replaces each placeholder with its value: the template "tiles/{z}/{x}/{y}.png"
                // with z = 3, x = 4, y = 2 becomes "tiles/3/4/2.png". A result that is not a valid
                // URL is logged and null is returned.
                String loadedUrl = baseUrl.replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y);
                return new URL(loadedUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        }
    }


}
