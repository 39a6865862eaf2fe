/*
 * Profile header card that shows one User's avatar, name, post type, age with gender icon,
 * certifications, years of experience, page views and last refresh time. init(BaseFragment)
 * supplies the fragment used to start the gallery. init(User) fills every field and must run after
 * inflation because it writes to the views bound in onFinishInflate. Tapping the avatar opens
 * GalleryActivity with the icon, but only when a fragment is set and the user has a non-empty
 * icon.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.Certification;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.util.FragmentFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

public class CardCell extends LinearLayoutCompat implements UserFace , FragmentFace {

    private User treasure;

    private TextView textViewName;

    private TextView textViewType;

    private TextView textViewAge;

    private TextView textViewCertify;

    private TextView textViewExp;

    private TextView textViewLookCount;

    private TextView textViewUpdateTime;

    private ImageView imageView;

    /**
     * Host fragment, used only to start the gallery activity; it can be set before or after the
     * user.
     */
    private BaseFragment fragment;

    public CardCell(Context context) {
        super(context);
    }

    public CardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(R.id.imageView_icon);
        // Listener attached once at inflation and reads the current fields at tap time, so later
        // init calls change what it opens.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    if (treasure != null) {
                        String icon = treasure.getIcon();
                        // A null or empty icon makes the tap do nothing.
                        if (!TextUtils.isEmpty(icon)) {
                            String title = getResources().getString(R.string.icon_gallery);
                            Intent intent = GalleryActivity.makeIntent(getContext(), title, icon);
                            fragment.startActivity(intent);
                        }
                    }
                }
            }
        });
        textViewName = (TextView) findViewById(R.id.textView_name);
        textViewType = (TextView) findViewById(R.id.textView_type);
        textViewAge = (TextView) findViewById(R.id.textView_age);
        textViewCertify = (TextView) findViewById(R.id.textView_certify);
        textViewExp = (TextView) findViewById(R.id.textView_exp);
        textViewLookCount = (TextView) findViewById(R.id.textView_pageView);
        textViewUpdateTime = (TextView) findViewById(R.id.textView_time);
    }

    @Override
    public void init(BaseFragment src) {
        this.fragment = src;
    }

    @Override
    public void init(User src) {
        this.treasure = src;
        // The raw icon value goes through UrlPathUtils.iconPath before GlideTool loads it as a
        // circular image.
        GlideTool.displayCircleImage(imageView, UrlPathUtils.iconPath(treasure.getIcon()));
        textViewName.setText(treasure.getName());
        // The numeric post type is turned into display text by UserPost.getPostName.
        textViewType.setText(UserPost.getPostName(treasure.getType()));
        showAge(textViewAge, treasure.getSex(), treasure.getAge());
        Certification certification = treasure.getCertification();
        // The three certification flags are read separately and passed to UiUtil.showCertify after
        // a leading true.
        boolean isCompany = certification.isCompany();
        boolean isPersonal = certification.isPersonal();
        boolean isSkill = certification.isSkill();
        UiUtil.showCertify(textViewCertify, true, isCompany, isPersonal, isSkill);
        // The integer experience becomes a decimal string before formatting, e.g. 5 becomes "5"
        // and is inserted into format_exp.
        showExp(textViewExp, Integer.toString(treasure.getService().getExp()));
        UiUtil.showPageView(textViewLookCount, src.getPageView());
        UiUtil.showUpdateTiem(textViewUpdateTime, src.getService().getRefreshed());
    }


    private void showAge(TextView textView, String gender, String age) {
        // The age string is inserted into the format_age resource.
        textView.setText(getResources().getString(R.string.format_age, age));
        // getCompoundDrawables returns left, top, right and bottom drawables in that order, so
        // indices 0, 1 and 3 keep the existing ones.
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable drawable;
        // TextUtils.equals handles a null gender, which, like any other value that does not match
        // this literal, falls through to the man icon.
        if (TextUtils.equals(gender, "女")) {
            drawable = ImageUtils.getDrawable(getContext(), R.drawable.ic_sex_woman);
        } else {
            drawable = ImageUtils.getDrawable(getContext(), R.drawable.ic_sex_man);
        }
        // Replace only the right-hand drawable, keep the others
        textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    private void showExp(TextView textView, String exp) {
        textView.setText(getResources().getString(R.string.format_exp, exp));
    }
}
