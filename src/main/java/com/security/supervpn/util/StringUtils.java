/*
 * Text checks that accept null: emptiness and a simple email pattern.
 */
package com.security.supervpn.util;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
