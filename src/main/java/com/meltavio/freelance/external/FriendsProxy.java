/*
 * Builds a WeChat web-page message from a ShareReq and sends it to the Moments timeline through
 * the base class's sendToWx.
 */
package com.meltavio.freelance.external;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * WeChat Moments (朋友圈): WeChatProxy's web share sent to the timeline instead of a chat.
 */
public class FriendsProxy extends WeChatBaseProxy {

	public FriendsProxy() {
		super(new FriendsProxyFactory());
	}

	@Override
	protected void shareWeb(ShareReq reqParams) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = reqParams.getUrl();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = reqParams.getTitle();
		msg.mediaObject = webPage;
		msg.description = reqParams.getDescription();
		// The thumbnail is optional; without one, the message goes out with no image.
		Bitmap bit = reqParams.getThumbImage();
		if (bit != null) {
			msg.setThumbImage(bit);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction tag that identifies this
		// request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.message = msg;
		sendToWx(req);
	}
}
