// Stand-in for the WeChat SDK (not served by any registry). WeChat itself is not on this machine:
// the handle plays its part. A sign-in request (SendAuth.Req) is approved with a fresh
// authorization code and the request's state; a share (SendMessageToWX.Req) is reported sent.
// Either answer is handed to Android as the intent that starts the app's
// <package>.wxapi.WXEntryActivity, whose handleIntent passes it to the IWXAPIEventHandler.
// The code is then exchanged at api.weixin.qq.com/sns/oauth2/access_token (the stub server).
// A pay's answer (command type 5, handed to the app's WXPayEntryActivity) is unpaid, an error
// code, unless a test sets it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.SecureRandom;

public class WXAPIFactory {
    private static final int PAY_TYPE = 5;
    private static int payResult = BaseResp.ErrCode.ERR_COMM;

    /** For tests only: the error code WeChat answers a pay with. */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                StringBuilder code = new StringBuilder();
                for (byte b : bytes) {
                    code.append(String.format("%02x", b));
                }
                auth.code = code.toString();
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        }

        /** WeChat takes the answer; nothing comes back to the app. */
        @Override
        public boolean sendResp(BaseResp resp) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_COMMAND_TYPE)) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp(extras);
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                case PAY_TYPE:
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return PAY_TYPE;
                        }
                    };
                    resp.errCode = payResult;
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
