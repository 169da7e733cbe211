// Stand-in for the Baidu map SDK's Stroke: outline width and colour of a circle (not drawn by the stand-in).
package com.baidu.mapapi.map;

public class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
