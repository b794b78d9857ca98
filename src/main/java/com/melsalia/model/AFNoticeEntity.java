/*
 * Holds the notice URL list in static state shared by the whole process. setNotices replaces it
 * with a newly built list, so a list obtained earlier from getNotices keeps its old contents.
 */
package com.melsalia.model;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The notice pages fetched after login, as the URLs AFNoticeActivity pages through.
 */
public class AFNoticeEntity {
    /**
     * Whether notices are fetched after login; the server configuration may turn it off.
     */
    public static boolean NOTICE_SWITCH = true;

    private static ArrayList<String> notices = new ArrayList<String>();

    public static ArrayList<String> getNotices() {
        return notices;
    }

    /**
     * Keeps the URLs of the notice list, skipping empty items. A null array clears the list.
     */
    public static void setNotices(JSONArray array) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString gives an empty string for a missing item, which the length test drops.
            String url = array.optString(i);
            if (url.length() > 0) {
                urls.add(url);
            }
        }
        notices = urls;
    }
}
