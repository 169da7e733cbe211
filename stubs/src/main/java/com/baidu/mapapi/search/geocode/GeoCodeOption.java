// Stand-in for the Baidu search SDK's GeoCodeOption: city and address to look up (GeoCoder answers the location
// setting whatever they are, so they are not kept).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
