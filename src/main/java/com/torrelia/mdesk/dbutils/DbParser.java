package com.torrelia.mdesk.dbutils;

import com.torrelia.mdesk.utils.SharedPreferenceUtil;

import java.util.Set;

/**
 * <h1>DbParser Class</h1>
 * This class is used to check flags in the stored service update list
 */
public class DbParser {

    /**
     * True only when the stored set exists, is non-empty and contains strFlag. A missing or empty
     * set gives false.
     */
    public static boolean isServiceUpdate(String strFlag) {
        boolean result;
        Set<String> stringSet = SharedPreferenceUtil.getServiceUpdateList();
        if (stringSet != null && stringSet.size() > 0) {
            if (stringSet.contains(strFlag)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
