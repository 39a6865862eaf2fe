/*
 * Receives WeChat SDK callbacks: onCreate builds an IWXAPI and hands it the launching intent,
 * which the SDK dispatches to onReq or onResp on this activity. Every callback shows a toast, and
 * a payment response also opens a dialog that reports success or failure.
 */
package com.meltavio.freelance.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.meltavio.freelance.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Needs the api created just above; the result comes back through this activity's handler
        // methods.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
        Toast.makeText(this, "onReq", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
        Toast.makeText(this, "resp", Toast.LENGTH_SHORT).show();
        // 5: pay-by-WeChat command
        if (resp.getType() == 5){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			// Any errCode other than ERR_OK is shown as a failure.
			builder.setMessage(resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : "支付失败");
			builder.show();
        }
	}
}
