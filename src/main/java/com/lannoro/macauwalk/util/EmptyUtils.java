package com.lannoro.macauwalk.util;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class EmptyUtils {

    /**
     * Checks if is empty list.
     *
     * @param list the list to check
     * @return true, if is empty list
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Turns both null and empty strings into "", so callers never get null.
     */
    public static String makeStringNotNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return str;
    }

    public static boolean isEmptyJsonArray(JSONArray jsonArray) {
        // Null and an array of length 0 count as empty alike.
        return jsonArray == null || jsonArray.length() <= 0;
    }
}
