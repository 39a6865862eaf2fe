/*
 * Activity that runs the WXResultActivity creation logic and then shows the payment result layout.
 */
package com.meltavio.freelance.wxapi;

import android.os.Bundle;

import com.meltavio.freelance.R;
import com.meltavio.freelance.external.WXResultActivity;

public class WXEntryActivity extends WXResultActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_result);
    }



}
