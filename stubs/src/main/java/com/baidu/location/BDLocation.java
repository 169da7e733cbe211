// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final int locType;

    BDLocation(double latitude, double longitude, String city, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
