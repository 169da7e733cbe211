/*
 * Passes a house type id and name pair to every registered listener and keeps the last pair in
 * static fields. Listeners sit in one static, duplicate-free list managed by registSelf and
 * unregistSelf.
 */
package com.dalvobex.business.ui.helper;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeGlobal {
    private static List<OnLocationChangeListener> llist = new ArrayList<>();

    private static String houseTypeId = null;
    private static String houseTypeName = null;


    public static void setmLocationName(String houseTypeId, String houseTypeName) {
        // The argument order is id then name, the same as onChange. Listeners run before the
        // static fields are updated.
        for (OnLocationChangeListener l : llist) {
            l.onChange(houseTypeId, houseTypeName);
        }
        HouseTypeGlobal.houseTypeId = houseTypeId;
        HouseTypeGlobal.houseTypeName = houseTypeName;
    }

    /**
     * registSelf 注册（HouseTypeGlobal）添加一个listener
     * 之前listener已存在，不会再次添加
     */
    public static void registSelf(OnLocationChangeListener listener) {
        if (!llist.contains(listener)) {
            llist.add(listener);
        }
    }

    /**
     * unregistSelf 取消注册（HouseTypeGlobal）移除一个listener
     */
    public static void unregistSelf(OnLocationChangeListener listener) {
        llist.remove(listener);
    }

    public interface OnLocationChangeListener {
        public void onChange(String houseTypeId, String houseTypeName);
    }
}
