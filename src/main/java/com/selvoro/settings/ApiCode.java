/*
 * Keeps a Google Analytics ID and returns a billing licence key.
 */
package com.selvoro.settings;

public class ApiCode {

    public static String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
    public static String getBillingGooglePlayStoreLicenceKey() {
        return "";
    }
}
