/*
 * Shows the streams of one domain in two linked views: a horizontal, snapping carousel of app
 * entries and, below it, a list of the streams for whichever entry is selected. onCreate reads the
 * domain name from the launching intent, and populateapps loads that domain's entries through
 * AppsController as Realm results. setAppnameListAdapter then builds the carousel and selects
 * entry 0. Each selection stores the entry's app name in appname and calls populateData, which
 * queries the streams for that app and domain. Tapping a stream opens FfmpegActivity with the
 * stream's URL.
 */
package com.torrelia.mdesk.applications;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.adapter.AppnameListAdapter;
import com.torrelia.mdesk.applications.adapter.AppsAdapter;
import com.torrelia.mdesk.applications.adapter.StreamlistAdapter;
import com.torrelia.mdesk.applications.db.AppsController;
import com.torrelia.mdesk.applications.model.Streammodels;
import com.torrelia.mdesk.utils.ListUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

public class AllStreamActivity extends AppCompatActivity {

    private static final String TAG = AllStreamActivity.class.getName();

    RecyclerView coverFlow;
    StreamlistAdapter streamlistAdapter;
    /**
     * Replaced in onCreate by the "domainname" intent extra before populateapps runs its query.
     */
    String domainname="wowza";
    /**
     * Empty until an entry is selected; populateData sends it with domainname to getAllstreamapps.
     */
    String appname="";

    /**
     * Carousel data, the entries of the current domain; carousel positions are reduced modulo its
     * size to index it.
     */
    ArrayList<Streammodels> liststream=new ArrayList<>();
    /**
     * Streams of the selected entry; the list click handler indexes it by the clicked row
     * position.
     */
    ArrayList<Streammodels> liststreamapps=new ArrayList<>();

    RecyclerView.LayoutManager mLayoutManager;
    ListView streamlist;
    ImageView imgback;
    TextView lblTitle;
    LinearLayout lay_notavailable;
    private AppnameListAdapter appnameListAdapter;
    private AppsAdapter appsAdapter;
    /**
     * Index into liststream of the selected entry; its value at adapter creation is passed to
     * AppnameListAdapter.
     */
    int selectedPostion=0;
    /**
     * Screen size in pixels, read in onCreate; populateData and setAppnameListAdapter derive item
     * sizes from it.
     */
    int height=0;
    int width=0;

