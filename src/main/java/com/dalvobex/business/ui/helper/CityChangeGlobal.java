/*
 * Passes a city name and id pair to every registered listener through setCityName and keeps the
 * latest pair in static fields. Listeners live in one static, duplicate-free list that registSelf
 * adds to and unregistSelf removes from.
 */
package com.dalvobex.business.ui.helper;

import java.util.ArrayList;
import java.util.List;

public class CityChangeGlobal {
    private static List<OnCityChangeListener> llist = new ArrayList<>();

    private static String cityName = null;
    private static String cityId = null;


    public static void setCityName(String cityName, String cityId) {
        // Each listener is called in registration order, before the static fields are updated.
        for (OnCityChangeListener l : llist) {
            l.onChange(cityName, cityId);
        }
        CityChangeGlobal.cityName = cityName;
        CityChangeGlobal.cityId = cityId;
    }


    /**
     * registSelf 注册（向CityChangeGlobal）添加一个listener
     * 之前listener已存在，不会再次添加
     */
    public static void registSelf(OnCityChangeListener listener) {
        if (!llist.contains(listener)) {
            llist.add(listener);
        }
    }

    /**
     * unregistSelf 取消注册（向CityChangeGlobal）移除一个listener
     */
    public static void unregistSelf(OnCityChangeListener listener) {
        llist.remove(listener);
    }

    public interface OnCityChangeListener {
        public void onChange(String cityName, String cityId);
    }

}
