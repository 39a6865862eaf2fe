/*
 * Collects device identifiers from the telephony, Wi-Fi and package services. getDeviceUUID tries
 * getIMEI, then getMAC, then a random UUID, and tags the result with its source. getIMEI first
 * asks getDoubleInfo, which probes two dual-SIM interfaces by reflection and fills a DoubleInfo
 * with per-slot identifiers. Only when neither probe succeeds does getIMEI read the standard
 * TelephonyManager device id. getTelephony and getVersion are separate lookups.
 */
package com.meltavio.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 获取设备信息类，采用获取IMEI为主，mac为辅
 */


public class MachineInfo {

    /**
     * Returns a map holding the key DeviceId only when the device id is non-empty; otherwise the
     * map is empty.
     */
    public static Map<String, String> getTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> telephony = new HashMap<String, String>();

        String id = tm.getDeviceId();
        if (!TextUtils.isEmpty(id)) {
            telephony.put("DeviceId", tm.getDeviceId());
        }

        return telephony;
    }

    /**
     *
     * 以IMEI为优先，以mac为辅助，若都无获取则以随机UUID为标识。
     *
     */
  public static String getDeviceUUID(Context context){
      // The prefix shows which source won, such as imei: or mac:. The uuid branch draws a new
      // random value on each call, with dashes removed, so its result differs between calls.
      String id = null;
      String imeiString = getIMEI(context);
      if (!TextUtils.isEmpty(imeiString)) {
          id = String.format("imei:%s",imeiString);
      } else {
          String macAddress = getMAC(context);
          if (!TextUtils.isEmpty(macAddress)) {
              id = String.format("mac:%s", macAddress);
          }else {
              String s = UUID.randomUUID().toString().replace("-", "");
              id = String.format("uuid:%s", s);
          }
      }
      return id;
  }

    /**
     * When a dual-SIM probe succeeds, the first slot's id is returned as it is, even if null or
     * empty, and the single-SIM lookup is skipped.
     */
    public static String getIMEI(Context context) {
        DoubleInfo doubleInfo=getDoubleInfo(context);
        String imei="";
        if(doubleInfo!=null){
            imei=doubleInfo.getImei_1();
        }else {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
             imei = mTelephonyMgr.getDeviceId();
        }
        return imei;
    }

    /**
     * Returns the address reported for the current Wi-Fi connection, or the empty string when no
     * WifiManager is available.
     */
    public static String getMAC(Context context) {
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public  static int getVersion(Context context){
        PackageManager packageManager=context.getPackageManager();
        int versionCode=0;
        try {
            PackageInfo packInfo=packageManager.getPackageInfo(context.getPackageName(),0);
            versionCode=packInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  versionCode;

    }

    /**
     * Both probes always run. The Qualcomm-style result wins when it succeeded, otherwise the
     * MTK-style one is used, and null means neither worked.
     */
    private static DoubleInfo getDoubleInfo(Context context){
        DoubleInfo mtkDouble=initMtkDoubleSim(context);
        DoubleInfo gtDouble=initQualcommDoubleSim(context);
        if(!gtDouble.isDoubleSim()){
            if(mtkDouble.isDoubleSim()){
                gtDouble=mtkDouble;
            }else {
                gtDouble=null;
            }
        }
        return gtDouble;
    }

    /**
     * Reads slot constants from an internal Phone class and calls per-slot TelephonyManager
     * methods by reflection. Any exception leaves a partly filled object marked as not dual-SIM,
     * while reaching the end marks it as dual-SIM.
     */
    private static DoubleInfo initMtkDoubleSim(Context context){
        DoubleInfo doubleInfo=new DoubleInfo();
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Field fields1 = c.getField("GEMINI_SIM_1");
            fields1.setAccessible(true);
            doubleInfo.setSimId_1(((Integer) fields1.get(null)).intValue());

            Field fields2 = c.getField("GEMINI_SIM_2");
            fields2.setAccessible(true);
            doubleInfo.setSimId_2(((Integer) fields2.get(null)).intValue());

            Method m = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
            doubleInfo.setImsi_1((String) m.invoke(tm, doubleInfo.getSimId_1()));
            doubleInfo.setImsi_2((String) m.invoke(tm, doubleInfo.getSimId_2()));

             m = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            doubleInfo.setImei_1((String) m.invoke(tm, doubleInfo.getSimId_1()));
            doubleInfo.setImei_2((String) m.invoke(tm, doubleInfo.getSimId_2()));

            m = TelephonyManager.class.getDeclaredMethod("getPhoneTypeGemini", int.class);
            doubleInfo.setPhoneType_1(((Integer) m.invoke(tm, doubleInfo.getSimId_1())).intValue());
            doubleInfo.setPhoneType_2(((Integer) m.invoke(tm, doubleInfo.getSimId_2())).intValue());

            // defaultImsi is set only when exactly one slot has a non-empty IMSI; when both or
            // neither are filled it stays null.
            if (TextUtils.isEmpty(doubleInfo.getImsi_1()) && !TextUtils.isEmpty(doubleInfo.getImsi_2())) {
                doubleInfo.setDefaultImsi(doubleInfo.getImsi_2());
            }
            if (TextUtils.isEmpty(doubleInfo.getImsi_2()) && !TextUtils.isEmpty(doubleInfo.getImsi_1())) {
                doubleInfo.setDefaultImsi(doubleInfo.getImsi_1());
            }

        } catch (Exception e) {
            e.printStackTrace();
            doubleInfo.setDoubleSim(false);
            return doubleInfo;
        }
        doubleInfo.setDoubleSim(true);
        return doubleInfo;
    }

    /**
     * Uses the fixed slot indices 0 and 1 against the phone_msim system service. The result counts
     * as dual-SIM only if all four reflective calls return without an exception.
     */
    private static DoubleInfo initQualcommDoubleSim(Context context){
        DoubleInfo doubleInfo=new DoubleInfo();
        doubleInfo.setSimId_1(0);
        doubleInfo.setSimId_2(1);


        try {
            Class<?> cx = Class.forName("android.telephony.MSimTelephonyManager");
            Object obj;
            // If this service is absent, invoking an instance method on a null target throws, and
            // the catch treats that as not dual-SIM.
            obj = context.getSystemService("phone_msim");

            Method md = cx.getMethod("getDeviceId", int.class);
            Method ms = cx.getMethod("getSubscriberId", int.class);

            doubleInfo.setImei_1((String) md.invoke(obj, doubleInfo.getSimId_1()));
            doubleInfo.setImei_2((String) md.invoke(obj, doubleInfo.getSimId_2()));

            doubleInfo.setImsi_1((String) ms.invoke(obj, doubleInfo.getSimId_1()));
            doubleInfo.setImsi_2((String) ms.invoke(obj, doubleInfo.getSimId_2()));
        } catch (Exception e) {
            e.printStackTrace();
            doubleInfo.setDoubleSim(false);
            return doubleInfo;
        }
        doubleInfo.setDoubleSim(true);
        return doubleInfo;
    }
    /**
     * Plain holder for per-slot values; doubleSim records whether the probe that filled it ran to
     * the end.
     */
    private static  class DoubleInfo{
        public void setSimId_1(int simId_1) {
            this.simId_1 = simId_1;
        }

        public int getSimId_1() {
            return simId_1;
        }

        public void setSimId_2(int simId_2) {
            this.simId_2 = simId_2;
        }

        public int getSimId_2() {
            return simId_2;
        }

        public void setImsi_1(String imsi_1) {
            this.imsi_1 = imsi_1;
        }

        public String getImsi_1() {
            return imsi_1;
        }

        public void setImsi_2(String imsi_2) {
            this.imsi_2 = imsi_2;
        }

        public String getImsi_2() {
            return imsi_2;
        }

        public void setImei_1(String imei_1) {
            this.imei_1 = imei_1;
        }

        public String getImei_1() {
            return imei_1;
        }

        public void setImei_2(String imei_2) {
            this.imei_2 = imei_2;
        }

        public String getImei_2() {
            return imei_2;
        }

        public void setPhoneType_1(int phoneType_1) {
            this.phoneType_1 = phoneType_1;
        }

        public int getPhoneType_1() {
            return phoneType_1;
        }

        public void setPhoneType_2(int phoneType_2) {
            this.phoneType_2 = phoneType_2;
        }

        public int getPhoneType_2() {
            return phoneType_2;
        }

        public void setDefaultImsi(String defaultImsi) {
            this.defaultImsi = defaultImsi;
        }

        public void setDoubleSim(boolean isDoubleSim) {
            this.doubleSim = isDoubleSim;
        }

        public boolean isDoubleSim() {
            return doubleSim;
        }

        private  int simId_1;
        private  int simId_2;
        private  String imsi_1;
        private  String imsi_2;
        private  String imei_1;
        private  String imei_2;
        private  int phoneType_1;
        private  int phoneType_2;
        private String defaultImsi;
        private boolean doubleSim;
    }

}
