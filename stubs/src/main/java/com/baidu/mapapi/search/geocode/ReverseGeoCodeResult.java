// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the city of a point and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, List<PoiInfo> poiList) {
        this.location = location;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    public static class AddressComponent {
        public String city;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
