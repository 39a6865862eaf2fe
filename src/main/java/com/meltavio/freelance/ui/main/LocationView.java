package com.meltavio.freelance.ui.main;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meltavio.freelance.domain.common.Admin;

/**
 * City button on the left of the navigation bar: shows the chosen local city's name.
 */
public class LocationView extends AppCompatTextView {

    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Admin admin) {
        setText(admin.getName());
    }
}
