package com.dalvobex.business.net.base_net;

/**
 * @describle 请求完成回调
 */

public interface OKRequestCallback {

    /**
     * 成功
     *
     * @param json json
     */
    void onSuccess(String json);

    /**
     * 失败
     *
     * @param tag 网络问题 标识
     */
    void onFailure(int tag);

}
