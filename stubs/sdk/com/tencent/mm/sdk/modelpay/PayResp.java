// Stand-in for the WeChat SDK's PayResp: the answer to a pay request. The stand-in only ever
// answers unpaid (ERR_USER_CANCEL).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
