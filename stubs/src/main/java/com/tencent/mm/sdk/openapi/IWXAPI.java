// Stand-in for the old WeChat SDK's IWXAPI: the WeChat app interface the app registers with and sends requests to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
