/*
 * A latitude and longitude pair as doubles, both 0.0 until set.
 */
package com.dalvobex.business.entity.entity_imoment;

public class LocationEntity {
    public double lat;
    public double lon;
}
