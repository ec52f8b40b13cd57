/*
 * Static helpers for an Android client. Three overloads build GET URLs by appending a query string
 * made from credentials and tokens read from SharedPreferenceUtil. The other helpers cover a modal
 * loading dialog, drawable tinting, a connectivity check, token clearing, cached image loading,
 * icon lookup for device and service types, back-stack popping and a running-service check. The
 * URL builders keep no state of their own; each reads the stored values at call time, so it
 * reflects whatever was last saved there. Credentials end up in the returned string, while only
 * the base URL goes to the log.
 */
package com.torrelia.mdesk.utils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.torrelia.mdesk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

    /**
     * Builds url + "?" + query. With isNeedAuth true the query is userid, pwd and deviceToken,
     * each key and value URL-encoded in insertion order, which the LinkedHashMap keeps. With
     * isNeedAuth false the map stays empty, so the loop adds nothing and userid and token are
     * appended afterwards; e.g. userid 7 and token abc give url + "?userid=7&token=abc".
     */
    public static String encodedUrl(String url, boolean isNeedAuth) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        byte[] newPassword = new byte[0];
        try {
            newPassword = SharedPreferenceUtil.getPASSWORD().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT ends its output with a newline, so after URL-encoding the pwd value
        // carries a trailing %0A.
        String encode = Base64.encodeToString(newPassword, Base64.DEFAULT);
        if(isNeedAuth){
            map.put("userid",SharedPreferenceUtil.getUserId());
            // The server receives the password in the query as the literal prefix Basic_ followed
            // by its Base64 form, not as an HTTP header.
            map.put("pwd","Basic_"+encode);

            map.put("deviceToken", SharedPreferenceUtil.getDeviceToken());


        }

        StringBuilder bodyBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // The separator goes before every pair but the first, so the encoded part never
                // starts or ends with &.
                if (bodyBuilder.length() != 0)
                    bodyBuilder.append('&');
                bodyBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            // Here values are not passed through URLEncoder; they reach the query exactly as
            // stored.
            if(!isNeedAuth){

                    bodyBuilder.append("userid=");
                    bodyBuilder.append(SharedPreferenceUtil.getUserId());
                    bodyBuilder.append("&");

                    bodyBuilder.append("token=");
                    bodyBuilder.append(SharedPreferenceUtil.getLoginToken());
            }
        } catch (UnsupportedEncodingException e) {

        }
        String encoded = url + "?" + bodyBuilder.toString();
        // the query holds credentials, so only the base URL is logged
        Log.d("URL Encoded",url);
        return encoded;
    }

    /**
     * Same as the two-argument form, with one more case: when isNeedAuth is false and isNeedToken
     * is true, deviceToken is appended after userid and token. isNeedToken has no effect when
     * isNeedAuth is true, because the map already carries deviceToken then.
     */
    public static String encodedUrl(String url, boolean isNeedAuth, boolean isNeedToken) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        byte[] newPassword = new byte[0];
        try {
            newPassword = SharedPreferenceUtil.getPASSWORD().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encode = Base64.encodeToString(newPassword, Base64.DEFAULT);
        if(isNeedAuth){
            map.put("userid",SharedPreferenceUtil.getUserId());
            map.put("pwd","Basic_"+encode);

            map.put("deviceToken", SharedPreferenceUtil.getDeviceToken());


        }

        StringBuilder bodyBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (bodyBuilder.length() != 0)
                    bodyBuilder.append('&');
                bodyBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            // The combined condition must be tested before the plain !isNeedAuth branch, or the
            // deviceToken case would never be reached. Example: false, true gives
            // userid=7&token=abc&deviceToken=xyz; false, false gives userid=7&token=abc.
            if(!isNeedAuth && isNeedToken){

                bodyBuilder.append("userid=");
                bodyBuilder.append(SharedPreferenceUtil.getUserId());
                bodyBuilder.append("&");

                bodyBuilder.append("token=");
                bodyBuilder.append(SharedPreferenceUtil.getLoginToken());
                bodyBuilder.append("&");

                bodyBuilder.append("deviceToken=");
                bodyBuilder.append(SharedPreferenceUtil.getDeviceToken());

            }else if (!isNeedAuth) {
                bodyBuilder.append("userid=");
                bodyBuilder.append(SharedPreferenceUtil.getUserId());
                bodyBuilder.append("&");

                bodyBuilder.append("token=");
                bodyBuilder.append(SharedPreferenceUtil.getLoginToken());

            }
        } catch (UnsupportedEncodingException e) {

        }
        String encoded = url + "?" + bodyBuilder.toString();
        // the query holds credentials, so only the base URL is logged
        Log.d("URL Encoded",url);
        return encoded;
    }

    /**
     * Builds a query from the stored userid and token plus the caller's device_id, last and sort
     * under the keys web, time and stamp, in that fixed order, with no value URL-encoded. Example:
     * device_id d1, last 20, sort asc give url + "?userid=7&token=abc&web=d1&time=20&stamp=asc".
     */
    public static String encodedUrl(String url, String device_id, int last, String sort) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        StringBuilder bodyBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (bodyBuilder.length() != 0)
                    bodyBuilder.append('&');
                bodyBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        bodyBuilder.append("userid=");
        bodyBuilder.append(SharedPreferenceUtil.getUserId());
        bodyBuilder.append("&");
        bodyBuilder.append("token=");
        bodyBuilder.append(SharedPreferenceUtil.getLoginToken());
        bodyBuilder.append("&");
        bodyBuilder.append("web=");
        bodyBuilder.append(device_id);
        bodyBuilder.append("&");
        bodyBuilder.append("time=");
        bodyBuilder.append(last);
        bodyBuilder.append("&");
        bodyBuilder.append("stamp=");
        bodyBuilder.append(sort);

        } catch (UnsupportedEncodingException e) {

        }
        String encoded = url + "?" + bodyBuilder.toString();
        // the query holds credentials, so only the base URL is logged
        Log.d("URL Encoded",url);
        return encoded;
    }

    /**
     * Returns the dialog unshown; the caller calls show() and later cancelDialog. It cannot be
     * dismissed by the back key or an outside touch, so every path that shows it must close it in
     * code.
     */
    public static ProgressDialog getDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void cancelDialog(ProgressDialog dialog) {
        // Accepts null and does nothing for a dialog that is not showing, so it can be called on
        // every exit path without tracking whether the dialog was shown.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    public static void changeSelection(Drawable imgbg, int color) {
        // API 21 and later tint through DrawableCompat; older versions fall back to a SRC_IN color
        // filter, which keeps the drawable's alpha and replaces its colors.
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(imgbg, color);

        } else {
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource.
            imgbg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        // Any non-null active network info counts as available; whether that network is actually
        // connected is not checked.
        if (info != null) {
            //取到了网络信息
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Blanks the stored device and login tokens only; user id and password stay saved, so the
     * credential-based URL form still has them.
     */
    public static void clearPreference(Context context) {
        SharedPreferenceUtil.saveDeviceToken("");
        SharedPreferenceUtil.saveLoginToken("");

    }

    public static void displayImage(ImageView imageview,String imgPath){

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disc, the view is cleared before each load, and the
        // placeholder shows while loading, on failure and for an empty URI.
        imageLoader.displayImage(imgPath,imageview,new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_place_holder)
                .showImageOnFail(R.drawable.ic_place_holder)
                .showImageOnLoading(R.drawable.ic_place_holder)
                .build());}


    public static Drawable getDeviceTypeSource(Context context, String type) {
        // The generic icon is the result for any type outside the five cases; matching ignores
        // case via toLowerCase, and a null type throws NullPointerException.
        Drawable toReturn = context.getResources().getDrawable(R.drawable.ic_default_type_common);
        switch (type.toLowerCase()) {
            case "server":
                toReturn = context.getResources().getDrawable(R.drawable.ic_server_common);
                break;

            case "firewall":
                toReturn = context.getResources().getDrawable(R.drawable.ic_firewall_common);
                break;
            case "switch":
                toReturn = context.getResources().getDrawable(R.drawable.ic_switch_common);
                break;
            case "storage":
                toReturn = context.getResources().getDrawable(R.drawable.ic_storage_common);
                break;
            case "network":
                toReturn = context.getResources().getDrawable(R.drawable.ic_cloud_common);
                break;
        }
        return toReturn;
    }

    /**
     * Picks an up or down icon: status equal to "1" means up and every other value means down. A
     * null or unmatched type keeps the generic up/down icon; a null status throws. Example: type
     * HTTP with status 1 lower-cases to http and returns ic_http_up; with status 0 it returns
     * ic_http_down.
     */
    public static Drawable getServiceTypeSource(Context context, String type, String status) {
        Drawable toReturn = context.getResources().getDrawable(R.drawable.ic_default_down);
        if (status.equalsIgnoreCase("1")) {
            toReturn = context.getResources().getDrawable(R.drawable.ic_default_up);
        }
        if (type != null) {
            switch (type.toLowerCase()) {
                case "ssh":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_ssh_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_ssh_up);
                    }
                    break;
                case "http":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_http_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_http_up);
                    }
                    break;
                case "https":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_https_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_https_up);
                    }
                    break;
                case "ftp":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_ftp_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_ftp_up);
                    }
                    break;
                case "tcp":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_tcp_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_tcp_up);
                    }
                    break;
                case "dns":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_dns_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_dns_up);
                    }
                    break;
                case "dhcp":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_dhcp_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_dhcp_up);
                    }
                    break;
                case "telnet":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_telnet_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_telnet_up);
                    }
                    break;
                case "ping":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_ping_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_ping_up);
                    }
                    break;
                case "icmp":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_icmp_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_icmp_up);
                    }
                    break;
                case "udp":
                    toReturn = context.getResources().getDrawable(R.drawable.ic_udp_down);
                    if (status.equalsIgnoreCase("1")) {
                        toReturn = context.getResources().getDrawable(R.drawable.ic_udp_up);
                    }
                    break;
            }
        }


        return toReturn;
    }

    public static void removeFragment(String tag, FragmentManager fragmentManager) {
        // Walks the back stack from the top down, so when several entries share the tag the
        // topmost one is used; if none matches, nothing is popped. An entry with a null name would
        // throw here, since equalsIgnoreCase is called on it.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(tag)) {
                // Pops the tagged entry itself, with any entries above it.
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Only one pop is requested per call.
                break;
            }
        }
    }


    public static boolean isServiceRunning(Context context,String implementServiceName){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the class name exactly, so implementServiceName must be the fully qualified
        // name; the first match returns true, and an empty list gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(implementServiceName)) { return true; }
        } return false;
    }


}
