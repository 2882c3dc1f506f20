/*
 * Holds fixed service URLs and picks the API base URL from the int in default shared preferences
 * under SERVER_HOST.
 */
package com.evvodex.ttdealersdk.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class ServerConfig {

    public static String SERVER_HOST_KEY = "SERVER_HOST";
    final String chatUrl;
    final String websiteUrl;
    final String devApiUrl;
    final String prodApiUrl;

    private String apiBaseUrl;

    public ServerConfig(Context context) {
        chatUrl = "http://203.0.113.22:8081/chatv2/phplive.php";
        websiteUrl = "http://www.vendor.example/";
        devApiUrl = "https://api-dev.example/api/";
        prodApiUrl = "https://api-prod.example/api/";

        // Switch server URLs to DEV environment or PROD environment. It is saved as Shared Preferences.
        int prefValue = PreferenceManager.getDefaultSharedPreferences(context).getInt(SERVER_HOST_KEY, 1);
        // A missing key defaults to 1, which selects production. Any other value, for example 0,
        // selects development.
        this.apiBaseUrl = (prefValue == 1) ? prodApiUrl : devApiUrl;
    }
}
