/*
 * Lets the user move devices between an available list and a selected list, with the selection
 * kept in the database through DevicesController rather than in memory. Each click writes a status
 * for one hostname or for all rows, then populatedata reloads both lists from the controller and
 * rebuilds their adapters, so the screen follows stored state. A search box narrows the available
 * list by hostname substring. Done writes "Active" when something is selected; cancel, the
 * on-screen back and the system back write "Deselect" before leaving.
 */
package com.torrelia.mdesk.maintenance;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.maintenance.adapter.CustomAdapterdevices;
import com.torrelia.mdesk.maintenance.adapter.CustomAdapterdevicesselected;
import com.torrelia.mdesk.maintenance.db.DevicesController;
import com.torrelia.mdesk.maintenance.models.Devicemodel;
import com.torrelia.mdesk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Locale;

public class Adddevices extends AppCompatActivity {

    ImageView imgback, img_removeall, img_selectall;
    TextView txt_available, txt_selected, txt_done, txt_cancel;
    ListView list_available, list_selected;
    CustomAdapterdevices adapter;
    CustomAdapterdevicesselected adapterselected;
    EditText edt_devicesearch;
    /**
     * Available devices as currently shown, possibly narrowed by the search; click positions in
     * list_available index into this list.
     */
    ArrayList<Devicemodel> listmain = new ArrayList<>();
    /**
     * Unfiltered copy of the available devices, the source the search filters from.
     */
    ArrayList<Devicemodel> listmain_original = new ArrayList<>();
    /**
     * Every device, used only to decide at startup whether there is anything to pick.
     */
    ArrayList<Devicemodel> listdevices = new ArrayList<>();
    ArrayList<Devicemodel> listselected = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adddevices);
        imgback = (ImageView) findViewById(R.id.imgback);
        img_removeall = (ImageView) findViewById(R.id.img_removeall);
        img_selectall = (ImageView) findViewById(R.id.img_selectall);
        txt_available = (TextView) findViewById(R.id.txt_available);
        txt_selected = (TextView) findViewById(R.id.txt_selected);
        txt_done = (TextView) findViewById(R.id.txt_done);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        edt_devicesearch = (EditText) findViewById(R.id.edt_devicesearch);
        list_available = (ListView) findViewById(R.id.list_available);
        list_selected = (ListView) findViewById(R.id.list_selected);
        listmain.clear();
        listselected.clear();
        listdevices.clear();
        listmain_original.clear();
        // Initial load; populatedata repeats these reads on every refresh.
        listmain.addAll(DevicesController.with(Adddevices.this).getitemdeactive());
        listmain_original.addAll(DevicesController.with(Adddevices.this).getitemdeactive());
        listselected.addAll(DevicesController.with(Adddevices.this).getitemactivetemp());
        listdevices.addAll(DevicesController.with(Adddevices.this).getitem());
        // With no device at all the screen shows a toast and leaves, but onCreate does not return
        // here, so the listeners below are still attached.
        if (listdevices.size() > 0) {
            populatedata();
        } else {
            Toast.makeText(Adddevices.this, "No device Available", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
        list_available.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is built from listmain, including its filtered form, so position
                // maps to the tapped row: with a filter leaving hosts [b, d], tapping row 1 sends
                // d.
                String hostname = listmain.get(position).getHostname();
                DevicesController.with(Adddevices.this).update(hostname, "temp");
                populatedata();
            }
        });


        list_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same mapping for the selected list, whose adapter is built from listselected.
                String hostname = listselected.get(position).getHostname();
                DevicesController.with(Adddevices.this).update(hostname, "Deselect");
                populatedata();
            }

        });


        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done needs at least one selected device; updatetep("Active") runs first, and the
                // updatetep("Deselect") inside onBackPressed comes after it.
                if (listselected.size() > 0) {
                    DevicesController.with(Adddevices.this).updatetep("Active");
                    onBackPressed();
                } else {
                    Toast.makeText(Adddevices.this, "Select a Device to proceed", Toast.LENGTH_LONG).show();
                }
            }
        });


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevicesController.with(Adddevices.this).updatetep("Deselect");
                onBackPressed();

            }
        });

        img_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bulk status write followed by a full reload of both lists.
                DevicesController.with(Adddevices.this).updatetall("temp");
                populatedata();

            }
        });

        img_removeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevicesController.with(Adddevices.this).updatetall("Deselect");
                populatedata();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevicesController.with(Adddevices.this).updatetep("Deselect");
                onBackPressed();

            }
        });

        edt_devicesearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, which holds the same text; an empty box goes back
                // to the full list through populatedata.
                String search = edt_devicesearch.getText().toString();
                if (!search.equals("") && !search.equals(null)) {
                    setnewadapteritem();
                } else {
                    populatedata();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The system back leaves as the on-screen back does: devices picked here and not
        // confirmed with Done go back to the available list.
        DevicesController.with(Adddevices.this).updatetep("Deselect");
        super.onBackPressed();
    }

    private void setnewadapteritem() {
        listmain.clear();
        // Matching is case-insensitive because both the filter and each hostname are lowercased
        // with the default locale, and it is a substring test: "ab" matches "LAB-01".
        String filter = edt_devicesearch.getText().toString().toLowerCase(Locale.getDefault());
        if (filter.equals(null)){
            populatedata();
        }else {
            for (int i = 0; i < listmain_original.size(); i++) {
                if (listmain_original.get(i).getHostname().toLowerCase(Locale.getDefault()).contains(filter)) {
                    listmain.add(listmain_original.get(i));
                }
            }
        }

        // With 5 available devices and 2 matches the label reads "Filtered : 2 / 5".
        txt_available.setText("Filtered : " + listmain.size() +" / " + listmain_original.size());
        if (listmain.size() > 0) {
            list_available.setVisibility(View.VISIBLE);
            adapter = new CustomAdapterdevices(Adddevices.this, listmain);
            list_available.setAdapter(adapter);
            ListUtils.setDynamicHeight(list_available);
        } else {
            // No match hides the list; populatedata shows it again once the search is cleared.
            list_available.setVisibility(View.GONE);
        }

    }


    /**
     * Reloads the selected and available lists from the controller on each call, so any status
     * write made just before is reflected. The selected list is hidden when empty. When search
     * text is present, it hands over to setnewadapteritem, which filters the freshly loaded
     * listmain_original, so a tap made during a search keeps the filter on screen.
     */
    public void populatedata() {
        listselected.clear();
        listmain.clear();
        listmain_original.clear();
        listselected.addAll(DevicesController.with(Adddevices.this).getitemactivetemp());
        listmain.addAll(DevicesController.with(Adddevices.this).getitemdeactive());
        listmain_original.addAll(DevicesController.with(Adddevices.this).getitemdeactive());
        txt_selected.setText("Selected : " + listselected.size());
        if (listselected.size() > 0) {
            list_selected.setVisibility(View.VISIBLE);
            adapterselected = new CustomAdapterdevicesselected(Adddevices.this, listselected);
            list_selected.setAdapter(adapterselected);
            ListUtils.setDynamicHeight(list_selected);
        } else {
            list_selected.setVisibility(View.GONE);
        }

        if (edt_devicesearch.getText().toString().isEmpty()){
            txt_available.setText("Available : " + listmain.size());
            // A search without matches may have hidden the list
            list_available.setVisibility(View.VISIBLE);
            adapter = new CustomAdapterdevices(Adddevices.this, listmain);
            list_available.setAdapter(adapter);
            ListUtils.setDynamicHeight(list_available);
        }else {
            setnewadapteritem();
        }

        // Remove-all appears only with more than one selected device; with exactly one, tapping
        // that row does the same job.
        if (listselected.size() > 1) {
            img_removeall.setVisibility(View.VISIBLE);
        } else {
            img_removeall.setVisibility(View.GONE);
        }
        // listmain is the filtered list while a search is active, so select-all visibility follows
        // the number of matches, e.g. a search with one match hides it.
        if (listmain.size() > 1) {
            img_selectall.setVisibility(View.VISIBLE);
        } else {
            img_selectall.setVisibility(View.GONE);
        }

    }


}
