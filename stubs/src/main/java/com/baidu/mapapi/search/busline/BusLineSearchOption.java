// Stand-in for the Baidu search SDK's BusLineSearchOption: bus line uid and city (BusLineSearch holds no lines,
// so they are not kept).
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
    public BusLineSearchOption uid(String uid) {
        return this;
    }

    public BusLineSearchOption city(String city) {
        return this;
    }
}
