/*
 * Row view that shows one user's name and mobile number with a call button and paints a horizontal
 * divider across its top. onFinishInflate binds the child views and the click handler. init then
 * supplies the user and a FragmentManager, which is held only through a weak reference. A tap
 * opens a CallDialog through showDialog, but only while a user is set and the manager can still be
 * reached.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.dialog.CallDialog;

import java.lang.ref.WeakReference;

public class TreasureWorkTool extends RelativeLayout {

    private User treasure;

    private View buttonCall;

    private TextView textViewName;

    private TextView textViewPhone;

    /**
     * Null until init receives a non-null user; the weak reference keeps this view from holding
     * the manager alive.
     */
    private WeakReference<FragmentManager> fragmentManager;

    public TreasureWorkTool(Context context) {
        super(context);
    }

    public TreasureWorkTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureWorkTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Divider drawable, loaded on the first layout pass where the size changed and reused after
     * that.
     */
    private Drawable drawable;

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super, so it appears over whatever the layout itself draws.
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds are recomputed only when the size changes; for a row 720 px wide the divider
        // spans 0 to 720 at the top, one intrinsic height tall.
        if (changed) {
            if (drawable == null) {
                drawable = ImageUtils.getDrawable(getContext(), R.drawable.divider_horizontal);
            }
            if (drawable != null) {
                int height = drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, r - l, height);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textViewName = (TextView) findViewById(R.id.textView_name);
        textViewPhone = (TextView) findViewById(R.id.textView_phone);
        buttonCall = findViewById(R.id.button_call);
        // The call button is optional in the layout; without it no click handling is set up.
        if (buttonCall != null) {
            buttonCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (treasure != null && fragmentManager != null && fragmentManager.get() != null) {
                        CallDialog dialog = new CallDialog();
                        dialog.setTreasureId(treasure.getId());
                        dialog.setTreasureName(treasure.getName());
                        dialog.setMobile(treasure.getMobile());
                        // Call type 0 and a work id equal to the user id are passed exactly as
                        // given here.
                        dialog.setCallType(0);
                        dialog.setWorkId(treasure.getId());
                        showDialog(dialog, "call", fragmentManager.get());
                    }
                }
            });
        }
    }

    public void init(User treasure, FragmentManager manager) {
        // A null user returns early and leaves the previous user, manager and texts in place.
        if (treasure == null) {
            return;
        }
        fragmentManager = new WeakReference<>(manager);

        this.treasure = treasure;
        if (textViewName != null) {
            textViewName.setText(treasure.getName());
        }
        if (textViewPhone != null) {
            textViewPhone.setText(treasure.getMobile());
        }
        if (buttonCall != null) {
            // A null or empty mobile number disables the button, so a user without a number cannot
            // be called.
            if (TextUtils.isEmpty(treasure.getMobile())) {
                buttonCall.setEnabled(false);
            } else {
                buttonCall.setEnabled(true);
            }
        }
    }

    /**
     * Removes any fragment already under the tag in the same transaction before showing, so
     * repeated taps replace an open dialog instead of stacking another one.
     */
    public void showDialog(DialogFragment dialog, String tag, FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, tag);
    }
}
