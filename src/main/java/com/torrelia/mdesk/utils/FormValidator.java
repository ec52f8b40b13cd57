package com.torrelia.mdesk.utils;

/**
 * Checks of the login form.
 */
public class FormValidator {

    /**
     * A user name is letters, digits and the signs . _ - @, with no spaces.
     */
    public static boolean isValidUsername(String username) {
        return username != null && username.trim().matches("[A-Za-z0-9._@-]+");
    }
}
