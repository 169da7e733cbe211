/*
 * One picture's url, with int width and height that are both 0 until set.
 */
package com.dalvobex.business.entity.entity_imoment;

public class PicBean {

    public int width;
    public int height;
    public String url;
}
