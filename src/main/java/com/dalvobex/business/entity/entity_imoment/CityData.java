/*
 * A named group holding a list of CityInfo entries, empty by default.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.ArrayList;
import java.util.List;

public class CityData {
    public String aname;
    public List<CityInfo> val = new ArrayList<CityInfo>();
}