    ScrollView scrollView1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allstreams);

        // The metrics are read before populateapps, because the adapters built from it take sizes
        // computed from width and height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        lay_notavailable=findViewById(R.id.lay_notavailable);
        streamlist=findViewById(R.id.streamlist);
        coverFlow=findViewById(R.id.coverflow);

        scrollView1=findViewById(R.id.scrollView1);

        coverFlow.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        coverFlow.setLayoutManager(mLayoutManager);

        imgback=findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lblTitle=findViewById(R.id.lblTitle);

        // If reading the extra throws, the trace is printed and the title stays at its layout
        // value.
        try {
            Intent intent=getIntent();
            domainname=intent.getStringExtra("domainname");

            lblTitle.setText(domainname);
        } catch (Exception e) {
            e.printStackTrace();
        }


        populateapps();

        streamlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // On an empty stream list a click does nothing instead of indexing past the end.
                if(liststreamapps.size()>0){
                    String filepath=liststreamapps.get(position).getStreamUrl();

                    Intent intent=new Intent(AllStreamActivity.this,FfmpegActivity.class);
                    // FfmpegActivity receives the stream URL under the key "mFilePath".
                    intent.putExtra("mFilePath",filepath);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish after super ends the activity even if a back callback handled the press.
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces liststream with the domain's entries, then either builds the carousel or, with no
     * entries, shows the not-available panel and hides the stream list.
     */
    private void populateapps() {
        RealmResults<Streammodels> realmResults = AppsController.with(this).getAllstream(domainname);
        liststream.clear();
        liststream.addAll(realmResults);

        if(liststream!=null&&liststream.size()>0){
            setAppnameListAdapter();
        }else{
            lay_notavailable.setVisibility(View.VISIBLE);
            streamlist.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the streams for the current appname and domainname into liststreamapps. With results,
     * it shows the list and sets a new adapter. With none, it shows the not-available panel
     * instead, so a selection that has no streams hides the previous entry's streams.
     */
    private void populateData() {
        RealmResults<Streammodels> realmResults = AppsController.with(this).getAllstreamapps(appname,domainname);
        liststreamapps.clear();
        liststreamapps.addAll(realmResults);


        if(liststreamapps.size()>0){
            lay_notavailable.setVisibility(View.GONE);
            streamlist.setVisibility(View.VISIBLE);
            try {
                // Each stream item is half the screen wide and a quarter high, e.g. 540 by 480 on
                // a 1080 by 1920 display.
                int w=width/2;
                int h=height/4;
                streamlistAdapter=new StreamlistAdapter(AllStreamActivity.this,liststreamapps,w,h);
                streamlist.setAdapter(streamlistAdapter);
                // Called after setAdapter so it works on the adapter that holds the new streams.
                ListUtils.setDynamicHeight(streamlist);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            lay_notavailable.setVisibility(View.VISIBLE);
            streamlist.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the carousel adapter with the item width and a value of half that width, attaches a
     * snap helper, and arranges the first selection. With more than one entry, the carousel starts
     * far along the list and a scroll listener later updates the selection. With a single entry,
     * entry 0 is selected at once.
     */
    private void setAppnameListAdapter() {

        // Subtracting the floored half gives the rounded-up half: width 1081 gives w 541 and p
        // 270.
        int w=width-width/2;
        int p=w/2;

        appnameListAdapter = new AppnameListAdapter(AllStreamActivity.this,liststream,selectedPostion,w,p);
        coverFlow.setAdapter(appnameListAdapter);
        // LinearSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so any previous one is cleared first.
        coverFlow.setOnFlingListener(null);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(coverFlow);

        if(liststream.size()>1){
            // Starting at size times 50 leaves room to scroll both ways. With 4 entries poss is
            // 200, and 200 % 4 is 0, the first entry.
            int poss=liststream.size()*50;
            coverFlow.scrollToPosition(poss-1);

            // The 50 ms delay lets the jump to poss - 1 take effect before the smooth scroll to
            // poss, which then selects entry 0 and loads its streams.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    coverFlow.smoothScrollToPosition(poss);

                    appnameListAdapter.changeSelectionItem(0);
                    selectedPostion=0;

                    try {

                        Streammodels streammodels= liststream.get(0);
                        appname=streammodels.getAppName();
                        populateData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },50);

            // The idle listener is registered only after 2000 ms, so scroll state changes in that
            // window, including the opening smooth scroll, trigger no selection or reload.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverFlow.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                                // The item after the first visible one is taken as selected,
                                // reduced modulo the entry count. With 4 entries and first visible
                                // position 199, num is 200 % 4 = 0, matching the initial
                                // selection.
                                int num = (((LinearLayoutManager) coverFlow.getLayoutManager()).findFirstVisibleItemPosition() + 1) % liststream.size();

                                appnameListAdapter.changeSelectionItem(num);
                                selectedPostion=num;

                                try {

                                    Streammodels streammodels= liststream.get(num);
                                    appname=streammodels.getAppName();
                                    populateData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    });
                }
            },2000);

        }else{
            // A single entry gets no offset scroll and no listener; it is selected and loaded
            // immediately.
            appnameListAdapter.changeSelectionItem(0);
            selectedPostion=0;

            try {

                Streammodels streammodels= liststream.get(0);
                appname=streammodels.getAppName();
                populateData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns whether any part of the view is visible on screen; getLocalVisibleRect writes the
     * view's visible area into the rect it is given.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView1.getHitRect(scrollBounds);
        if (view.getLocalVisibleRect(scrollBounds)) {
            return true;
        }
        return false;
    }


}
