/*
 * Shows a daily sign-in card made of a button, a streak line and a points total, all filled from
 * the user's SignInfo. onFinishInflate binds the three child views. init then wires the button and
 * calls show, which redraws every label from the SignInfo. While the user has not signed in, a
 * click sends a sign-in request through the fragment's request container. On success the same
 * SignInfo object is updated locally, saved and redrawn.
 */
package com.meltavio.freelance.ui.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.text.BGColorCharacterStyle;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.TaskWork;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.SignInfo;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.net.Integral.DailySignController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

public class AttendanceView extends RelativeLayout
{
    /**
     * These views are bound in onFinishInflate and used by init and show, so init must run only
     * after the layout has been inflated.
     */
    TextView textViewIntegral;
    Button buttonSign;
    TextView textViewPS;

    public AttendanceView(Context context) {
        super(context);
    }

    public AttendanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttendanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AttendanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buttonSign = (Button) findViewById(R.id.button_sign);
        textViewPS = (TextView) findViewById(R.id.textView_p_s);
        textViewIntegral = (TextView) findViewById(R.id.textView_integral);
    }

    /**
     * Returns at once when either argument is null, leaving the labels as inflated. The click
     * listener is attached only while the user has not signed in, but show runs in both cases.
     */
    public void init(final User user, final BaseFragment fragment){
        if (user == null || fragment == null){
            return;
        }
        final SignInfo signInfo = user.getSignInfo();
        if (!signInfo.isSignState()){//未签到
            buttonSign.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog is shown under the tag "sign" before the request starts
                    // and is dismissed in both callbacks. Dismissal allows state loss because the
                    // response can arrive after the fragment has saved its state.
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    loadingDialog.setMsg("正在签到");
                    fragment.showDialog(loadingDialog,"sign");
                    DailySignController dailySignController = new DailySignController();
                    dailySignController.setCallback(new Callback<ResponseDTO>() {
                        @Override
                        public void onSuccess(ResponseDTO cache) {
                            loadingDialog.dismissAllowingStateLoss();
                            // Updates the local record instead of reloading it. With a streak of
                            // 4, a total of 120 and today's reward of 5, the result is a streak of
                            // 5, a total of 125 and the sign state set to true. The user is saved
                            // before the redraw and before the reward dialog shows today's points.
                            SignInfo signInfo = user.getSignInfo();
                            signInfo.setRenewDay(signInfo.getRenewDay()+1);
                            signInfo.setSignState(true);
                            signInfo.setTotalIntegral(signInfo.getTotalIntegral()+signInfo.getTodayIntegral());
                            UserDao.getInstance().insert(user);
                            show(signInfo);
                            UserIntegral integral = new UserIntegral();
                            integral.setType("签到成功");
                            integral.setValue(signInfo.getTodayIntegral());
                            TaskWork.getInstance().integralDialog(integral);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // On failure the sign state is left untouched, so the button stays
                            // enabled and the same listener lets the user try again.
                            UiUtil.showNetError(getContext(),errorCode,errorMsg);
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                    dailySignController.createRequest(fragment.getRequestContainer());
                }
            });

        }
        show(signInfo);
    }

    /**
     * Picks the button label by sign state. Once signed in, the button is disabled and offers
     * tomorrow's reward; otherwise it is enabled and offers today's. The background style spans
     * the whole string, including the two padding spaces on each side.
     */
    private void show(SignInfo signInfo){
        if (signInfo.isSignState()){

            buttonSign.setEnabled(false);
            String str = String.format("  明日签到+%d  ",signInfo.getNextDayIntegral());
            SpannableString spannableString = new SpannableString(str);
            CharacterStyle style = new BGColorCharacterStyle();
            spannableString.setSpan(style, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buttonSign.setText(spannableString);
        }else {
            buttonSign.setEnabled(true);
            String str = String.format("  今日签到+%d  ", signInfo.getTodayIntegral());
            SpannableString spannableString = new SpannableString(str);
            CharacterStyle style = new BGColorCharacterStyle();
            spannableString.setSpan(style, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buttonSign.setText(spannableString);
        }
        // The streak and total are rewritten on every call, so both refresh after a successful
        // sign-in.
        textViewPS.setText(String.format("您已连续签到%d天",signInfo.getRenewDay()));
        textViewIntegral.setText(String.format("%d",signInfo.getTotalIntegral()));
    }


}
