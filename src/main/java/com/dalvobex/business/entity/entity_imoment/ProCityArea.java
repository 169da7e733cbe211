/*
 * A named group holding a list of City entries, each with id, city, name and cityId strings.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.List;

public class ProCityArea {

    public String aname;
    public List<City> val;

    public static class City{
        public String id;
        public String city;
        public String name;
        public String cityId;
    }
}
