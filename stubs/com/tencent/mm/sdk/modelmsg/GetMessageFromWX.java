// Stand-in for the WeChat SDK (not served by any registry): the app's answer when WeChat asks it
// for a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class GetMessageFromWX {
    public static final int TYPE = 3;

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
