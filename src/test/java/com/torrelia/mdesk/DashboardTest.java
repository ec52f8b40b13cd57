/*
 * Drives the dashboard screens under Robolectric against the ApiStub backend and checks what they
 * show and where they lead. It covers splash routing by saved token, the map and the region
 * carousel, card and map selection kept in step, the start drawer, the config-count refresh,
 * recreation and a region-availability update. setUp resets and logs in the stub before each test,
 * and most tests then call openDashboard, which fills controller and activity. map, fragment,
 * centredCard and regionAt all read that activity, so they only make sense after openDashboard.
 * Private state is read by field name through ReflectionHelpers, so those names must match the
 * classes under test.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.torrelia.mdesk.applications.ApplicationActivity;
import com.torrelia.mdesk.dashboard.DashboardClusterFragment;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.dashboard.SplashScreenActivity;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.devices.DeviceTypeActivity;
import com.torrelia.mdesk.login.LoginActivity;
import com.torrelia.mdesk.servicehelper.DBUpdateHelper;
import com.torrelia.mdesk.maintenance.MaintainanceActivity;
import com.torrelia.mdesk.settings.SettingstabActivity;
import com.torrelia.mdesk.tags.TagsActivity;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import java.util.List;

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
 * The fixed screen size keeps the carousel width, and so the card that sits at its midpoint, the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DashboardTest {

    /**
     * Kept so tests can drive lifecycle steps such as pause, resume and recreate on this same
     * activity; after recreate the activity field has to be read again from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset comes before login, so each test starts from the stub's reset state with a session
        // in place.
        ApiStub.fresh();
        ApiStub.login();
    }

    private void openDashboard() {
        // setup takes the activity through create, start and resume, so the content fragment and
        // its carousel exist on return; the wait for a centred card then covers data arriving and
        // the first layout.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ApiStub.until(() -> centredCard() != null);
    }

    private GoogleMap map() {
        // googleMap is a private field of the fragment, read by name, so a rename there breaks
        // every map check.
        return ReflectionHelpers.getField(fragment(), "googleMap");
    }

    private DashboardClusterFragment fragment() {
        // The cast throws ClassCastException if some other fragment occupies content_frame.
        return (DashboardClusterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The region name on the card in the middle of the carousel.
     */
    private String centredCard() {
        RecyclerView cards = activity.findViewById(R.id.devicesListView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // A card counts as centred when its left edge is at or before the midpoint and its
            // right edge at or after it; with a width of 1000 the midpoint is 500, so a card
            // spanning 420 to 580 matches. Only laid-out children are checked, in child order, and
            // the first match wins.
            if (card.getLeft() <= cards.getWidth() / 2 && card.getRight() >= cards.getWidth() / 2) {
                return ((TextView) card.findViewById(R.id.lblLocation)).getText().toString();
            }
        }
        // Null when no child straddles the midpoint, as before any card is laid out; openDashboard
        // waits on exactly this.
        return null;
    }

    @Test
    public void theLauncherOpensLoginWithoutATokenAndTheDashboardWithOne() {
        // An empty token must send the splash to login and finish it; getNextStartedActivity takes
        // the recorded intent off Robolectric's queue, so the second launch below is read on its
        // own.
        SharedPreferenceUtil.saveLoginToken("");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SharedPreferenceUtil.saveLoginToken("saved-token");
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDashboardShowsSurfacesRegionsAndOneCardPerRegion() {
        openDashboard();
        // Two polylines and at least one marker must be on the map; both lists are private fields
        // of the map, read by name.
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(map(), "polylines")).size());
        assertTrue(((List<?>) ReflectionHelpers.getField(map(), "markers")).size() > 0);
        // regions is the carousel adapter's private list, one entry per region, seven here.
        List<?> regions = ReflectionHelpers.getField(((RecyclerView) activity.findViewById(R.id.devicesListView)).getAdapter(), "regions");
        assertEquals(7, regions.size());
        // regions with devices down come first; Mumbai has two of its ten down
        assertEquals("Mumbai", centredCard());
        RecyclerView cards = activity.findViewById(R.id.devicesListView);
        // The card under the carousel's centre point is the one centredCard reported; its ten
        // devices split into 8 up and 2 down, with 1 in maintenance, 17 services down and 87%
        // availability shown.
        View card = cards.findChildViewUnder(cards.getWidth() / 2f, cards.getHeight() / 2f);
        assertEquals("8", ((TextView) card.findViewById(R.id.lblDeviceUp)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.lblDeviceDown)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.lblDeviceMaintanence)).getText().toString());
        assertEquals("17", ((TextView) card.findViewById(R.id.lblServiceDown)).getText().toString());
        assertEquals("87%", ((TextView) card.findViewById(R.id.lblAvailabilityPercentage)).getText().toString());
    }

    @Test
    public void scrollingToACardSelectsItsRegionOnTheMap() {
        openDashboard();
        RecyclerView cards = activity.findViewById(R.id.devicesListView);
        // Scrolling by four fifths of the width moves a neighbour card to the middle; the wait
        // needs both a new centred card and an idle scroll state, so the map is only checked after
        // the scroll has settled.
        cards.smoothScrollBy(cards.getWidth() * 4 / 5, 0);
        ApiStub.until(() -> !"Mumbai".equals(centredCard()) && cards.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        String region = centredCard();
        CameraPosition camera = map().getCameraPosition();
        // Selecting a card must zoom to exactly 18 and place the camera target on that region's
        // stored coordinates.
        assertEquals(18, camera.zoom, 0);
        assertEquals(region, regionAt(camera.target));
    }

    private String regionAt(LatLng point) {
        for (Object region : (List<?>) ReflectionHelpers.getField(fragment(), "regionList")) {
            com.torrelia.mdesk.dashboard.model.MapDevices devices = (com.torrelia.mdesk.dashboard.model.MapDevices) region;
            // Coordinates are stored as strings and compared after parsing with exact double
            // equality, so the camera target must match the parsed values exactly; the method
            // returns null when no region matches.
            if (Double.parseDouble(devices.getLatitude()) == point.latitude && Double.parseDouble(devices.getLongitude()) == point.longitude) {
                return devices.getRegion();
            }
        }
        return null;
    }

    @Test
    public void tappingASingleRegionClusterSelectsItsCard() {
        openDashboard();
        // The camera is centred on a fixed point, and the touch below goes to the middle of the
        // map view, so the tap lands on what sits at that point.
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(50.1109, 8.6821)));
        ApiStub.until(() -> true);
        MapView mapView = activity.findViewById(R.id.mapView);
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        // A down followed by an up at the same spot forms a tap; the test passes only once the
        // Frankfurt card becomes the centred one.
        mapView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ApiStub.until(() -> "Frankfurt".equals(centredCard()));
    }

    @Test
    public void tappingACardOpensThatRegionsDeviceTypes() {
        openDashboard();
        RecyclerView cards = activity.findViewById(R.id.devicesListView);
        // Clicking the centred card must start DeviceTypeActivity with the region and its country
        // as string extras.
        cards.findChildViewUnder(cards.getWidth() / 2f, cards.getHeight() / 2f).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mumbai", next.getStringExtra("region"));
        assertEquals("India", next.getStringExtra("country"));
    }

    @Test
    public void theStartDrawerOpensEachScreenAndLogsOut() throws Exception {
        openDashboard();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.relLeftMenu).performClick();
        ApiStub.untilDrawn(drawer.getRootView(), () -> drawer.isDrawerOpen(GravityCompat.START));
        // items and screens are parallel arrays: clicking the entry at index i must start the
        // screen at the same index, so the two must stay in step.
        int[] items = {R.id.linApplications, R.id.linMaintenance, R.id.linTags, R.id.linSettings};
        Class<?>[] screens = {ApplicationActivity.class, MaintainanceActivity.class, TagsActivity.class, SettingstabActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Home must close the drawer again before logout is tried.
        activity.findViewById(R.id.linHome).performClick();
        ApiStub.untilDrawn(drawer.getRootView(), () -> !drawer.isDrawerOpen(GravityCompat.START));

        // Logout must finish the activity and start login, and afterwards the stub must answer 401
        // to api/map, showing that the session ended.
        activity.findViewById(R.id.linLogout).performClick();
        ApiStub.until(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(401, ApiStub.call("GET", "api/map", null));
    }

    @Test
    public void aPendingConfigCountRefreshesTheStatusAndReloadsOnChanges() throws Exception {
        openDashboard();
        // A tag posted through the API changes the server state, and a config count of 1 marks a
        // pending check that the pause and resume trigger; with changes found, the dashboard
        // finishes and restarts itself, resets the count to 0 and clears the stored map devices.
        assertEquals(200, ApiStub.call("POST", "api/tags/add", "{\"type\":\"tag\",\"element\":{\"hostName\":\"fra-web-01\"}}"));
        SharedPreferenceUtil.saveConficCount(1);
        controller.pause().resume();
        ApiStub.until(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SharedPreferenceUtil.getconfigCount());
        assertEquals(0, DashboardController.with(RuntimeEnvironment.getApplication()).getAllMapDevices().size());
    }

    @Test
    public void aStatusWithoutChangesKeepsTheDashboard() {
        openDashboard();
        // Same pending count with no server change: the count still drops to 0, the activity stays
        // open and all seven stored regions remain.
        SharedPreferenceUtil.saveConficCount(1);
        controller.pause().resume();
        ApiStub.until(() -> SharedPreferenceUtil.getconfigCount() == 0);
        assertTrue(!activity.isFinishing());
        assertEquals(7, DashboardController.with(RuntimeEnvironment.getApplication()).getAllMapDevices().size());
    }

    @Test
    public void aRecreatedDashboardKeepsOneMapWhoseMenuStillOpens() {
        openDashboard();
        // recreate builds a new activity, so the field is read again; a second
        // DashboardClusterFragment added on recreation would make the count 2.
        controller.recreate();
        activity = controller.get();
        int maps = 0;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            maps += fragment instanceof DashboardClusterFragment ? 1 : 0;
        }
        assertEquals(1, maps);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.relLeftMenu).performClick();
        ApiStub.untilDrawn(drawer.getRootView(), () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aPayloadWithoutDeviceAvailabilitiesStillAppliesTheRegionOnes() throws Exception {
        openDashboard();
        DBUpdateHelper helper = new DBUpdateHelper();
        // deviceAvailabilities is empty while regionAvailabilities sets Mumbai to 55; after
        // initJson and then initDBUpdate, the stored Mumbai row must hold 55 even though no device
        // entries came.
        helper.initJson(activity, new JSONObject("{\"availability\":{\"deviceAvailabilities\":[],"
                + "\"regionAvailabilities\":[{\"region\":\"Mumbai\",\"availability\":\"55\"}]}}"));
        helper.initDBUpdate();
        assertEquals("55", DashboardController.with(activity).getmapdevicesbyname("Mumbai").get(0).getAvailability());
    }
}
