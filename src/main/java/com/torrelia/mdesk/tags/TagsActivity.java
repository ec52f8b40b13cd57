/*
 * Full-screen list of tags fetched from the server. onCreate sets up the views, builds the shared
 * IServiceResult callback and then calls calltags(). When that request succeeds, the JSON
 * "message" array is parsed with Gson, saved through TagsController and read back from it to fill
 * the list; otherwise an empty-state text is shown. onTagSelect and changeTagStatus post add or
 * remove requests through the same callback. onMoreSelect copies a selected Realm-backed tag into
 * plain detail objects for DeviceTypeDetailActivity. pDialog is shown before each request and
 * dismissed in the callbacks.
 */
package com.torrelia.mdesk.tags;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.devices.DeviceTypeDetailActivity;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.DeviceServiceMore;
import com.torrelia.mdesk.devices.model.Inventory;
import com.torrelia.mdesk.devices.model.InventoryMore;
import com.torrelia.mdesk.devices.model.InventoryType;
import com.torrelia.mdesk.devices.model.ServiceEntry;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.tags.adapter.TagDetailAdapter;
import com.torrelia.mdesk.tags.db.TagsController;
import com.torrelia.mdesk.tags.models.Tagsmodels;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TagsActivity extends AppCompatActivity {


    private static final String TAG = TagsActivity.class.getName();

    /**
     * This must be built by initVolleyCallback() before any ServiceHelper is created, because
     * calltags and changeTagStatus pass it to the helper.
     */
    public IServiceResult iServiceResult;
    public ServiceHelper serviceHelper;
    public ProgressDialog pDialog;

    ImageView imgback;
    TagDetailAdapter adapter;
    ListView list_tags;
    TextView txt_tags;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the framework rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tags);
        // The dialog is created before any request so that calltags can show it.
        pDialog = Utils.getDialog(this);

        imgback = findViewById(R.id.imgback);
        txt_tags = findViewById(R.id.txt_tags);
        list_tags = findViewById(R.id.list_tags);


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The callback is created before calltags() so the helper receives a non-null listener.
        initVolleyCallback();

        calltags();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void calltags() {

        pDialog.show();
        // The base address comes from stored preferences and the path from UrlConstants.
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.taggetall;

        // A new helper is created for each request; the field keeps only the latest one.
        serviceHelper = new ServiceHelper(iServiceResult, this);
        // "GETtags" is the request type that comes back to the callback, and notifySuccess matches
        // it there.
        serviceHelper.getData("GETtags", url, null, false);

    }


    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + response);
                // The dialog is dismissed on every success, before the request type is checked.
                Utils.cancelDialog(pDialog);
                if (requestType.equalsIgnoreCase("GETtags")) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            try {


                                // getJSONArray throws if "message" is missing or is not an array.
                                // The inner catch then swallows the error and leaves the list
                                // views as they were.
                                String result = jsonObject.getJSONArray("message").toString();
                                ArrayList<Tagsmodels> tags = new ArrayList<>();

                                Log.d(TAG, "Volley JSON result" + result);
                                // An empty array still serialises as "[]", which has length 2, so
                                // this check passes. Gson then yields an empty list, which falls
                                // through to the empty-state branch below.
                                if (result.length() > 0) {
                                    Type tagList = new TypeToken<List<Tagsmodels>>() {
                                    }.getType();

                                    if (result != null) {
                                        tags.addAll(new Gson().<ArrayList<Tagsmodels>>fromJson(result, tagList));

                                    }
                                }
                                if (tags.size() > 0) {

                                    // Tags are stored first and the list is then rebuilt from the
                                    // stored copy. The adapter therefore shows whatever
                                    // TagsController returns, not the raw response.
                                    TagsController.with(TagsActivity.this).createAlltags(tags);
                                    final ArrayList<Tagsmodels> tagsmodelsArrayList = new ArrayList<>();
                                    tagsmodelsArrayList.addAll(TagsController.with(TagsActivity.this).getAlltags());
                                    if (tagsmodelsArrayList.size() > 0) {
                                        list_tags.setVisibility(View.VISIBLE);
                                        txt_tags.setVisibility(View.GONE);

                                        // The rows reuse the device detail row layout.
                                        adapter = new TagDetailAdapter(TagsActivity.this, R.layout.layout_device_detail, tagsmodelsArrayList);
                                        list_tags.setAdapter(adapter);
                                    } else {

                                        list_tags.setVisibility(View.GONE);
                                        txt_tags.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // When the server returns no tags, the list is hidden and the
                                    // empty-state text is shown instead.
                                    list_tags.setVisibility(View.GONE);
                                    txt_tags.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any request type other than GETtags lands here and fetches all tags again.
                    calltags();
                }


            }

            @Override
            public void notifyError(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + response);
                Utils.cancelDialog(pDialog);

                // This default text is kept when the error body is null, is not JSON or has no
                // "message" field.
                String errorMessage = "Sorry! Try after sometime or check your internet connectivity";
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString throws if "message" is absent, so errorMessage keeps the
                        // default set above.
                        errorMessage = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Every error is shown in an alert titled with the app name.
                AppDialogs.showAlertDialog(TagsActivity.this, getResources().getString(R.string.app_name), errorMessage);
            }

            @Override
            public void onRequestComplete(String requestType) {
                // The dialog is also dismissed here, in addition to the dismissals in both notify
                // methods.
                Utils.cancelDialog(pDialog);
            }
        };
    }

    public void onMoreSelect(Tagsmodels selectedDevice) {

        // The Realm-backed tag is copied field by field into plain detail objects, which are
        // placed in the Intent at the end.
        DeviceMoreDetail detailNormal = new DeviceMoreDetail();
        detailNormal.setRegion(selectedDevice.getRegion());
        detailNormal.setAvailability(selectedDevice.getAvailability());
        detailNormal.setDescription(selectedDevice.getDescription());
        detailNormal.setDevice_status(selectedDevice.getDevice_status());
        detailNormal.setDevice_type(selectedDevice.getDevice_type());
        detailNormal.setDomainName(selectedDevice.getDomainName());

        InventoryMore inventoryMore = new InventoryMore();

        ArrayList<InventoryType> inventoryTypes = new ArrayList<>();
        // LinkedHashMap keeps the entries in the order the fields are visited, so the category
        // rows appear in that same order.
        Map<String, String> inventoryMap = new LinkedHashMap<>();

        Inventory inventoryObj = selectedDevice.getInventory();
        if (inventoryObj != null) {
            // Collect every non-empty inventory field by name via reflection
            for (Field field : Inventory.class.getDeclaredFields()) {
                // Fields declared private must be made accessible before get(). Without that, get
                // throws IllegalAccessException, which is caught below, and the field is skipped.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                try {
                    // A field is kept only if its value is non-null and its toString() is
                    // non-empty; its name becomes the key and that text becomes the value. For
                    // example, a field named x that holds "8" becomes the entry x -> "8".
                    if (field != null && field.get(selectedDevice.getInventory()) != null && !field.get(selectedDevice.getInventory()).toString().isEmpty()) {
                        inventoryMap.put(field.getName(), field.get(selectedDevice.getInventory()).toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each entry becomes one category/value row. If the inventory is null or has no usable
        // fields, an empty list is still set on inventoryMore.
        if (inventoryMap.size() > 0) {
            Iterator it = inventoryMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                InventoryType inventoryType = new InventoryType();
                inventoryType.setCategory(pair.getKey().toString());
                inventoryType.setValues(pair.getValue().toString());
                inventoryTypes.add(inventoryType);
            }
        }
        inventoryMore.setInventoryMap(inventoryTypes);
        detailNormal.setInventory(inventoryMore);


        detailNormal.setMaintenance(selectedDevice.isMaintenance());
        detailNormal.setTag(selectedDevice.getTag());
        detailNormal.setHostName(selectedDevice.getHostName());
        detailNormal.setNotes(selectedDevice.getNotes());
        detailNormal.setOs_type(selectedDevice.getOs_type());

        DeviceServiceMore serviceMore = new DeviceServiceMore();
        ArrayList<ServiceEntry> arrLst = new ArrayList<>();

        // Each service becomes one ServiceEntry, and its type rows are copied by
        // convertRealListToNormal. With no services, an empty list is still set.
        if (selectedDevice.getServices() != null && selectedDevice.getServices().size() > 0) {
            for (int i = 0; i < selectedDevice.getServices().size(); i++) {
                ArrayList<ServiceTypeDetail> arrLstServiceTypes = new ArrayList<>();
                ServiceEntry serviceEntry = new ServiceEntry();
                DeviceService service = selectedDevice.getServices().get(i);
                serviceEntry.setService_name(service.getService_name());
                arrLstServiceTypes.addAll(convertRealListToNormal(service.getServiceMap()));
                serviceEntry.setServiceMap(arrLstServiceTypes);

                arrLst.add(serviceEntry);
            }
        }
        serviceMore.setServiceMap(arrLst);
        detailNormal.setServices(serviceMore);


        Intent intent = new Intent(TagsActivity.this, DeviceTypeDetailActivity.class);
        intent.putExtra("Detail", detailNormal);
        startActivity(intent);
    }

    /**
     * isAddTag chooses between the add and remove endpoints; a JSONException while building the
     * body stops the method before any request is sent.
     */
    public void onTagSelect(Tagsmodels selectedDevice, boolean isAddTag) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "tag");
            JSONObject elementObj = new JSONObject();
            elementObj.put("hostName", selectedDevice.getHostName());
            jsonObject.put("element", elementObj);
            changeTagStatus(jsonObject, isAddTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void changeTagStatus(JSONObject jsonObject, boolean isTaggedAdd) {
        // Payload: {"type": "tag", "element": {"hostName": ...}}


        pDialog.show();

        String url;
        // isTaggedAdd chooses the endpoint; both URLs share the stored base address.
        if (isTaggedAdd) {
            url = SharedPreferenceUtil.getapitype() + UrlConstants.ADD_TAG;
        } else {
            url = SharedPreferenceUtil.getapitype() + UrlConstants.REMOVE_TAG;
        }

        serviceHelper = new ServiceHelper(iServiceResult, this);
        // A successful POSTTAG reaches the else branch in notifySuccess, which calls calltags()
        // again and shows the dialog a second time.
        serviceHelper.postData("POSTTAG", url, jsonObject, false, true);
    }

    /**
     * Copies each Realm ServiceType into a plain ServiceTypeDetail, field by field. A null or
     * empty input returns an empty list, never null.
     */
    private ArrayList<ServiceTypeDetail> convertRealListToNormal(RealmList<ServiceType> realmList) {
        ArrayList<ServiceTypeDetail> arrList = new ArrayList<>();
        if (realmList != null && realmList.size() > 0) {
            for (int i = 0; i < realmList.size(); i++) {
                ServiceType type = realmList.get(i);
                ServiceTypeDetail typeDetail = new ServiceTypeDetail();
                typeDetail.setService_type(type.getService_type());
                typeDetail.setServiceDesc(type.getServiceDesc());
                typeDetail.setServiceKey(type.getServiceKey());
                typeDetail.setServicePortNo(type.getServicePortNo());
                typeDetail.setServiceStatus(type.getServiceStatus());
                arrList.add(typeDetail);
            }
        }
        return arrList;
    }
}
