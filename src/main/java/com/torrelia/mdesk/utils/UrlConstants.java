package com.torrelia.mdesk.utils;

/**
 * API paths, each relative to the base that SharedPreferenceUtil.getapitype() holds. The %s and %d
 * placeholders are filled by the callers' String.format.
 */
public class UrlConstants {
    public static final String LOGIN_API = "api/login";
    public static final String APP_LOGOUT = "api/logout";
    public static final String GET_CURRENT_STATUS = "api/status/current";
    public static final String INITIAL_SURFACE_API = "api/surfaces";
    public static final String INITIAL_MAP_API = "api/map";
    public static final String DEVICES_API = "api/countries";
    // %s: country
    public static final String REGION_LIST_API = "api/countries/%s/regions";
    // followed by "/country/region/deviceType"
    public static final String DEVICE_DETAIL_API = "api/devices";
    public static final String DEVICE_DETAIL_SEARCH = "api/devices/search";
    public static final String ADD_TAG = "api/tags/add";
    public static final String REMOVE_TAG = "api/tags/remove";
    public static final String taggetall = "api/tags";
    // %s: host name, %d: page, %s: threshold
    public static final String GET_ALL_ALERTS_API = "api/devices/%s/alerts/%d/%s";
    // %d: page, %s: threshold
    public static final String ALERTS_API = "api/alerts/%d/%s";
    public static final String INITIALAPPS_API = "api/applications";
    // followed by the application name
    public static final String getallapps = "api/applications/";
    public static final String getallwebsites = "api/websites";
    public static final String getwebsite = "api/website";
    public static final String getalldevices = "api/maintenance/devices";
    public static final String maintenancegetall = "api/maintenance";
    public static final String maintenanceset = "api/maintenance/set";
    public static final String getinitschedule = "api/schedules";
    // followed by "/all", "/tag", "/donotdisturb" or "/outofoffice"
    public static final String setscheduler = "api/scheduler";
    public static final String setschedule = "api/schedules/set";
}
