/*
 * Feeds an AdapterView with stream tiles. Each tile shows the stream name, protocol type, a
 * thumbnail loaded through Utils.displayImage, and a red or green line for the stream status. The
 * constructor takes the tile width and height; a new row sizes its bottom bar to the full width
 * and half the height, and its image to the full height. An empty list still yields one row,
 * inflated and sized but left without data. Rows are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.torrelia.mdesk.applications.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.model.Streammodels;
import com.torrelia.mdesk.utils.Utils;

import java.util.ArrayList;

public class StreamlistAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Streammodels> data;
    /**
     * Static, so each new StreamlistAdapter overwrites the inflater shared by all instances with
     * one from its own activity.
     */
    private static LayoutInflater inflater = null;
    Context mContext;
    Streammodels tempValues = null;
    int index = 0;
    public int secondheight=0, itemwidth=0;


    public StreamlistAdapter(Activity activity, ArrayList<Streammodels> data,int width,int height) {


        /********** Take passed values **********/
        this.activity = activity;
        this.data = data;


        /***********  Layout inflater for the row layout ***********/
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = this.activity.getApplicationContext();
        this.itemwidth=width;
        this.secondheight=height;


    }

    /**
     * Returns 1 for an empty list so one placeholder row is drawn; getView checks data.size() and
     * leaves that row without text or image.
     */
    public int getCount() {

        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    @Override
    public Streammodels getItem(int position) {


        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView streamname;
        public TextView prototype;
        public ImageView imageview;
        public View lineViewgreen;
        public View lineViewred;
        public LinearLayout linearlayout;

    }


    public View getView(int position, View convertView, ViewGroup parent) {


        View vi = convertView;
        ViewHolder holder;

        // Sizing happens only when a row is inflated. Reused views keep the sizes they were
        // created with, so a later change to itemwidth or secondheight affects only new rows.
        if (convertView == null) {

            /********** Inflate apps_stream_list_item.xml for each row ***********/
            vi = inflater.inflate(R.layout.apps_stream_list_item, null);

            /****** View Holder Object to contain apps_stream_list_item.xml elements ******/

            holder = new ViewHolder();
            holder.streamname = (TextView) vi.findViewById(R.id.streamname);
            holder.prototype = (TextView) vi.findViewById(R.id.prototype);
            holder.imageview = (ImageView) vi.findViewById(R.id.imageview);
            holder.linearlayout = (LinearLayout) vi.findViewById(R.id.linearlayout);
            holder.lineViewgreen = vi.findViewById(R.id.lineViewgreen);
            holder.lineViewred = vi.findViewById(R.id.lineViewred);
            // With width 300 and height 200, this gives a 300 by 100 bar pinned to the bottom-left
            // of the row, over an image 200 tall.
            RelativeLayout.LayoutParams firstRowParams = new RelativeLayout.LayoutParams(itemwidth, secondheight/2);
            firstRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            firstRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.linearlayout.setLayoutParams(firstRowParams);
            // Sets the height on the image's existing layout params instead of replacing them, so
            // the width and rules from the XML stay.
            holder.imageview.getLayoutParams().height=secondheight;


            /************  Set holder with LayoutInflater ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Skipped for the placeholder row of an empty list.
        if (data.size() > 0) {
            /***** Get each Model object from Arraylist ********/
            tempValues = data.get(position);

            final String streamname = tempValues.getStreamName();
            final String prototype = tempValues.getAppProtoType();
            final String image = tempValues.getImageUrl();
            final String streamStatus = tempValues.getStreamStatus();


            /************  Set Model values in Holder elements ***********/

            holder.streamname.setText(streamname);
            holder.prototype.setText(prototype);


            Utils.displayImage(holder.imageview, image);

            // A status of "0", ignoring case, shows the red line and hides the green; any other
            // value shows green. Both are set every time, so a reused row drops its previous
            // state.
            if (streamStatus.equalsIgnoreCase("0")) {
                holder.lineViewred.setVisibility(View.VISIBLE);
                holder.lineViewgreen.setVisibility(View.GONE);
            } else {
                holder.lineViewred.setVisibility(View.GONE);
                holder.lineViewgreen.setVisibility(View.VISIBLE);
            }



        }
        return vi;
    }


}
