/*
 * Shows a single sample image on a screen with an up button, the image chosen by an int type
 * passed in the intent.
 */
package com.meltavio.freelance.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;

public class MoreInfoSampleActivity extends BsfActivity {

    private static final String INTENT_SAMPLE_TYPE = "sampleType";

    /**
     * The type travels as an extra read back in createContentView; a missing extra reads as 0.
     */
    public static Intent makeIntent(Context context, int type) {
        Intent intent = new Intent(context, MoreInfoSampleActivity.class);
        intent.putExtra(INTENT_SAMPLE_TYPE, type);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_input_sample);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sample);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        int type = getIntent().getIntExtra(INTENT_SAMPLE_TYPE, 0);
        imageView.setImageResource(resIdForType(type));
    }

    @DrawableRes
    private int resIdForType(int type) {
        final int resId;
        switch (type) {
            case 1:
                resId = R.mipmap.ic_service_describe_master_sample;
                break;
            case 2:
                resId = R.mipmap.ic_service_describe_foreman_sample;
                break;
            case 3:
                resId = R.mipmap.ic_service_old_buyer_sample;
                break;
            case 4:
                resId = R.mipmap.ic_service_old_project_sample;
                break;
            default:
                resId = R.mipmap.ic_service_successful_case_sample;
                break;
        }
        return resId;
    }
}
