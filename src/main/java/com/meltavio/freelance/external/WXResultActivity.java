/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the API from
 * WeChatProvider, which calls back onResp. onResp maps the response code to an ExternalRelay
 * result, cancel or error, records the code and message in the "wx_event" preferences, broadcasts
 * them locally under WE_CHAT_SHARE_RESP, then finishes. onResume also finishes, so the activity
 * closes as soon as it becomes active.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXResultActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IWXAPI iwxapi = WeChatProvider.getApi();

		// If no API exists, the intent is ignored and the activity just closes on resume.
		if (iwxapi != null) {
			iwxapi.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			Bundle bundle = new Bundle();
			// A successful response is serialized whole into the bundle by the SDK's toBundle.
			baseResp.toBundle(bundle);
			ExternalRelay.handResult(bundle);
		} else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			ExternalRelay.handCancel();
		} else {
			ExternalRelay.handError(baseResp.errCode, baseResp.errStr);
		}

		// Recorded for every outcome, including success and cancel.
		SharedPreferencesUtils.putInteger("wx_event", "resp_errCode", baseResp.errCode);
		SharedPreferencesUtils.putString("wx_event", "resp_errStr", baseResp.errStr);

		Intent intent = new Intent(BroadcastUtils.WE_CHAT_SHARE_RESP);
		intent.putExtra("errCode", baseResp.errCode);
		intent.putExtra("errStr", baseResp.errStr);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		finish();
	}
}
