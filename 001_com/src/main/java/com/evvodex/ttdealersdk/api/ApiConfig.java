/*
 * Static API settings: getBaseUrl picks the production or staging root from useProduction, and
 * buildUrl appends a path, then fills its format placeholders from args.
 */
package com.evvodex.ttdealersdk.api;

import java.util.Map;

public class ApiConfig {

    public static boolean useProduction = true;
    private static String baseUrl;
    public static Map<String, String> headers;

    public static String getBaseUrl() {
        baseUrl = useProduction ? "https://openapi.example/api/" : "http://staging-openapi.example/api/";
        return baseUrl;
    }

    public static String buildUrl(String urlPath, Object... args) {
        urlPath = getBaseUrl() + urlPath;

        return String.format(urlPath, args);
    };
}
