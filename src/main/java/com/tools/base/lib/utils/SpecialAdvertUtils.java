/*
 * Converts an on/off flag into two opposite encodings, and can build a one-item JSON array naming
 * "personal_ads_type".
 */
package com.tools.base.lib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialAdvertUtils {

    public static void openSpecialAd(boolean isOpen) {
        // True sends "1" to the first updater and 0 to the second; false sends "0" and 1.
        updateTiouTiaoSpecialAd(isOpen ? "1" : "0");
        updateGDTSpecialAd(isOpen ? 0 : 1);
    }

    private static void updateTiouTiaoSpecialAd(String value) {
    }


    /**
     * Example: "1" gives [{"name":"personal_ads_type","value":"1"}]. The result is "" if building
     * the JSON throws.
     */
    private static String getData(String value) {
        try {
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("name", "personal_ads_type");
            item.put("value", value);
            array.put(item);


            return array.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static void updateGDTSpecialAd(int value) {
    }
}
