/*
 * Holds string constants for coordinate types and a fixed five-element float array.
 */
package com.dalvobex.business.ui.helper.service;

public class Utils {
    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";
    public static final String CoorType_BD09LL = "bd09ll";
    public static float[] EARTH_WEIGHT = new float[] {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
