package com.torrelia.mdesk.utils;

/**
 * Reads numbers that the server sends as text.
 */
public class TypeParser {

    /**
     * Returns 0 for null or text that is no number.
     */
    public static double getDoubleValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
