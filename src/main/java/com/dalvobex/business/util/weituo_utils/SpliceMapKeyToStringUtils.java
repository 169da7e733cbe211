package com.dalvobex.business.util.weituo_utils;

import android.util.ArrayMap;

public class SpliceMapKeyToStringUtils {

    /** The map's keys joined with ",", e.g. {a, b} -> "a,b". */
    public static String mapKeyToString(ArrayMap<String, Boolean> map) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < map.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(map.keyAt(i));
        }
        return sb.toString();
    }
}
