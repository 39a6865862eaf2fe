/*
 * Sends a web-page share to a WeChat chat through the shared handle inherited from
 * WeChatBaseProxy, and passes a WeChatProxyFactory to its superclass.
 */
package com.meltavio.freelance.external;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WeChatProxy extends WeChatBaseProxy{

	
	public WeChatProxy() {
		super(new WeChatProxyFactory());
	}

	@Override
	protected void shareWeb(ShareReq reqParams) {
		// Always targets the chat scene. The thumbnail is attached only when the request supplies
		// one, and the millisecond time serves as the transaction label.
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = reqParams.getUrl();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = reqParams.getTitle();
		msg.mediaObject = webPage;
		msg.description = reqParams.getDescription();
		Bitmap bit = reqParams.getThumbImage();
		if (bit != null) {
			msg.setThumbImage(bit);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = SendMessageToWX.Req.WXSceneSession;
		req.message = msg;
		sendToWx(req);
	}

	

}
