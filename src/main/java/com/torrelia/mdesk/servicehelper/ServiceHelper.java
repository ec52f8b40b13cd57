/*
 * Builds each request URL through Utils.encodedUrl and may append paging or status query
 * parameters. It then hands a StringRequest to a process-wide queue, which the first construction
 * creates from the application context. Every public method funnels into send, which attaches the
 * JSON body and routes both outcomes to the caller's IServiceResult.
 */
package com.torrelia.mdesk.servicehelper;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.utils.Utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends the app's API requests through one Volley queue and reports each answer to its
 * IServiceResult: notifySuccess on a 2xx answer, notifyError with the error body (null when
 * nothing came back), then onRequestComplete.
 */
public class ServiceHelper {

    /**
     * Shared by all instances and built once from the application context, so the queue does not
     * keep an activity alive.
     */
    private static RequestQueue requestQueue;

    private final IServiceResult serviceResult;

    public ServiceHelper(IServiceResult serviceResult, Context context) {
        this.serviceResult = serviceResult;
        // Locking on the class stops two helpers created on different threads from each building a
        // queue.
        synchronized (ServiceHelper.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public void getData(String requestType, String url, JSONObject body, boolean isNeedAuth) {
        send(requestType, Request.Method.GET, Utils.encodedUrl(url, isNeedAuth), body);
    }

    public void getData(String requestType, String url, JSONObject body, boolean isNeedAuth, boolean isNeedToken) {
        send(requestType, Request.Method.GET, Utils.encodedUrl(url, isNeedAuth, isNeedToken), body);
    }

    public void getData(String requestType, String url, JSONObject body, boolean isNeedAuth, int start, int end) {
        // The parameters are joined with &, so the URL from encodedUrl must already carry a query
        // part; start 0 and end 20 append &start=0&end=20.
        send(requestType, Request.Method.GET, Utils.encodedUrl(url, isNeedAuth) + "&start=" + start + "&end=" + end, body);
    }

    public void getData(String requestType, String url, String web, int time, String stamp) {
        send(requestType, Request.Method.GET, Utils.encodedUrl(url, web, time, stamp), null);
    }

    /**
     * Same as the start/end form, but sends length instead of end, e.g. start 20 and length 10
     * append &start=20&length=10.
     */
    public void getDatapagination(String requestType, String url, JSONObject body, boolean isNeedAuth, int start, int length) {
        send(requestType, Request.Method.GET, Utils.encodedUrl(url, isNeedAuth) + "&start=" + start + "&length=" + length, body);
    }

    public void postData(String requestType, String url, JSONObject body, boolean isNeedAuth) {
        send(requestType, Request.Method.POST, Utils.encodedUrl(url, isNeedAuth), body);
    }

    public void postData(String requestType, String url, JSONObject body, boolean isNeedAuth, boolean isNeedToken) {
        send(requestType, Request.Method.POST, Utils.encodedUrl(url, isNeedAuth, isNeedToken), body);
    }

    /**
     * status is appended as given; the only escaping is the space replacement in send.
     */
    public void postDatascheduler(String requestType, String url, boolean isNeedAuth, boolean isNeedToken, String status) {
        send(requestType, Request.Method.POST, Utils.encodedUrl(url, isNeedAuth, isNeedToken) + "&status=" + status, null);
    }

    private void send(final String requestType, int method, String url, final JSONObject body) {
        // Only spaces are escaped, as %20; any other reserved character must already be encoded in
        // the URL.
        StringRequest request = new StringRequest(method, url.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                serviceResult.notifySuccess(requestType, response);
                serviceResult.onRequestComplete(requestType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorBody stays null for timeouts and connection failures, where Volley has no
                // network response.
                String errorBody = null;
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }
                // onRequestComplete follows notifyError just as it follows notifySuccess, so a
                // caller can end its loading state in one place for both paths.
                serviceResult.notifyError(requestType, errorBody);
                serviceResult.onRequestComplete(requestType);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // The JSON content type is declared for every method, even when the body is null.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        // Caching is off, so every call goes to the server instead of returning a stored answer.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
