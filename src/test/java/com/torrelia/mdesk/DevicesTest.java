/*
 * Exercises the device screens under Robolectric against ApiStub. It covers the country list
 * reached from the dashboard's Apps button, its floating-menu views of all regions and all
 * devices, the region and device-type lists, device detail tabs, tagging, adapters fed recycled
 * rows, the config-count refresh of the region list, and a few lifecycle and key-input cases.
 * countryList opens a MainActivity and returns the country list view, and pick works on that view
 * and returns the rebuilt one. deviceTypes opens a Mumbai device-type screen, which row then
 * searches by host name. Fragments are reached through their static getFragmentInstance accessors
 * and private fields by name through ReflectionHelpers.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.devices.CountryListFragment;
import com.torrelia.mdesk.devices.DeviceDetailAdapter;
import com.torrelia.mdesk.devices.DeviceSelectDialogFragment;
import com.torrelia.mdesk.devices.DeviceTypeActivity;
import com.torrelia.mdesk.devices.DeviceTypeDetailActivity;
import com.torrelia.mdesk.devices.DevicesAppAdapter;
import com.torrelia.mdesk.devices.RegionListActivity;
import com.torrelia.mdesk.devices.RegionListFragment;
import com.torrelia.mdesk.devices.adapter.DeviceDetailAdapterall;
import com.torrelia.mdesk.devices.adapter.DevicePortTypeDetailAdapter;
import com.torrelia.mdesk.devices.adapter.DeviceTypeAdapter;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screen size pinned as in the dashboard tests, so layouts and the laid-out children read with
 * getChildAt stay stable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DevicesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test: first a reset, then a login, so each test has a session on a
        // freshly reset stub.
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * Opens the dashboard and its Apps side, the country list.
     */
    private static View countryList() {
        // The dashboard must show at least one region card before Apps is clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiStub.until(() -> ((RecyclerView) activity.findViewById(R.id.devicesListView)).getChildCount() > 0);
        // relApps lives in the view of the fragment held in content_frame, so it is found through
        // that fragment rather than the activity.
        activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.relApps).performClick();
        // The wait needs both the country fragment's view and at least one laid-out country row,
        // because callers read rows with getChildAt.
        ApiStub.until(() -> CountryListFragment.getFragmentInstance().getView() != null
                && ((RecyclerView) CountryListFragment.getFragmentInstance().getView().findViewById(R.id.countryListView)).getChildCount() > 0);
        return CountryListFragment.getFragmentInstance().getView();
    }

    /**
     * Picks an entry of the floating menu; the fragment then builds its view again.
     */
    private static View pick(View list, String label) {
        // The floating button opens the menu, whose entry is then found by its text, so the label
        // must match the menu text as written.
        list.findViewById(R.id.label_list_sample_rfab).performClick();
        ApiStub.withText(list, label).performClick();
        return CountryListFragment.getFragmentInstance().getView();
    }

    @Test
    public void theCountryListShowsEachCountrysTotals() {
        // Four countries in all; India comes first and United Kingdom fourth, which a later test
        // relies on.
        RecyclerView countries = countryList().findViewById(R.id.countryListView);
        assertEquals(4, countries.getAdapter().getItemCount());
        View india = countries.getChildAt(0);
        assertEquals("India", ApiStub.text(india, R.id.lblLocation));
        // India's 15 devices split into 13 up and 2 down, so the two counts add up to the total.
        assertEquals("15", ApiStub.text(india, R.id.lblTotalDevice));
        assertEquals("13", ApiStub.text(india, R.id.lblUpDevice));
        assertEquals("2", ApiStub.text(india, R.id.lblDownDevice));
    }

    @Test
    public void allRegionShowsTheRegionCardsAndTheSearchFiltersThem() {
        // All Region switches the same list view over to region cards, and the wait lets the
        // adapter reach all seven regions.
        View regions = pick(countryList(), "All Region  ");
        RecyclerView cards = regions.findViewById(R.id.countryListView);
        ApiStub.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 7);
        SearchView search = regions.findViewById(R.id.searchcommon);
        assertEquals(View.VISIBLE, search.getVisibility());
        // setQuery without submit filters as the text changes; fur leaves a single region card.
        search.setQuery("fur", false);
        assertEquals(1, ((RecyclerView) regions.findViewById(R.id.countryListView)).getAdapter().getItemCount());
    }

    @Test
    public void allDevicesFetchesEveryPageAndTheSearchFiltersByHost() {
        View devices = pick(countryList(), "All Devices");
        // 115 devices in pages of 100 means two pages, 100 and then 15, must both be fetched and
        // joined before the count reaches 115.
        ListView list = devices.findViewById(R.id.listDeviceDetail);
        // 115 devices come in pages of 100
        ApiStub.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 115);
        ((SearchView) devices.findViewById(R.id.searchcommon)).setQuery("cam-08", false);
        // The host search cam-08 leaves ten of the 115 devices.
        assertEquals(10, ((ListView) devices.findViewById(R.id.listDeviceDetail)).getAdapter().getCount());
    }

    @Test
    public void aCountryOpensItsRegionsAndARegionItsDeviceTypes() {
        View countries = countryList();
        MainActivity activity = (MainActivity) countries.getContext();
        // United Kingdom is at index 3; its click starts RegionListActivity, which is then built
        // from that recorded intent so that its extras carry over.
        View kingdom = ((RecyclerView) countries.findViewById(R.id.countryListView)).getChildAt(3);
        assertEquals("United Kingdom", ApiStub.text(kingdom, R.id.lblLocation));
        kingdom.performClick();
        Intent regionsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegionListActivity.class.getName(), regionsIntent.getComponent().getClassName());
        RegionListActivity regions = Robolectric.buildActivity(RegionListActivity.class, regionsIntent).setup().get();
        RecyclerView cards = regions.findViewById(R.id.regionListView);
        ApiStub.until(() -> cards.getChildCount() > 0);
        // The kingdom has one region, Greater London, and clicking it passes region and country on
        // to DeviceTypeActivity.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Greater London", ApiStub.text(cards.getChildAt(0), R.id.lblLocation));
        cards.getChildAt(0).performClick();
        Intent types = shadowOf(regions).getNextStartedActivity();
        assertEquals(DeviceTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("Greater London", types.getStringExtra("region"));
        assertEquals("United Kingdom", types.getStringExtra("country"));
        DeviceTypeActivity devices = Robolectric.buildActivity(DeviceTypeActivity.class, types).setup().get();
        ListView list = devices.findViewById(R.id.listDeviceDetail);
        ApiStub.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Two devices for Greater London; getView with a null convertView inflates a fresh row, so
        // the first host name can be read even if that row is not laid out.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(ApiStub.text(list.getAdapter().getView(0, null, list), R.id.lblDeviceName).startsWith("lon-"));
    }

    private static DeviceTypeActivity deviceTypes() {
        // The extras name Mumbai in India with a from_screen of dashboard; the helper returns once
        // the device list has at least one row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTypeActivity.class)
                .putExtra("region", "Mumbai").putExtra("country", "India").putExtra("from_screen", "dashboard");
        DeviceTypeActivity activity = Robolectric.buildActivity(DeviceTypeActivity.class, intent).setup().get();
        ListView devices = activity.findViewById(R.id.listDeviceDetail);
        ApiStub.until(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
        return activity;
    }

    private static View row(DeviceTypeActivity activity, String host) {
        ListView devices = activity.findViewById(R.id.listDeviceDetail);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so hosts outside the visible
            // area are found too; a missing host fails the test with an AssertionError.
            View row = devices.getAdapter().getView(i, null, devices);
            if (ApiStub.text(row, R.id.lblDeviceName).equals(host)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + host);
    }

    @Test
    public void deviceTypesShowTheSelectedTypesDevicesAndTheSearchFiltersByHost() {
        DeviceTypeActivity activity = deviceTypes();
        RecyclerView types = activity.findViewById(R.id.coverflow);
        // devicesList is the coverflow adapter's private list, three device types here.
        assertEquals(3, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(types.getAdapter(), "devicesList")).size());
        ListView devices = activity.findViewById(R.id.listDeviceDetail);
        // eight servers, the one down first
        assertEquals(8, devices.getAdapter().getCount());
        // The first row is the down host, mum-web-02, at 87% with 2 services and the down
        // background.
        View down = devices.getAdapter().getView(0, null, devices);
        assertEquals("mum-web-02", ApiStub.text(down, R.id.lblDeviceName));
        assertEquals("87%", ApiStub.text(down, R.id.lblPercentage));
        assertEquals("2", ApiStub.text(down, R.id.lblServices));
        assertEquals(R.drawable.device_list_down_bg, shadowOf(down.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());
        // mum-web-01 is already tagged and offers Untag, while the down host offers Tag.
        assertEquals("Untag", ApiStub.text(row(activity, "mum-web-01"), R.id.lblRightTag));
        assertEquals("Tag", ApiStub.text(down, R.id.lblRightTag));

        SearchView search = activity.findViewById(R.id.searchDevice);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The host search db narrows the eight servers to two.
        search.setQuery("db", false);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listDeviceDetail)).getAdapter().getCount());
    }

    @Test
    public void taggingAndUntaggingPostsTheChangeAndTheRowShowsIt() throws Exception {
        DeviceTypeActivity activity = deviceTypes();
        // Clicking the tag area of mum-web-02 must turn its row to Untag and put the host into the
        // api/tags message list.
        row(activity, "mum-web-02").findViewById(R.id.relDeviceTag).performClick();
        ApiStub.until(() -> "Untag".equals(ApiStub.text(row(activity, "mum-web-02"), R.id.lblRightTag)));
        assertTrue(ApiStub.get("api/tags").getJSONArray("message").toString().contains("mum-web-02"));

        // Untagging mum-web-01 must turn its row back to Tag and remove it from the stub's tag
        // list.
        row(activity, "mum-web-01").findViewById(R.id.relDeviceTag).performClick();
        ApiStub.until(() -> "Tag".equals(ApiStub.text(row(activity, "mum-web-01"), R.id.lblRightTag)));
        JSONArray tagged = ApiStub.get("api/tags").getJSONArray("message");
        assertTrue(!tagged.toString().contains("mum-web-01"));
    }

    @Test
    public void aDeviceOpensItsDetailWithAlertsPortsServicesInventoryAndNotes() {
        DeviceTypeActivity types = deviceTypes();
        // Clicking the detail area starts DeviceTypeDetailActivity, which is then built from that
        // recorded intent.
        row(types, "mum-web-01").findViewById(R.id.relDeviceDetail).performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();
        DeviceTypeDetailActivity detail = Robolectric.buildActivity(DeviceTypeDetailActivity.class, intent).setup().get();
        GridView tabs = detail.findViewById(R.id.gridDeviceTypes);
        // Five tabs come from the adapter; the wait for five laid-out children and the width check
        // on the fifth show the grid really laid them out.
        assertEquals(5, tabs.getAdapter().getCount());
        ApiStub.until(() -> tabs.getChildCount() == 5);
        assertTrue("the tabs show", tabs.getChildAt(4).getWidth() > 0);
        ListView items = detail.findViewById(R.id.listDeviceDetail);
        ApiStub.until(() -> items.getAdapter() != null);
        // Before any tab is clicked the list holds one alert, HTTPS on port 443 recovered, for
        // this host.
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("HTTPS on port 443 recovered", ApiStub.text(items.getAdapter().getView(0, null, items), R.id.lblDeviceStatusNotes));
        assertEquals("mum-web-01", ApiStub.text(items.getAdapter().getView(0, null, items), R.id.lblDeviceName));
        // counts holds rows per tab by index; index 0 equals the alert count above and is not
        // clicked in the loop, which runs tabs 1 to 3 and names the tab in any failure message.
        int[] counts = {1, 2, 1, 12};
        for (int tab = 1; tab < 4; tab++) {
            tabs.performItemClick(tabs.getAdapter().getView(tab, null, tabs), tab, tab);
            assertEquals(tabs.getAdapter().getItem(tab) + " rows", counts[tab], items.getAdapter().getCount());
        }
        // Tab 4 shows notes as text instead of list rows.
        tabs.performItemClick(tabs.getAdapter().getView(4, null, tabs), 4, 4);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lblNotes).getVisibility());
        // The notes text is read from the window's decor view and must start with Rack 1.
        assertTrue(ApiStub.text(detail.getWindow().getDecorView(), R.id.lblNotes).startsWith("Rack 1"));
    }

    @Test
    public void theBroadcastRefreshesTheStatusAndReloadsTheRegionsOnChanges() throws Exception {
        // The country reaches RegionListActivity through the countryName extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionListActivity.class).putExtra("countryName", "India");
        RegionListActivity activity = Robolectric.buildActivity(RegionListActivity.class, intent).setup().get();
        ApiStub.until(() -> ((RecyclerView) activity.findViewById(R.id.regionListView)).getChildCount() > 0);
        // The adapter from before the refresh is kept so a reload can be told apart by object
        // identity.
        RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.regionListView)).getAdapter();
        assertEquals(200, ApiStub.call("POST", "api/tags/add", "{\"type\":\"tag\",\"element\":{\"hostName\":\"che-web-01\"}}"));
        SharedPreferenceUtil.saveConficCount(1);
        // The unique_name broadcast starts the status check; the count must drop to 0, and since a
        // tag changed on the server the list must get a new adapter showing three cards.
        activity.sendBroadcast(new Intent("unique_name"));
        ApiStub.until(() -> SharedPreferenceUtil.getconfigCount() == 0);
        ApiStub.until(() -> {
            RecyclerView cards = activity.findViewById(R.id.regionListView);
            return cards != null && cards.getAdapter() != before && cards.getChildCount() == 3;
        });
    }

    @Test
    public void aPendingConfigCountWithoutChangesKeepsTheRegions() {
        // The count is set before the screen opens, so the check runs during start-up.
        SharedPreferenceUtil.saveConficCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionListActivity.class).putExtra("countryName", "India");
        RegionListActivity activity = Robolectric.buildActivity(RegionListActivity.class, intent).setup().get();
        ApiStub.until(() -> ((RecyclerView) activity.findViewById(R.id.regionListView)).getChildCount() > 0);
        RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.regionListView)).getAdapter();
        // With no server change the adapter stays the same object once the count reaches 0.
        ApiStub.until(() -> SharedPreferenceUtil.getconfigCount() == 0);
        assertTrue(before == ((RecyclerView) activity.findViewById(R.id.regionListView)).getAdapter());
        // The stored map-device table stays empty on this path.
        assertEquals(0, DashboardController.with(activity).getAllMapDevices().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowsOfTheDeviceListsShowOnlyTheirOwnItem() {
        DeviceTypeActivity activity = deviceTypes();
        // deviceDetailList's first entry is the down host shown first; bare has only a host name
        // and status 1, while unmeasured has an empty availability and description and status 0.
        DeviceDetail down = ReflectionHelpers.<List<DeviceDetail>>getField(activity, "deviceDetailList").get(0);
        DeviceDetail bare = new DeviceDetail();
        bare.setHostName("mum-new-01");
        bare.setDevice_status("1");
        DeviceDetail unmeasured = new DeviceDetail();
        unmeasured.setHostName("mum-new-02");
        unmeasured.setDevice_type("server");
        unmeasured.setAvailability("");
        unmeasured.setDescription("");
        unmeasured.setDevice_status("0");
        // down sits at both positions 0 and 3, so the last binding reuses a row that showed that
        // device before.
        List<DeviceDetail> devices = new ArrayList<>();
        devices.add(down);
        devices.add(bare);
        devices.add(unmeasured);
        devices.add(down);
        DeviceDetailAdapter adapter = new DeviceDetailAdapter(activity, R.layout.layout_device_detail, devices, activity);
        ListView list = activity.findViewById(R.id.listDeviceDetail);
        // One row view is passed back as the convertView for each position in turn, and each check
        // shows that the new item overwrote what the previous one left: the services block, the
        // percentage, the description and the background.
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linServices).getVisibility());
        adapter.getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.linServices).getVisibility());
        assertEquals("", ApiStub.text(row, R.id.lblPercentage));
        assertEquals(View.GONE, row.findViewById(R.id.lblDeviceDescription).getVisibility());
        assertEquals(R.drawable.device_list_up_bg_1, shadowOf(row.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());
        adapter.getView(2, row, list);
        assertEquals("0%", ApiStub.text(row, R.id.lblPercentage));
        assertEquals(R.drawable.device_list_down_bg, shadowOf(row.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());
        adapter.getView(3, row, list);
        // After the row has shown down, bare, unmeasured and down again, its services RecyclerView
        // must hold one item decoration, not one per binding.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.servicesListView)).getItemDecorationCount());

        // The same sequence runs against the RecyclerView adapter, which gets a copy of the list
        // and null as the second setData argument.
        DeviceDetailAdapterall all = new DeviceDetailAdapterall();
        all.setData(new ArrayList<>(devices), null);
        // The double cast through a wildcard adapter lets createViewHolder and bindViewHolder be
        // called with a plain ViewHolder; the unchecked warning is suppressed on the method.
        RecyclerView.Adapter<RecyclerView.ViewHolder> recycler = (RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) all;
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = recycler.createViewHolder(parent, 0);
        // Binding positions 0 and then 1 to one holder is the recycling case; the second device
        // has no services or description, so both views must go back to GONE.
        recycler.bindViewHolder(holder, 0);
        recycler.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.linServices).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.lblDeviceDescription).getVisibility());
        recycler.bindViewHolder(holder, 2);
        assertEquals("0%", ApiStub.text(holder.itemView, R.id.lblPercentage));
        assertEquals(R.drawable.device_list_down_bg, shadowOf(holder.itemView.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());

        ServiceTypeDetail http = new ServiceTypeDetail();
        http.setServiceStatus("1");
        ServiceTypeDetail unknown = new ServiceTypeDetail();
        ArrayList<ServiceTypeDetail> ports = new ArrayList<>();
        ports.add(http);
        ports.add(unknown);
        // The port adapter is built with a null first argument and used with a null parent; the
        // row made for http, status 1, is reused for an entry with no status, which must show the
        // orange dot instead of keeping http's icon.
        DevicePortTypeDetailAdapter portRows = new DevicePortTypeDetailAdapter(null, activity, ports);
        View port = portRows.getView(1, portRows.getView(0, null, null), null);
        assertEquals(R.drawable.ic_orange_dot, shadowOf(((ImageView) port.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeviceTypeRowIsPickedByItsTapAndARecycledRowLosesTheHighlight() throws Exception {
        // Three device types; picked collects each type name the adapter hands to its listener.
        JSONArray types = new JSONArray("[{\"device_type\":\"server\"},{\"device_type\":\"switch\"},{\"device_type\":\"storage\"}]");
        List<String> picked = new ArrayList<>();
        DeviceTypeAdapter adapter = new DeviceTypeAdapter(picked::add, RuntimeEnvironment.getApplication(), types, 1, 0);
        // Row 0 is built and dropped; row 1 is clicked, reports switch and takes the highlight
        // colour, and reusing it for row 2 must reset the background to white.
        adapter.getView(0, null, null);
        View row = adapter.getView(1, null, null);
        row.findViewById(R.id.linDevice).performClick();
        assertEquals("[switch]", picked.toString());
        int highlight = RuntimeEnvironment.getApplication().getColor(R.color.device_grid_selector);
        assertEquals(highlight, ((ColorDrawable) row.getBackground()).getColor());
        adapter.getView(2, row, null);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void aRepeatedServiceUpdateReplacesTheDevicesServiceInsteadOfAddingIt() throws Exception {
        DeviceTypeActivity activity = deviceTypes();
        // updates counts callbacks; the one-element array lets the lambda change it.
        int[] updates = {0};
        DevicesController.with(activity).setiBackgroundServiceUpdate((status, code) -> updates[0]++);
        JSONArray devices = new JSONArray("[{\"hostName\":\"mum-web-02\",\"status\":\"1\"}]");
        JSONArray services = new JSONArray("[{\"hostName\":\"mum-web-02\",\"service_check_type\":\"port\",\"serviceName\":\"http\","
                + "\"serviceStatus\":\"1\",\"serviceDesc\":\"HTTP on 80\",\"servicePort\":\"80\"}]");
        // The same device and service payload goes in twice, and each round waits for its own
        // callback, so the second update starts only after the first has finished.
        for (int i = 1; i <= 2; i++) {
            DevicesController.with(activity).updateDevices(devices, services);
            int done = i;
            ApiStub.until(() -> updates[0] == done);
        }
        List<String> statuses = new ArrayList<>();
        for (DeviceDetail device : DevicesController.with(activity).getDeviceDetail("Mumbai", "server")) {
            if (device.getHostName().equals("mum-web-02")) {
                for (DeviceService service : device.getServices()) {
                    for (ServiceType type : service.getServiceMap()) {
                        statuses.add(type.getServiceKey() + "=" + type.getServiceStatus());
                    }
                }
            }
        }
        // After two identical updates, mum-web-02 must list http once, with status 1, beside its
        // ping entry at 0.
        assertEquals("[http=1, ping=0]", statuses.toString());
    }

    @Test
    public void aTypeWhoseDetailCameBackEmptyCanBeAskedForAgain() throws Exception {
        // The extras bring a printer type for Mumbai with agent_status 1 and a from_screen of
        // regions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTypeActivity.class)
                .putExtra("region", "Mumbai").putExtra("country", "India").putExtra("from_screen", "regions")
                .putExtra("agent_status", "1").putExtra("device_type", "[{\"region\":\"Mumbai\",\"devicetypes\":[{\"device_type\":\"printer\"}]}]");
        DeviceTypeActivity activity = Robolectric.buildActivity(DeviceTypeActivity.class, intent).setup().get();
        // pDialog is read by field name; it shows while the detail loads and hides when done, and
        // calling checkDbData again must show it again, so an empty result does not stop a new
        // request.
        ProgressDialog progress = ReflectionHelpers.getField(activity, "pDialog");
        assertTrue(progress.isShowing());
        ApiStub.until(() -> !progress.isShowing());
        ReflectionHelpers.callInstanceMethod(activity, "checkDbData");
        assertTrue(progress.isShowing());
    }

    @Test
    public void aDeviceWithoutAHostNameOpensWithoutAlertsAndItsAlertTabAsksForNone() {
        // An empty DeviceMoreDetail carries no host name; clicking the first tab, the alerts one,
        // must not show the progress dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTypeDetailActivity.class).putExtra("Detail", new DeviceMoreDetail());
        DeviceTypeDetailActivity detail = Robolectric.buildActivity(DeviceTypeDetailActivity.class, intent).setup().get();
        GridView tabs = detail.findViewById(R.id.gridDeviceTypes);
        tabs.performItemClick(tabs.getAdapter().getView(0, null, tabs), 0, 0);
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(detail, "pDialog")).isShowing());
    }

    @Test
    public void theDeviceTypeDialogComesBackAfterItsScreenIsRecreated() {
        // A plain FragmentActivity hosts the dialog; show commits a fragment transaction that runs
        // later, hence the wait before recreate, after which the fragment manager must again hold
        // a DeviceSelectDialogFragment under the same tag.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new DeviceSelectDialogFragment(new JSONArray()).show(host.get().getSupportFragmentManager(), "device_select");
        ApiStub.until(() -> host.get().getSupportFragmentManager().findFragmentByTag("device_select") != null);
        host.recreate();
        assertTrue(host.get().getSupportFragmentManager().findFragmentByTag("device_select") instanceof DeviceSelectDialogFragment);
    }

    @Test
    public void theCountrySearchKeepsTheCountriesWhoseNameStartsWithIt() throws Exception {
        // Each group key is the JSON text of a country object and maps to an empty region list.
        ArrayList<String> countries = new ArrayList<>();
        HashMap<String, ArrayList<JSONObject>> regions = new HashMap<>();
        for (String country : new String[]{"India", "Germany", "Indonesia"}) {
            String group = new JSONObject().put("country", country).toString();
            countries.add(group);
            regions.put(group, new ArrayList<>());
        }
        DevicesAppAdapter adapter = new DevicesAppAdapter(RuntimeEnvironment.getApplication(), countries, regions, null, 1);
        // ind keeps names that start with it regardless of case: India and Indonesia, 2 of 3.
        // Germany drops out, so Indonesia moves to group 1, and the result is waited for rather
        // than read at once.
        adapter.doFilter("ind");
        ApiStub.until(() -> adapter.getGroupCount() == 2);
        assertEquals(countries.get(2), adapter.getGroup(1));
    }

    @Test
    public void oneBackKeyPressOnTheRegionsLeavesOnItsRelease() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionListActivity.class).putExtra("countryName", "India");
        RegionListActivity activity = Robolectric.buildActivity(RegionListActivity.class, intent).setup().get();
        // Focus is requested first and must succeed before the key events are dispatched.
        View regions = RegionListFragment.getFragmentInstance().getView();
        assertTrue(regions.requestFocus());
        // The key-down alone must leave the activity open, and only the matching key-up finishes
        // it, so one press leaves once.
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesReportedWhileTheRegionsAreStoppedShowWhenTheyResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionListActivity.class).putExtra("countryName", "India");
        ActivityController<RegionListActivity> controller = Robolectric.buildActivity(RegionListActivity.class, intent).setup();
        RegionListActivity activity = controller.get();
        ApiStub.until(() -> ((RecyclerView) activity.findViewById(R.id.regionListView)).getChildCount() > 0);
        RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.regionListView)).getAdapter();
        assertEquals(200, ApiStub.call("POST", "api/tags/add", "{\"type\":\"tag\",\"element\":{\"hostName\":\"che-web-01\"}}"));
        SharedPreferenceUtil.saveConficCount(1);
        // The screen is paused and stopped before callcurrentstat runs, so the change arrives
        // while stopped; the count reaching 0 shows the check has finished, and only after restart
        // and resume must the list show a new adapter with three cards.
        controller.pause().stop();
        activity.callcurrentstat();
        ApiStub.until(() -> SharedPreferenceUtil.getconfigCount() == 0);
        controller.restart().resume();
        ApiStub.until(() -> {
            RecyclerView cards = activity.findViewById(R.id.regionListView);
            return cards != null && cards.getAdapter() != before && cards.getChildCount() == 3;
        });
    }
}
