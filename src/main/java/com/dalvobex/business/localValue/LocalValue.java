package com.dalvobex.business.localValue;

import com.dalvobex.business.util.UtilContext;

/**
 * The app's local store, without a Context argument. It is the same store as
 * com.netease.nim.uikit.Utils.LocalValue (one preferences file per single key holding "value",
 * and a shared common file), so both read the same data.
 */
public class LocalValue {

    public static void saveCommonString(String key, String value) {
        com.netease.nim.uikit.Utils.LocalValue.saveCommonString(UtilContext.getContext(), key, value);
    }

    public static String getCommonString(String key) {
        return com.netease.nim.uikit.Utils.LocalValue.getCommonString(UtilContext.getContext(), key);
    }

    public static void deleteCommonString(String key) {
        com.netease.nim.uikit.Utils.LocalValue.deleteCommonString(UtilContext.getContext(), key);
    }

    public static void saveSingleString(String key, String value) {
        com.netease.nim.uikit.Utils.LocalValue.saveSingleString(UtilContext.getContext(), key, value);
    }

    public static String getSingleString(String key) {
        return com.netease.nim.uikit.Utils.LocalValue.getSingleString(UtilContext.getContext(), key);
    }

    public static void deleteSingleString(String key) {
        com.netease.nim.uikit.Utils.LocalValue.deleteSingleString(UtilContext.getContext(), key);
    }

    /** Stored as JSON; null clears the key. */
    public static void saveSingleObject(String key, Object obj) {
        com.netease.nim.uikit.Utils.LocalValue.saveSingleObject(UtilContext.getContext(), key, obj);
    }

    /**
     * The stored JSON as one clz object, or as a List of clz when it is an array; null when
     * nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSingleObject(String key, Class<?> clz) {
        return (T) com.netease.nim.uikit.Utils.LocalValue.getSingleObject(UtilContext.getContext(), key, clz);
    }
}
