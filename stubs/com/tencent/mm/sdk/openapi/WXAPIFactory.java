/*
 * Stands in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app
 * behind it. Billing is not rebuilt: every payment is answered as not made (ERR_USER_CANCEL). As WeChat does, the answer comes back to the
 * app as an Intent starting one of its activities: here the activity that sent the request,
 * brought to the top again, whose handleIntent call passes the answer to its onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Marks an intent as carrying an answer; WeChat Pay's command type. */
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final int COMMAND_PAY = 5;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context);
    }

    private static class WXAPI implements IWXAPI {
        private final Context mContext;

        WXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp = new BaseResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putInt(KEY_COMMAND_TYPE, COMMAND_PAY);

            Intent intent = new Intent(mContext, mContext.getClass());
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(KEY_COMMAND_TYPE, 0) != COMMAND_PAY) return false;
            BaseResp resp = new BaseResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
