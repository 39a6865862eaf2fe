/*
 * Merges selected results of a profile update into the cached user; update runs integrity first,
 * then integral. integrity changes nothing unless the completeness value differs. When it does
 * differ, it stores the new value, saves the user and sends a local USER_INTEGRITY_CHANGE
 * broadcast. integral adds any awarded points to the sign-in total, saves, and shows a points
 * dialog.
 */
package com.meltavio.freelance.net.information;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.TaskWork;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.tool.NumberUtil;

class Util {
	public static void update(@NonNull User user, @NonNull User temp) {
		integrity(user, temp);
		integral(user, temp);
	}

	public static void integrity(@NonNull User user, @NonNull User temp) {
		Integer oldInt = user.getIntegrity();
		Integer newInt = temp.getIntegrity();
		// E.g. old 60 and new 80 sets 80, saves and broadcasts; old 80 and new 80 returns before
		// any save or broadcast.
		if(NumberUtil.equals(oldInt, newInt))
			return;
		user.setIntegrity(newInt);
		UserDao.getInstance().insert(user);
		Intent intent = new Intent(BroadcastUtils.USER_INTEGRITY_CHANGE);
		BsfApplication.localBroadcast(intent);
	}

	public static void integral(@NonNull User user, @NonNull User temp) {
		UserIntegral integral = temp.getIntegralInfo();
		if(integral != null) {
			int totalIntegral = user.getSignInfo().getTotalIntegral();
			// Adds the award to the stored total, e.g. 120 plus 5 gives 125. The award is added
			// each time this runs, so handling the same reply twice would add it twice.
			user.getSignInfo().setTotalIntegral(totalIntegral + integral.getValue());
			UserDao.getInstance().insert(user);

			TaskWork.getInstance().integralDialog(integral);
		}
	}
}
