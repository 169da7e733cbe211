/*
 * Holds one image folder's ID, display name, first image path and image count for the gallery's
 * folder list, all filled through its setters.
 */
package com.dalvobex.business.ui.widget.gallery;

class ImageDirInfo {
    private String firstPicPath;// 第一张图片的路径
    private String dirName;// 当前文件夹的名字
    private String dirId;// 当前文件夹的ID
    /**
     * Stays 0 until setPicCount is called.
     */
    private int picCount = 0;// 当前文件夹的图片数量

    public String getDirId() {
        return dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public String getFirstPicPath() {
        return firstPicPath;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setFirstPicPath(String firstPicPath) {
        this.firstPicPath = firstPicPath;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }
}
