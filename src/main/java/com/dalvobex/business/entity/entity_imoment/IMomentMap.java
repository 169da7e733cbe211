/*
 * Holds a map view: two corner points, a center, a map level, and the users and posts inside it.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.List;

public class IMomentMap {

    public ImomentLatLng top_right;
    public ImomentLatLng bottom_left;
    public ImomentLatLng centerLocation;
    public List<ImomMapUser> userList;
    public List<Imoment> moments;
    public float mapLevel;

    /**
     * These are non-static inner classes, so their instances need an enclosing IMomentMap.
     */
    public class ImomentLatLng{
        public double lat;
        public double lon;
    }

    public class ImomMapUser{
        public String accId;
        public String icon;
        public String nick;
    }
}
