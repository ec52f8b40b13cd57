/*
 * Robolectric tests of the tags screen, each run after ApiStub.fresh and ApiStub.login. Every test
 * opens TagsActivity through tags(), which waits for the first load to end in either a filled list
 * or the empty message. Rows are read through row(), which asks the adapter for a fresh view. The
 * tests cover the rows shown, the empty state, untagging from a row, opening a device's detail,
 * and reusing one row view for several devices.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torrelia.mdesk.devices.DeviceTypeDetailActivity;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.tags.TagsActivity;
import com.torrelia.mdesk.tags.adapter.TagDetailAdapter;
import com.torrelia.mdesk.tags.models.Tagsmodels;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class TagsTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
        ApiStub.login();
    }

    private static TagsActivity tags() {
        TagsActivity activity = Robolectric.buildActivity(TagsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_tags);
        // Loading ends either with an adapter set on the list or with the empty-message text
        // shown, so waiting for either keeps this helper usable with and without tagged devices.
        ApiStub.until(() -> list.getAdapter() != null || activity.findViewById(R.id.txt_tags).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static View row(TagsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_tags);
        // Asks for a new view with nothing to reuse, so the row is built whether or not the
        // ListView has laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tagsListTheTaggedDevicesWithTheirDetails() {
        TagsActivity activity = tags();
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_tags)).getAdapter().getCount());
        View web = row(activity, 0);
        assertEquals("mum-web-01", ApiStub.text(web, R.id.lblDeviceName));
        assertEquals("100%", ApiStub.text(web, R.id.lblPercentage));
        assertEquals("Application server in Mumbai", ApiStub.text(web, R.id.lblDeviceDescription));
        assertEquals("3", ApiStub.text(web, R.id.lblServices));
        // Robolectric's drawable shadow records the resource a drawable was created from, so this
        // checks that an up device gets the up background.
        assertEquals(R.drawable.device_list_up_bg, shadowOf(web.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());
        assertEquals("mum-db-01", ApiStub.text(row(activity, 1), R.id.lblDeviceName));
    }

    @Test
    public void withNoTaggedDeviceTheEmptyMessageShows() throws Exception {
        // Untags both devices before the screen opens, so its first load already finds none.
        for (String host : new String[]{"mum-web-01", "mum-db-01"}) {
            assertEquals(200, ApiStub.call("POST", "api/tags/remove", "{\"type\":\"tag\",\"element\":{\"hostName\":\"" + host + "\"}}"));
        }
        TagsActivity activity = tags();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_tags).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_tags).getVisibility());
    }

    @Test
    public void untaggingARowReloadsTheListWithoutIt() throws Exception {
        TagsActivity activity = tags();
        ListView list = activity.findViewById(R.id.list_tags);
        // The reload after untagging is expected to set a new adapter, so a change of adapter
        // identity is what the wait below detects.
        Object before = list.getAdapter();
        // The click goes to a row built by row(), not one attached to the list, so the tag
        // button's listener must work from the adapter's own view.
        row(activity, 0).findViewById(R.id.relDeviceTag).performClick();
        ApiStub.until(() -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("mum-db-01", ApiStub.text(row(activity, 0), R.id.lblDeviceName));
    }

    @Test
    public void aRowOpensItsDeviceDetail() {
        TagsActivity activity = tags();
        row(activity, 1).findViewById(R.id.relDeviceDetail).performClick();
        // The shadow records intents passed to startActivity instead of launching them.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceTypeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The device travels as a Serializable extra under the key Detail, and the database server
        // has two entries in the first entry of its service map.
        DeviceMoreDetail detail = (DeviceMoreDetail) intent.getSerializableExtra("Detail");
        assertEquals("mum-db-01", detail.getHostName());
        assertEquals(2, detail.getServices().getServiceMap().get(0).getServiceMap().size());
    }

    @Test
    public void aRecycledTagRowShowsOnlyItsOwnDevice() {
        TagsActivity activity = tags();
        ListView list = activity.findViewById(R.id.list_tags);
        // A device parsed from only a host name, a type and a down status, with no services or
        // percentage.
        Tagsmodels unmeasured = new Gson().fromJson("{\"hostName\":\"mum-new-01\",\"device_type\":\"server\",\"device_status\":\"0\"}", Tagsmodels.class);
        List<Tagsmodels> rows = new ArrayList<>();
        rows.add((Tagsmodels) list.getAdapter().getItem(0));
        rows.add(unmeasured);
        rows.add((Tagsmodels) list.getAdapter().getItem(0));
        TagDetailAdapter adapter = new TagDetailAdapter(activity, R.layout.layout_device_detail, rows);
        View row = adapter.getView(0, null, list);
        // Passes the row built for position 0 as the view to reuse, the way ListView recycles rows
        // while scrolling.
        adapter.getView(1, row, list);
        // Nothing from the previous device may remain: services hidden, 0% shown and the down
        // background in place of the up one.
        assertEquals(View.GONE, row.findViewById(R.id.linServices).getVisibility());
        assertEquals("0%", ApiStub.text(row, R.id.lblPercentage));
        assertEquals(R.drawable.device_list_down_bg, shadowOf(row.findViewById(R.id.relDeviceDetail).getBackground()).getCreatedFromResId());
        adapter.getView(2, row, list);
        // After the row has shown the measured device twice, its services list must still hold a
        // single item decoration, so binding must not add one on every reuse.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.servicesListView)).getItemDecorationCount());
    }
}
