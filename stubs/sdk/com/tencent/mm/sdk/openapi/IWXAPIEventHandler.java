// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives the answer that IWXAPI.handleIntent
// reads from the intent WeChat starts the app's entry activity with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
