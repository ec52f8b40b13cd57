/*
 * Robolectric tests of the applications section: the application list, the per-application server
 * screen with its core and edge tabs, stream lists and the player, the website tabs and the timing
 * graph. Each test starts from a reset, logged-in server through ApiStub and then builds
 * activities one at a time. A tap's started Intent is taken from the shadow and passed to
 * Robolectric.buildActivity, because Robolectric only records startActivity and does not launch
 * the next screen. Asynchronous loads are awaited with ApiStub.until on a visible effect, such as
 * a RecyclerView gaining children or the chart's private data field filling in.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torrelia.mdesk.applications.AllAppsActivity;
import com.torrelia.mdesk.applications.AllStreamActivity;
import com.torrelia.mdesk.applications.AllwebsiteActivity;
import com.torrelia.mdesk.applications.ApplicationActivity;
import com.torrelia.mdesk.applications.FfmpegActivity;
import com.torrelia.mdesk.applications.WebsitegraphActivity;
import com.torrelia.mdesk.applications.adapter.AppsAdapter;
import com.torrelia.mdesk.callbacks.IServiceResult;

import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ApplicationsTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * RecyclerView children appear only after the adapter has data and a layout pass has run, so a
     * child count above zero marks the load as done.
     */
    private static RecyclerView loaded(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        ApiStub.until(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Taps the row and starts the screen that the tap opened.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View row, Class<T> screen) {
        row.performClick();
        // getNextStartedActivity takes the Intent off the shadow's queue, so each tap is read
        // once; the component check fails the test if the row opened another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The recorded Intent is passed on, so the new screen gets the same extras the app set on
        // the tap.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static AllAppsActivity servers() {
        ApplicationActivity applications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        // Row 1 of the applications list is the streaming server application, whose container
        // opens AllAppsActivity.
        return open(applications, loaded(applications, R.id.applist).getChildAt(1).findViewById(R.id.linContainer), AllAppsActivity.class);
    }

    @Test
    public void applicationsListEachAppWithItsCountsAndOpenItsScreen() {
        ApplicationActivity applications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        RecyclerView list = loaded(applications, R.id.applist);
        View website = list.getChildAt(0);
        assertEquals("website", ApiStub.text(website, R.id.appname));
        // The website row shows three sites in total, two of them up.
        assertEquals("3", ApiStub.text(website, R.id.lblTotal));
        assertEquals("2", ApiStub.text(website, R.id.lblup));
        View wowza = list.getChildAt(1);
        assertEquals("Core", ApiStub.text(wowza, R.id.lbl1));
        assertEquals("1", ApiStub.text(wowza, R.id.lblTotal));
        assertEquals("2", ApiStub.text(wowza, R.id.lblup));
        // The website row opens AllwebsiteActivity; the only check on it is the class check inside
        // open.
        open(applications, website.findViewById(R.id.linContainer), AllwebsiteActivity.class);
        AllAppsActivity servers = open(applications, wowza.findViewById(R.id.linContainer), AllAppsActivity.class);
        // The server screen's title carries the name of the tapped application.
        assertEquals("wowza", ((TextView) servers.findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void serversShowCoreAndEdgeTabsWithTheTotals() {
        AllAppsActivity servers = servers();
        RecyclerView list = loaded(servers, R.id.websitelist);
        // The tab headings give the totals of apps and streams across the servers.
        assertEquals("4", ((TextView) servers.findViewById(R.id.txt_apps)).getText().toString());
        assertEquals("6", ((TextView) servers.findViewById(R.id.txt_stream)).getText().toString());
        // The core tab shows one server; after the tap on the edge tab, the list shows two.
        assertEquals(1, list.getAdapter().getItemCount());
        View core = list.getChildAt(0);
        assertEquals("core-01.stream.torrelia.example", ApiStub.text(core, R.id.domainname));
        assertEquals("2", ApiStub.text(core, R.id.apps));
        assertEquals("3", ApiStub.text(core, R.id.streams));
        // Of the core server's three streams, two are up and one is down.
        assertEquals("2", ApiStub.text(core, R.id.streamsup));
        assertEquals("1", ApiStub.text(core, R.id.streamsdown));
        servers.findViewById(R.id.rel_edge).performClick();
        assertEquals(2, ((RecyclerView) servers.findViewById(R.id.websitelist)).getAdapter().getItemCount());
    }

    @Test
    public void aServersStreamsShowByApplicationAndAStreamOpensThePlayer() {
        AllAppsActivity servers = servers();
        AllStreamActivity streams = open(servers, loaded(servers, R.id.websitelist).getChildAt(0).findViewById(R.id.linContainer), AllStreamActivity.class);
        ListView list = streams.findViewById(R.id.streamlist);
        ApiStub.until(() -> list.getAdapter() != null);
        // The private liststream field and the adapter both hold two streams, so the adapter shows
        // the whole list.
        assertEquals(2, ((java.util.List<?>) ReflectionHelpers.getField(streams, "liststream")).size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("camera-1", ApiStub.text(list.getAdapter().getView(0, null, list), R.id.streamname));
        // The second stream is down, which shows as its red line being visible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.lineViewred).getVisibility());

        // performItemClick calls the list's item click listener for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent play = shadowOf(streams).getNextStartedActivity();
        assertEquals(FfmpegActivity.class.getName(), play.getComponent().getClassName());
        // The stream's address reaches the player as the mFilePath extra.
        assertEquals("rtmp://media.torrelia.example/live/camera-1", play.getStringExtra("mFilePath"));
        FfmpegActivity player = Robolectric.buildActivity(FfmpegActivity.class, play).setup().get();
        // The player loads a bundled HTML page with the stream address as its message query
        // parameter, so playback runs inside the WebView.
        assertEquals("file:///android_asset/inputstream.html?message=rtmp://media.torrelia.example/live/camera-1",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anEdgeServersStreamsAreFoundByItsDomainName() {
        AllAppsActivity servers = servers();
        loaded(servers, R.id.websitelist);
        servers.findViewById(R.id.rel_edge).performClick();
        RecyclerView edges = servers.findViewById(R.id.websitelist);
        // The edge tab rebinds the same list, so the test waits for exactly two rows rather than
        // for any row.
        ApiStub.until(() -> edges.getChildCount() == 2);
        // Opening the second edge row lists its streams, which are found by the server's domain
        // name.
        AllStreamActivity streams = open(servers, edges.getChildAt(1).findViewById(R.id.linContainer), AllStreamActivity.class);
        ListView list = streams.findViewById(R.id.streamlist);
        ApiStub.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("lobby", ApiStub.text(list.getAdapter().getView(0, null, list), R.id.streamname));
    }

    @Test
    public void websitesShowInTheirTabsAndOpenTheirTimingGraph() {
        AllwebsiteActivity websites = Robolectric.buildActivity(AllwebsiteActivity.class).setup().get();
        RecyclerView list = loaded(websites, R.id.websitelist);
        // The default tab shows two websites, and the second one is down.
        assertEquals(2, list.getAdapter().getItemCount());
        View down = list.getChildAt(1);
        assertEquals("shop.torrelia.example", ApiStub.text(down, R.id.websitename));
        assertEquals("Status 503", ApiStub.text(down, R.id.status));
        // Average and maximum response times are shown in milliseconds on one line.
        assertEquals("Avg: 900ms | Max: 1170ms", ApiStub.text(down, R.id.resonsetime));
        // A site that is down gets the red marker.
        assertEquals(View.VISIBLE, down.findViewById(R.id.lay_red).getVisibility());
        websites.findViewById(R.id.txt_synthetic).performClick();
        // The synthetic tab narrows the list to one website.
        assertEquals(1, ((RecyclerView) websites.findViewById(R.id.websitelist)).getAdapter().getItemCount());
        websites.findViewById(R.id.txt_standalone).performClick();
        // After the standalone tab rebinds the list, the test waits for rows again before tapping
        // the first one.
        ApiStub.until(() -> list.getChildCount() > 0);
        WebsitegraphActivity graph = open(websites, list.getChildAt(0).findViewById(R.id.linContainer), WebsitegraphActivity.class);
        // The graph screen gets the site name through the appname extra.
        assertEquals("portal.torrelia.example", graph.getIntent().getStringExtra("appname"));
    }

    @Test
    public void eachGraphTabLoadsSixLinesForItsPeriod() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebsitegraphActivity.class).putExtra("appname", "portal.torrelia.example");
        WebsitegraphActivity graph = Robolectric.buildActivity(WebsitegraphActivity.class, intent).setup().get();
        // Zero means no tap, so the first pass checks the period loaded on open; the day, week and
        // hour tabs follow.
        int[] tabs = {0, R.id.txt_day, R.id.txt_week, R.id.txt_hour};
        // The number of points each line should have, for each period in the same order.
        int[] points = {12, 24, 28, 12};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != 0) {
                graph.findViewById(tabs[i]).performClick();
            }
            // A local copy is needed because the lambda can only capture an effectively final
            // variable.
            int expected = points[i];
            ApiStub.until(() -> {
                // The chart keeps its LineData in a private field, read here by reflection;
                // waiting on the first set's size tells the new period's data apart from the last
                // one's.
                LineData data = ReflectionHelpers.getField(graph.findViewById(R.id.chart1), "data");
                return data != null && data.getDataSets().get(0).getEntries().size() == expected;
            });
            LineData data = ReflectionHelpers.getField(graph.findViewById(R.id.chart1), "data");
            // Each period draws six lines, and every line has the same number of points.
            assertEquals(6, data.getDataSets().size());
            for (ILineDataSet set : data.getDataSets()) {
                assertEquals(expected, set.getEntries().size());
            }
        }
    }

    @Test
    public void aRefreshAfterAnEmptyLoadShowsTheApplicationsAgain() throws Exception {
        // The server has no applications when the screen first loads.
        ApiStub.emptyList("applications");
        ApplicationActivity applications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        // An empty answer shows the not-available layout.
        ApiStub.until(() -> applications.findViewById(R.id.lay_notavailable).getVisibility() == View.VISIBLE);
        // Resetting the server brings the applications back, and the login is repeated as in
        // setUp.
        ApiStub.fresh();
        ApiStub.login();
        // The refresh button starts a new fetch on the same activity.
        applications.findViewById(R.id.img_refersh).performClick();
        RecyclerView list = loaded(applications, R.id.applist);
        // After the refresh, the list and the swipe layout are visible again and the not-available
        // layout is hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, applications.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, applications.findViewById(R.id.lay_notavailable).getVisibility());
    }

    @Test
    public void rowsShowNothingBeforeTheirDataAndARecycledRowTakesItsOwnLabels() {
        ApplicationActivity applications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        // A new adapter with no data reports zero rows.
        assertEquals(0, new AppsAdapter(applications).getItemCount());
        RecyclerView list = loaded(applications, R.id.applist);
        // One holder is created and then bound twice, the way a recycled row would be.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 1);
        // Bound to the streaming application, the first label reads Core.
        assertEquals("Core", ApiStub.text(row.itemView, R.id.lbl1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        // Rebinding the same holder to the website row must replace Core with Total and set the
        // second label to Up.
        assertEquals("Total", ApiStub.text(row.itemView, R.id.lbl1));
        assertEquals("Up", ApiStub.text(row.itemView, R.id.lbl2));
    }

    private static List<Entry> totalTimes(WebsitegraphActivity graph) {
        LineData data = ReflectionHelpers.getField(graph.findViewById(R.id.chart1), "data");
        // Null until the chart has data, which lets a caller wait on it.
        return data == null ? null : data.getDataSets().get(0).getEntries();
    }

    @Test
    public void theGraphPlotsTheTimingsAsMeasuredAndSkipsAnEntryWithoutANumber() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebsitegraphActivity.class).putExtra("appname", "portal.torrelia.example");
        WebsitegraphActivity graph = Robolectric.buildActivity(WebsitegraphActivity.class, intent).setup().get();
        ApiStub.until(() -> totalTimes(graph) != null);
        // Fetches the graph data straight from the server so the first plotted point can be
        // compared with the raw totalTimeSec value.
        JSONObject first = ApiStub.get("api/website?web=portal.torrelia.example&stamp=H").getJSONObject("message")
                .getJSONArray("locations").getJSONObject(0).getJSONArray("aggregation").getJSONObject(0);
        // The 0.001 tolerance covers rounding, since an Entry stores y as a float.
        assertEquals(first.getDouble("totalTimeSec"), totalTimes(graph).get(0).getY(), 0.001);

        // A copy of the first entry with its time set to JSON null.
        JSONObject broken = new JSONObject(first.toString()).put("totalTimeSec", JSONObject.NULL);
        // Builds a two-entry answer and feeds it through the screen's own callback with the
        // GETgraphs tag.
        String response = "{\"message\":{\"locations\":[{\"aggregation\":[" + first + "," + broken + "]}]}}";
        ((IServiceResult) ReflectionHelpers.getField(graph, "iServiceResult")).notifySuccess("GETgraphs", response);
        // Only the valid entry is plotted, so the entry without a number is left out of the line
        // entirely.
        assertEquals(1, totalTimes(graph).size());
    }
}
