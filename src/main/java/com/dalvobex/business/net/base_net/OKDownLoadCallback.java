package com.dalvobex.business.net.base_net;

import java.io.File;

/**
 * @describle 下载回调
 */

public interface OKDownLoadCallback {

    /**
     * sdk卡记载异常
     */
    int ERROR_SDCARD = 1;

    /**
     * 网络问题
     */
    int ERROR_NET = 2;

    /**
     * 进度 （下载、上传文件）
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 完成 ()
     *
     * @param file 下载完成后file
     */
    void onComplete(File file);

    /**
     * 下载异常
     */
    void onError(int type);

}
