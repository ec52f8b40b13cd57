/*
 * Robolectric tests of helpers: ScaleXViewMode's scaling of RecyclerView children, the query
 * strings Utils.encodedUrl builds from saved credentials, DateUtil's conversion of server times
 * into the default time zone, MyItemReader's expansion of region totals into map items, and
 * Utils.removeFragment on the back stack. Each test builds its own inputs.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.maputils.MyItemReader;
import com.torrelia.mdesk.model.MyItem;
import com.torrelia.mdesk.utils.DateUtil;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.melnoto.library.widget.ScaleXViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void scaleXViewModeScalesEachChildByItsDistanceFromTheCentre() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.layout(0, 0, 1000, 200);
        ScaleXViewMode mode = new ScaleXViewMode(0.001f);
        // The list is 1000 px wide with its centre at x 500, and children 200 px wide at these
        // lefts have centres 100, 500 and 700, so they lie 400, 0 and 200 from it; each expected
        // scale equals 1 minus 0.001 times that distance, such as 1 - 0.4 = 0.6.
        float[] expected = {0.6f, 1f, 0.8f};
        int[] lefts = {0, 400, 600};
        for (int i = 0; i < lefts.length; i++) {
            View child = new FrameLayout(RuntimeEnvironment.getApplication());
            child.layout(lefts[i], 0, lefts[i] + 200, 200);
            // Only the child whose centre matches the list's is tagged as centre.
            child.setTag(R.string.tag_is_center, lefts[i] == 400);
            mode.applyToView(child, list);
            assertEquals(expected[i], child.getScaleX(), 0.0001);
            assertEquals(expected[i], child.getScaleY(), 0.0001);
        }
    }

    @Test
    public void theQueryCarriesTheLoginCredentialsOrTheSessionAsEachFormAsks() {
        SharedPreferenceUtil.saveUserId("operator@torrelia.example");
        SharedPreferenceUtil.savePassword("Watch#2026");
        SharedPreferenceUtil.saveDeviceToken("fcm-1");
        SharedPreferenceUtil.saveLoginToken("t-1");
        // The login form percent-encodes the user id (@ as %40) and sends the password in its
        // Basic_ encoded form, whose = signs and trailing line break are percent-encoded too,
        // followed by the device token.
        assertEquals("u?userid=operator%40torrelia.example&pwd=Basic_V2F0Y2gjMjAyNg%3D%3D%0A&deviceToken=fcm-1",
                Utils.encodedUrl("u", true));
        // The session forms send the user id unencoded, with the login token in place of the
        // password; the three-argument form adds the device token only when its last argument is
        // true, and the four-argument form appends web, time and stamp.
        assertEquals("u?userid=operator@torrelia.example&token=t-1", Utils.encodedUrl("u", false));
        assertEquals("u?userid=operator@torrelia.example&token=t-1&deviceToken=fcm-1", Utils.encodedUrl("u", false, true));
        assertEquals("u?userid=operator@torrelia.example&token=t-1", Utils.encodedUrl("u", false, false));
        assertEquals("u?userid=operator@torrelia.example&token=t-1&web=portal&time=1&stamp=D", Utils.encodedUrl("u", "portal", 1, "D"));
    }

    @Test
    public void serverTimesShowInTheDevicesZoneAndEmptyStaysEmpty() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Kolkata is UTC+5:30, so server times are read as UTC: 14:30 becomes 08:00 PM, and
            // 20:00 on the 17th becomes 01:30 AM on the 18th, which is why the date form shows 18
            // Dec.
            assertEquals("17 Dec 2026, 08:00 PM", DateUtil.convertMenuDateToLocal("2026-12-17 14:30:00"));
            assertEquals("18 Dec 2026", DateUtil.convertDateToLocal("2026-12-17 20:00:00"));
            assertEquals("01:30 AM", DateUtil.convertTimeToLocal("2026-12-17 20:00:00"));
            assertEquals("", DateUtil.convertMenuDateToLocal(""));
        } finally {
            // Sets the default zone to UTC so that later tests in the same JVM do not run in
            // Kolkata time.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
    }

    @Test
    public void mapItemsStandOnePerDeviceWithUpDevicesFirst() throws Exception {
        MapDevices region = new MapDevices();
        region.setCountry("India");
        region.setRegion("Mumbai");
        region.setLatitude("19.0760");
        region.setLongitude("72.8777");
        region.setTotal_devices(3);
        region.setTotal_devices_down(1);
        ArrayList<MapDevices> regions = new ArrayList<>();
        regions.add(region);
        // A region of 3 devices with 1 down must give 3 items, the 2 up ones first, each placed at
        // the region's coordinates with the region name as its snippet.
        List<MyItem> items = new MyItemReader().read(regions);
        assertEquals(3, items.size());
        assertEquals("up", items.get(0).getmStatus());
        assertEquals("up", items.get(1).getmStatus());
        assertEquals("down", items.get(2).getmStatus());
        assertEquals(19.0760, items.get(2).getPosition().latitude, 0);
        assertEquals("Mumbai", items.get(2).getSnippet());
        assertEquals(0, new MyItemReader().read(new ArrayList<>()).size());
    }

    @Test
    public void removeFragmentPopsTheTaggedEntryWhereverItStands() {
        FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        manager.beginTransaction().add(new Fragment(), "list").addToBackStack("country_list").commit();
        manager.beginTransaction().add(new Fragment(), "detail").addToBackStack("device_detail").commit();
        // Commits run asynchronously, so both entries are executed before the removal, and the
        // removal is executed before the count is read.
        manager.executePendingTransactions();
        // country_list lies below device_detail on the back stack, so expecting 0 entries
        // afterwards means removing it also removes every entry added after it.
        Utils.removeFragment("country_list", manager);
        manager.executePendingTransactions();
        assertEquals(0, manager.getBackStackEntryCount());
    }
}
