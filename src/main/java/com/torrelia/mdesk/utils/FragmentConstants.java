/*
 * String constants used as fragment tags and back stack names; each value must stay unique, since
 * a tag lookup returns the fragment added under that string.
 */
package com.torrelia.mdesk.utils;

/**
 * Tags and back stack names of the fragments.
 */
public class FragmentConstants {
    public static final String FRAG_MAP = "map";
    public static final String FRAG_ALERTS = "alerts";
    public static final String FRAG_COUNTRY_LIST = "country_list";
    public static final String FRAG_REGION_LIST = "region_list";
    public static final String FRAG_DEVICE_DETAIL = "device_detail";
    public static final String FRAG_MAP_DEVICE_DETAIL = "map_device_detail";
}
