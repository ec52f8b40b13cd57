/*
 * Robolectric tests of the dashboard's alerts drawer, run against the HTTPS test server that
 * ApiStub resets and logs into before each test. Most tests build MainActivity, open the
 * right-hand drawer through openPanel, and read the panel's list views and adapters to check rows,
 * status dots, the devices/apps switch, the time/host grouping filter and refresh. Loads are
 * asynchronous, so the waits go through ApiStub.until, which advances the main looper until a
 * condition holds. The last test drives AlertsGroupAdapter directly with hand-built JSON to check
 * how a reused row is restyled.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torrelia.mdesk.alerts.AlertsGroupAdapter;
import com.torrelia.mdesk.alerts.AlertsMenuFragment;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.utils.DateUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AlertsTest {

    /**
     * Set by openPanel; tests that never call it leave both fields null.
     */
    private MainActivity activity;
    private View panel;

    @Before
    public void setUp() throws Exception {
        // Clears server data, the Realm cache, queued requests and static fragments so nothing
        // leaks from the previous test, then logs in so a session is saved before any screen
        // starts.
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * Opens the dashboard and its alerts drawer, and waits for the panel's first load.
     */
    private void openPanel() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Tapping the header button opens the END drawer; the draw-driven wait is needed because
        // the slide animation only moves on while the window is drawn.
        activity.findViewById(R.id.relRightMenu).performClick();
        ApiStub.untilDrawn(drawer.getRootView(), () -> drawer.isDrawerOpen(GravityCompat.END));
        // The fragment is reached through its static accessor because the panel lives inside the
        // drawer; ApiStub.fresh clears that static between tests.
        panel = AlertsMenuFragment.getFragmentInstance().getView();
        // The adapter appears only once the first alerts load has finished, so its presence marks
        // the end of the initial fetch.
        ApiStub.until(() -> list().getAdapter() != null);
    }

    private ListView list() {
        return panel.findViewById(R.id.alertsTimeListView);
    }

    private View row(int position) {
        // Builds a new row with no recycled view, so the result reflects only the item at that
        // position.
        return list().getAdapter().getView(position, null, list());
    }

    private int dot(View row) {
        // Identifies the status dot by the drawable resource it was created from, which the
        // Robolectric shadow records.
        return shadowOf(row.findViewById(R.id.lblDeviceStatus).getBackground()).getCreatedFromResId();
    }

    @Test
    public void openingThePanelListsEachAlertWithItsDetailsAndDot() {
        openPanel();
        // Seven device alerts come from the reset server data, and row 0 is the first, critical
        // one.
        assertEquals(7, list().getAdapter().getCount());
        View critical = row(0);
        assertEquals("mum-web-02", ApiStub.text(critical, R.id.lblDeviceName));
        assertEquals("Host unreachable", ApiStub.text(critical, R.id.lblDeviceStatusNotes));
        assertEquals("Mumbai, India", ApiStub.text(critical, R.id.lblCountry));
        String utc = ((com.torrelia.mdesk.alerts.model.Alerts) list().getAdapter().getItem(0)).getUtcTime();
        // The time text is compared with DateUtil's own conversion of the stored UTC string, so
        // the check does not depend on the machine's time zone.
        assertEquals(DateUtil.convertMenuDateToLocal(utc), ApiStub.text(critical, R.id.lblAlertDateTime));
        assertEquals(R.drawable.ic_alerts_down_dot, dot(critical));
        assertEquals(R.drawable.ic_alerts_up_dot, dot(row(2)));
        assertEquals(R.drawable.ic_alerts_maintanence_dot, dot(row(4)));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyMessage() throws Exception {
        ApiStub.emptyList("alerts");
        // The alerts list is emptied before the activity starts, so even the first load sees no
        // items.
        openPanel();
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.lblAlerts).getVisibility());
        // With no alerts to group, the filter icon is hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.imgFilter).getVisibility());
    }

    @Test
    public void theDevicesAppsSwitchShowsDeviceOrApplicationAlerts() {
        openPanel();
        panel.findViewById(R.id.relApps).performClick();
        // Switching to applications gives the same list view the two application alerts; switching
        // back shows seven again without a wait, so both sets are already loaded.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("core-01.stream.torrelia.example", ApiStub.text(row(0), R.id.lblDeviceName));
        panel.findViewById(R.id.relDevices).performClick();
        assertEquals(7, list().getAdapter().getCount());
    }

    @Test
    public void theFilterSwitchesBetweenTimeAndHostGroupsWithAPinnedHeader() {
        openPanel();
        panel.findViewById(R.id.imgFilter).performClick();
        // The filter opens a PopupWindow, found as the latest one the shadowed application
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lblGroupItem).performClick();
        ExpandableListView groups = panel.findViewById(R.id.alertsGroupListView);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        // six hosts, in the order their first alert came
        assertEquals(6, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("mum-web-02", groups.getExpandableListAdapter().getGroup(0));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        // The pinned header is set up only after the expandable list has laid out children, so the
        // test waits for a child before reading the private headerView field.
        ApiStub.until(() -> groups.getChildCount() > 0);
        View header = ReflectionHelpers.getField(groups, "headerView");
        assertEquals("mum-web-02", ApiStub.text(header, R.id.lblAlertsGroupName));

        // Picking the time item in a second popup returns to the flat list and hides the groups.
        panel.findViewById(R.id.imgFilter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lblTimeItem).performClick();
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, groups.getVisibility());
    }

    @Test
    public void pullToRefreshFetchesTheAlertsAgain() throws Exception {
        openPanel();
        ApiStub.emptyList("appAlerts");
        ((AlertsMenuFragment) AlertsMenuFragment.getFragmentInstance()).onRefresh();
        // Waits until the refreshed, empty application list has replaced the cached apps in the
        // local database.
        ApiStub.until(() -> AlertsMenuFragment.getFragmentInstance() != null
                && com.torrelia.mdesk.dashboard.db.DashboardController.with(activity).getAllApps().isEmpty());
        panel.findViewById(R.id.relApps).performClick();
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(panel.findViewById(R.id.lblAlerts).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheDashboardBeforeTheDelayedFetchSendsNothing() {
        // The activity is torn down at once, before its delayed first fetch can fire.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Moves the main looper six seconds ahead so that any work posted with a delay within that
        // span has its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        long end = System.currentTimeMillis() + 2000;
        // Two more seconds of real time, with the looper still running, give any request that did
        // start time to reach the server and be stored before the check.
        ApiStub.until(() -> System.currentTimeMillis() > end);
        // An empty Realm alerts table shows that no fetch completed after the activity was
        // destroyed.
        assertTrue(DashboardController.with(RuntimeEnvironment.getApplication()).getAllAlerts().isEmpty());
    }

    @Test
    public void aRecycledHostRowTakesTheColoursOfItsNewAlert() throws Exception {
        // Three alerts for one host: warning, critical, warning.
        ArrayList<JSONObject> alerts = new ArrayList<>();
        for (String type : new String[]{"warning", "critical", "warning"}) {
            alerts.add(new JSONObject().put("hostName", "mum-web-02").put("alertType", type));
        }
        ArrayList<String> hosts = new ArrayList<>();
        hosts.add("mum-web-02");
        HashMap<String, ArrayList<JSONObject>> byHost = new HashMap<>();
        byHost.put("mum-web-02", alerts);
        AlertsGroupAdapter adapter = new AlertsGroupAdapter(RuntimeEnvironment.getApplication(), hosts, byHost);
        // A null convertView makes the adapter inflate a new row; the later calls pass that same
        // row back so that the adapter reuses it.
        View row = adapter.getChildView(0, 0, false, null, null);
        // A warning alert gets the maintenance dot.
        assertEquals(R.drawable.ic_alerts_maintanence_dot, dot(row));
        adapter.getChildView(0, 1, false, row, null);
        // Reusing the row for the critical alert, the test expects no background on the dot view.
        assertEquals(null, row.findViewById(R.id.lblDeviceStatus).getBackground());
        adapter.getChildView(0, 2, false, row, null);
        // Back on a warning, the content area must be white, so the row's colours come from its
        // current alert and not from an earlier binding.
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.linAlertContent).getBackground()).getColor());
    }
}
