/*
 * Static fields that act as process-wide state, filled from attribution data, the backend answer
 * and link checks. Other code and the tests write and read them directly, and nothing here resets
 * them.
 */
package it.company.api.hard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProjectParams {
    public static String CA = "";
    public static String MR = "";
    public static String ref = "";
    public static String AFDATA = "";
    public static Map<String, String> conversionMap = new HashMap<>();
    // Filled by the backend's answer, which this code doesn't request.
    public static JSONObject responseData = new JSONObject();
    public static boolean isAuthorizedByToken = false;
}
