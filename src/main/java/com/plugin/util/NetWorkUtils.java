/*
 * Reports whether the device is on Wi-Fi, mobile data or neither by reading ConnectivityManager's
 * per-type states. Each getConnectState call also stores the raw states in the public wifiState
 * and mobileState fields. A missing context or any exception, such as a missing permission, yields
 * NONE. getInstance builds a new object on every call.
 */
package com.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

public class NetWorkUtils {

	private static final String TAG = "NetWorkUtils";
	private Context mContext;
	public State wifiState = null;
	public State mobileState = null;
	   
	public NetWorkUtils(Context context){
		mContext=context;
	}
	
	public static NetWorkUtils getInstance(Context context){
		return new NetWorkUtils(context);
	}
	/**
	 * 获取联网状态
	 */
	public NetWorkState getConnectState(){
		NetWorkState netState=NetWorkState.NONE;
		if(mContext==null){
			Log.e(TAG,"getConnectState context lost");
			return netState;
		}
		try {
			ConnectivityManager  connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
			connectivity.getActiveNetworkInfo();  
			// getNetworkInfo returns null on devices lacking that network type, which throws here
			// and ends in the catch as NONE.
			wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
	        mobileState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();  
		     // Mobile connected without Wi-Fi gives MOBILE. Wi-Fi connected gives WIFI even when
		     // mobile is also up. Every other combination stays NONE.
		     if (wifiState != null && mobileState != null  
		                && State.CONNECTED != wifiState  
		                && State.CONNECTED == mobileState) {  
		            netState=NetWorkState.MOBILE;
		     } else if (wifiState != null && mobileState != null  
		                && State.CONNECTED != wifiState  
		                && State.CONNECTED != mobileState) {  
		    	 netState=NetWorkState.NONE;
		    } else if (wifiState != null && State.CONNECTED == wifiState) {  
		    	netState=NetWorkState.WIFI;
		    }  
		     
		} catch (Exception e) {
			Log.e(TAG,"getConnectState exception maybe not permission");
			netState=NetWorkState.NONE;
		}
		return netState;
	}
	/**
	 * 网络状态
	 *
	 */
	public enum NetWorkState{
		WIFI,MOBILE,NONE,
	}
	
}
