/*
 * Keeps the chosen and located areas in AdminInfo up to date and sends a CITY_CHANGE broadcast
 * when they change. One instance, built on the application context, listens for LOCATION_CITY_OK
 * and stores the located province, city and region, while setLocalCity stores a user choice. The
 * isLocation extra tells receivers whether the change came from locating (true) or from a user
 * choice (false).
 */
package com.meltavio.freelance.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.local.AdminInfo;
import com.meltavio.freelance.local.LocalConfig;

import java.util.ArrayList;

public class LocalCityManager {
	private static LocalCityManager instance;
	private boolean allLocation = true;// 默认全局

	private Context context;

	private LocalCityManager(Context context) {
		this.context = context;

		IntentFilter filter = new IntentFilter(BroadcastUtils.LOCATION_CITY_OK);
		LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(context);
		bcm.registerReceiver(new MyBroadcastReceiver(), filter);
	}

	public static LocalCityManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalCityManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setAllLocation(boolean allLocation) {
		this.allLocation = allLocation;
	}

	/**
	 * An empty list resets to nationwide and counts as a change only if the previous choice had a
	 * value per isValue. Otherwise the last entry is checked against the current choice with
	 * compare, and a match means nothing is saved or broadcast. One entry sets the province and
	 * clears the city; two set both.
	 */
	public void setLocalCity(ArrayList<Admin> admins) {
		if (admins == null) {
			return;
		}

		AdminInfo info = LocalConfig.getInstance().getAdminInfo();
		boolean saved = false;

		Admin localAdmin = info.localAdmin();
		int l = admins.size();
		if (l == 0) {
			saved = localAdmin.isValue();
			info.localChina();
		} else {
			Admin admin = admins.get(l - 1);
			saved = !localAdmin.compare(admin);// 改变了
			if (l == 1) {
				info.setLocalProvince(admins.get(0));
				info.setLocalCity(null);
			} else if (l == 2) {
				info.setLocalProvince(admins.get(0));
				info.setLocalCity(admins.get(1));
			}
		}

		if (saved) {
			info.save();

			Intent intent = new Intent(BroadcastUtils.CITY_CHANGE);
			intent.putExtra("isLocation", false);
			LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(context);
			bcm.sendBroadcast(intent);
		}
	}

	private void initCity(Admin province, Admin city, Admin region) {
		AdminInfo info = LocalConfig.getInstance().getAdminInfo();
		info.setLocationProvince(province);
		info.setLocationCity(city);
		info.setLocationRegion(region);

		info.save();

		// With allLocation true, the default, every located result is broadcast. After
		// setAllLocation(false), only a located city whose id differs from the current choice is.
		if (allLocation || !info.equalsLocation()) {
			Intent intent = new Intent(BroadcastUtils.CITY_CHANGE);
			intent.putExtra("isLocation", true);
			LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(context);
			bcm.sendBroadcast(intent);
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, BroadcastUtils.LOCATION_CITY_OK)) {
				Admin province = intent.getParcelableExtra("province");
				Admin city = intent.getParcelableExtra("city");
				Admin region = intent.getParcelableExtra("region");
				initCity(province, city, region);
			}
		}
	}
}
