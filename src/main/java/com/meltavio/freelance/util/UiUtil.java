/*
 * Static helpers that write pay, region names, skills, counts and titles into views, show toasts
 * and info dialogs, and build icon rows from image spans. Each icon builder appends a placeholder
 * character and a space per icon, then covers that character with a VerticalImageSpan. The span
 * offsets must match exactly what was appended.
 */
package com.meltavio.freelance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.dialog.DefaultDialog;

import java.text.DecimalFormat;
import java.util.List;

public class UiUtil {
	/**
	 * Shows def when payType is null. A "面议" unit shows only that word; otherwise the amount gets
	 * up to two decimals and no grouping, so pay 1500.456 with unit "/h" shows "1500.46/h" and 2.0
	 * shows "2/h".
	 */
	public static void showPay(PayType payType, double pay, TextView view,String def) {
		String show = def;
		if(payType != null) {
			if (TextUtils.equals("面议", payType.getUnit())) {
				show = "面议";
			} else {
				DecimalFormat format = new DecimalFormat("#####.##");
				show = String.format("%s%s", format.format(pay), payType.getUnit());
			}
		}
		if(view != null) view.setText(show);
	}

	/**
	 * Code 1000 swaps msg for the msg_net_error string. The text is cut to at most 30 characters,
	 * so a 45-character message shows its first 30, and an empty or null text shows nothing.
	 */
	public static void showNetError(Context context, int code, String msg){
		String temp = msg;
		if(code == 1000){
			temp = context.getString(R.string.msg_net_error);
		}
		if(!TextUtils.isEmpty(temp)) {
			int len = temp.length() > 30 ? 30 : temp.length();
			temp = temp.substring(0, len);
			Toast.makeText(context,temp,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns whether the user may change personal data; user and its certification must be
	 * non-null. When change is not allowed, a dialog under tag "dialog" names desc, worded for a
	 * finished certification or a pending one.
	 */
	public static boolean hasChange(BaseActivity activity, User user, String desc){
		boolean result = user.getCertification().isChangePersonal();
		if(!result){
			if(user.getCertification().isPersonal()){
				DefaultDialog dialog = new DefaultDialog();
				dialog.setClearTitle("");
				dialog.setMsg(String.format("身份已认证,%s不可修改.\n如需修改请联系客服.",desc));
				activity.showDialog(dialog,"dialog");
			}else{
				DefaultDialog dialog = new DefaultDialog();
				dialog.setClearTitle("");
				dialog.setMsg(String.format("身份认证中,%s不可修改.",desc));
				activity.showDialog(dialog,"dialog");
			}
		}
		return result;
	}

	/**
	 * Any value other than 1, 2 or 3 leaves the view's current text unchanged.
	 */
	public static void showProjectStatus(TextView status, int projectStatus) {
		switch (projectStatus) {
			case 1:
				status.setText(R.string.checking);
				break;
			case 2:
				status.setText(R.string.check_pass);
				break;
			case 3:
				status.setText(R.string.check_reject);
				break;
		}
	}

	public static void showAdmin(TextView view, Admin province, Admin city, Admin region) {
		boolean hasProvince = province != null;
		boolean hasCity = city != null;
		boolean hasRegion = region != null;

		// Same-named province and city mean the city is dropped: province X, city X, region Y
		// shows "X Y".
		boolean municipality = hasProvince && hasCity && TextUtils.equals(province.getName(), city.getName());
		if (municipality) {
			if (hasRegion) {
				view.setText(String.format("%s %s", province.getName(), region.getName()));
			} else {
				view.setText(String.format("%s", province.getName()));
			}
		} else {
			// Otherwise the names present are joined by single spaces and the trailing one
			// removed, so all three null gives an empty string.
			StringBuilder builder = new StringBuilder(64);
			if (hasProvince) {
				builder.append(province.getName());
				builder.append(" ");
			}
			if (hasCity) {
				builder.append(city.getName());
				builder.append(" ");
			}
			if (hasRegion) {
				builder.append(region.getName());
				builder.append(" ");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			view.setText(builder.toString());
		}
	}

	public static void shortToast(Context context,String info){
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
	public static void shortToast(Context context,int  resId){
		shortToast(context, context.getString(resId));
	}

	/**
	 * Company takes precedence over personal, so at most one of those icons appears, plus the
	 * skill icon. cL or pL records how many characters the first icon used: with isDetail and a
	 * 4-character company label, "1 " plus label plus three spaces is 9 characters, so the skill
	 * placeholder sits at offset 9.
	 */
	public static void showCertify(TextView textView, boolean isDetail, boolean isCompany, boolean isPersonal, boolean isSkill) {
		Context context = textView.getContext();

		int pL = 0, cL = 0;
		StringBuilder image = new StringBuilder();
		if (isCompany) {
			image.append("1 ");
			cL = 2;
			if (isDetail) {
				String company = context.getString(R.string.certify_company)+"   ";
				image.append(company);
				cL += company.length();
			}
		} else if (isPersonal) {
			image.append("1 ");
			pL = 2;
			if (isDetail) {
				String personal = context.getString(R.string.certify_personal)+"   ";
				image.append(personal);
				pL += personal.length();
			}
		}
		if (isSkill) {
			image.append("1 ");
			String skill = context.getString(R.string.certify_skill);
			image.append(skill);
		}
		// Only this branch changes visibility; the other branch leaves it as it was.
		if (image.length() <= 0) {
			textView.setVisibility(View.GONE);
		} else {
			SpannableString build = new SpannableString(image.toString());
			int offset = 0;
			if (isCompany) {
				Drawable drawable = ImageUtils.getDrawable(context, R.drawable.ic_compay);
				VerticalImageSpan span = new VerticalImageSpan(drawable);
				// The first icon always starts at index 0 and covers one character.
				build.setSpan(span, offset, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				offset += cL;
			} else if (isPersonal) {
				Drawable drawable = ImageUtils.getDrawable(context, R.drawable.ic_personal);
				VerticalImageSpan span = new VerticalImageSpan(drawable);
				build.setSpan(span, offset, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				offset += pL;
			}
			if (isSkill) {
				Drawable drawable = ImageUtils.getDrawable(context, R.drawable.ic_skill);
				VerticalImageSpan span = new VerticalImageSpan(drawable);
				// Without a company or personal icon, offset stays 0 and the skill icon takes the
				// first position.
				build.setSpan(span, offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(build);
		}
	}

	public static void showPageView(TextView textView, Integer pageView) {
		// Null clears the text instead of showing a count.
		if (pageView != null) {
			textView.setText(textView.getContext().getString(R.string.format_pageview, pageView));
		} else {
			textView.setText("");
		}
	}

	public static void showUpdateTiem(TextView textView, String time) {
		textView.setText(textView.getContext().getString(R.string.format_updatetime,time));
	}

	/**
	 * Joins the names with "、" and drops the last separator. Null skills leave the text as it was,
	 * and an empty list sets empty text.
	 */
	public static void showSkills(TextView textView, List<Skill> skills) {
		if (skills != null) {
			StringBuilder build = new StringBuilder();
			for (Skill skill : skills) {
				build.append(skill.getName());
				build.append("、");
			}
			if (build.length() > 0) {
				build.deleteCharAt(build.length() - 1);
			}
			textView.setText(build.toString());
		}
	}

	/**
	 * Returns true only when at least one icon was set; if qq and weChat are both empty, the view
	 * is left alone and false is returned.
	 */
	public static boolean showSocial(TextView textView, String qq, String weChat) {
		boolean result = false;
		boolean hasQQ = !TextUtils.isEmpty(qq);
		boolean hasWeChat = !TextUtils.isEmpty(weChat);
		if (hasQQ || hasWeChat) {
			Context context = textView.getContext();
			StringBuilder images = new StringBuilder();
			if (hasQQ) {
				images.append("1 ");

			}
			if (hasWeChat) {
				images.append("1 ");
			}
			SpannableString build = new SpannableString(images.toString());
			int offset = 0;
			if (hasQQ) {
				Drawable drawable = ImageUtils.getDrawable(context, R.drawable.ic_qq);
				VerticalImageSpan span = new VerticalImageSpan(drawable);
				build.setSpan(span, offset, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The weChat icon lands at offset 2 only when the qq icon came first; otherwise it
				// is at 0.
				offset += 2;

			}
			if (hasWeChat) {
				Drawable drawable = ImageUtils.getDrawable(context, R.drawable.ic_wechat);
				VerticalImageSpan span = new VerticalImageSpan(drawable);
				build.setSpan(span, offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(build);
			result = true;
		}
		return result;
	}

	public static void showPeopleCount(TextView textView, String count) {
		// A null count is shown as 0.
		textView.setText(String.format("%s人", count == null ? "0" : count));
	}

	public static void updateActivityTitle(Activity activity){
		updateActivityTitle(activity, null);
	}

	/**
	 * Falls back to the activity's own intent when none is passed; the "activity_title" extra
	 * becomes the title only when it is non-empty.
	 */
	public static void updateActivityTitle(Activity activity, Intent intent){
		if (intent == null) {
			intent = activity.getIntent();
		}
		if (intent != null) {
			String title = intent.getStringExtra("activity_title");
			if (!TextUtils.isEmpty(title)) {
				activity.setTitle(title);
			}
		}
	}
}
