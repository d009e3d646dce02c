/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: sends a request to WeChat,
 * and reads WeChat's answer out of the Intent that brings it back to the app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    /**
     * Passes an answer carried by the intent to handler.onResp; false when the intent has none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
