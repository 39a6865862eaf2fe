/*
 * Runs a device location client and turns the first fix that has a city name into the app's
 * province, city and region records through a reverse lookup request. It announces them with a
 * local LOCATION_CITY_OK broadcast. Only the one manager in the static field counts as current:
 * location() creates and starts it, and unLocation() stops and drops it. Each accepted fix stops
 * the client. A failed or malformed lookup restarts it only while this manager is still current,
 * and a successful one clears the field.
 */
package com.meltavio.freelance.location;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.net.common.ReverseAdminController;
import com.plugin.log.SimpleLogger;

import java.util.ArrayList;

/**
 * 获得本地城市管理类
 */
public class CityLocationManager {
	private static CityLocationManager manager;

	private final LocationClient client;
	private final LocalBroadcastManager localBroadcastManager;
	private final MyLocationListener listener;

	private CityLocationManager(Context context) {
		client = new LocationClient(context);
		listener = new MyLocationListener();
		client.registerLocationListener(listener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系，
		// Asks for a fix every ten minutes (1000 * 60 * 10 = 600,000 ms) while the client runs.
		option.setScanSpan(1000 * 60 * 10);//可选，默认0，即仅定位一次，设置发起定位请求的时间间隔,单位ms
		option.setAddrType("all");//可选，默认无地址信息，设置返回的定位结果包含地址信息
		option.setOpenGps(true);
		client.setLocOption(option);

		BDLocationProvider.location(client, true);

		localBroadcastManager = LocalBroadcastManager.getInstance(context);

		// Starting here means the first location() call begins locating at once.
		client.start();
	}

	private void onDestroy() {
		client.unRegisterLocationListener(listener);
		client.stop();
	}

	/**
	 * While a manager exists, further calls do nothing, so a running or pending lookup is not
	 * restarted.
	 */
	public static void location(Context context) {
		if (manager == null) {
			manager = new CityLocationManager(context);
		}
	}

	public static void unLocation() {
		if (manager != null) {
			manager.onDestroy();
			manager = null;
		}
	}

	/**
	 * BDLocationListener 这个接口是核心定位类LocationClient里注册的一个监听类，用来监听定位是否成功，如果定位成功则返回BDLocation类，该类中包含了经纬度信息。
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		//接收异步返回的定位结果，参数是BDLocation类型参数
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			// A null city becomes an empty string so the log line and the check below both work.
			// Fixes without a city are ignored and the client keeps running.
			String name = location.getCity() == null ? "" : location.getCity();
			SimpleLogger.i("city success " + name);
			if (TextUtils.isEmpty(name)) {
				return;
			}

			ReverseAdminController controller = new ReverseAdminController();
			controller.setParams(location.getProvince(), location.getCity(), location.getDistrict());
			controller.setCallback(new Callback<ArrayList<Admin>>() {
				@Override
				public void onSuccess(ArrayList<Admin> cache) {
					boolean error = true;
					// The list is read by position: province, then city, then region.
					if (cache != null && cache.size() == 3) {
						error = false;
						Admin province = cache.get(0);
						Admin city = cache.get(1);
						Admin region = cache.get(2);

						Intent intent = new Intent(BroadcastUtils.LOCATION_CITY_OK);
						intent.putExtra("province", province);
						intent.putExtra("city", city);
						intent.putExtra("region", region);

						localBroadcastManager.sendBroadcast(intent);
					}

					// Anything other than exactly three entries, or a network error, restarts
					// locating while this is still the current manager.
					if (error) {
						if (manager == CityLocationManager.this) {
							client.registerLocationListener(listener);
							client.start();
						}
					} else if (manager == CityLocationManager.this) {
						// Clearing the reference lets the next location() call start a fresh
						// manager; a stale callback leaves a newer manager in place. The client is
						// already stopped below.
						manager = null;
					}
				}

				@Override
				public void onError(int errCode, String msg) {
					if (manager == CityLocationManager.this) {
						client.registerLocationListener(listener);
						client.start();
					}
				}
			});
			// The client is stopped and the listener removed right after sending, so no new fixes
			// arrive while the lookup is pending. The retry paths in the callback register and
			// start them again.
			NetManager.request(controller);
			client.unRegisterLocationListener(listener);
			client.stop();
		}
	}
}
