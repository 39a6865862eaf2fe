/*
 * A FrameLayout that shows a review opinion from a User's certification, and fetches the user's
 * details when no opinion is known yet. Child views are looked up in onFinishInflate, so init may
 * only run after inflation. init either shows the opinion at once or starts a GetDetailController
 * request. The shared callback sets the Cardboard state from the reply and ignores replies once
 * the view is detached, which the destroy flag tracks. Tapping the opinion text opens a dialog
 * with the full text; this needs setActivity to have been called.
 */
package com.meltavio.freelance.ui.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.information.GetDetailController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.plugin.widget.face.Cardboard;

public class ErrorInfoView extends FrameLayout {
    private BaseActivity activity;
    private TextView textView;
    private Cardboard cardboard;
    /**
     * Used by both init and the card click. An empty opinion or an error sets state 1, and a
     * non-empty opinion goes through show.
     */
    private Callback<User> callback = new Callback<User>() {
        @Override
        public void onSuccess(User cache) {
            if (!destroy) {
                String skillOpinion = cache.getCertification().getSkillOpinion();
                if(TextUtils.isEmpty(skillOpinion)){
                    cardboard.setState(1);
                }else {
                    show(skillOpinion);
                    cardboard.setState(98);
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            if (!destroy) {
                cardboard.setState(1);
            }
        }
    };

    /**
     * Set on detach and cleared on attach. Both callback branches check it, so a late reply does
     * not touch the views of a detached view.
     */
    private boolean destroy;

    public ErrorInfoView(Context context) {
        super(context);
    }

    public ErrorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ErrorInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    DefaultDialog dialog = new DefaultDialog();
                    dialog.setTitle("审核");
                    // The tag holds the raw opinion set by show, while the visible text has a
                    // prefix, so the dialog shows the opinion without that prefix.
                    dialog.setMsg(textView.getTag().toString());
                    activity.showDialog(dialog, "opinion");
                }
            }
        });
        cardboard = (Cardboard) findViewById(R.id.cardboard_error);
        // A card click repeats the fetch that init starts: it hides the text, sets state 3 and
        // sends a new request with the shared callback.
        cardboard.setCardClickListener(new Cardboard.OnClickListener() {
            @Override
            public void onClick(Cardboard cardboard, int i) {
                textView.setVisibility(GONE);
                cardboard.setState(3);
                GetDetailController controller = new GetDetailController();
                controller.setCallback(callback);
                controller.createRequest(null);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        destroy = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy = true;
    }

    public void setActivity(BaseActivity bActivity) {
        activity = bActivity;
    }

    /**
     * Reads the opinion straight from user, so user and its certification must not be null.
     */
    public void init(User user) {
        String skillOpinion = user.getCertification().getSkillOpinion();
        if (TextUtils.isEmpty(skillOpinion)) {
            textView.setVisibility(GONE);
            cardboard.setState(3);
            GetDetailController controller = new GetDetailController();
            controller.setCallback(callback);
            controller.createRequest(null);
        } else {
            show(skillOpinion);
        }
    }

    private void show(String skillOpinion) {
        textView.setVisibility(VISIBLE);
        textView.setTag(skillOpinion);
        textView.setText(String.format("审核:%s", skillOpinion));
        cardboard.setState(98);
    }
}
