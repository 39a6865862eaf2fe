/*
 * Receives Tencent XG push callbacks and turns each pass-through text message into app work.
 * onTextMessage parses the message as JSON, picks one NotificationWork handler by its "type" field
 * and runs it with the whole object; unknown types are dropped. Every other callback only writes a
 * log line. When parsing fails before a handler is chosen, or a Logout handler throws
 * JSONException, the raw text goes to a fresh Logout handler instead. The private decode helper
 * Base64-decodes and DES-decrypts a string, returning an empty string on any failure.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.plugin.log.SimpleLogger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class XgPushReceiver extends XGPushBaseReceiver {
  /**
   * These values are matched exactly against the message's "type" field. Each one selects a single
   * handler in onTextMessage, and a type that matches none of them does nothing.
   */
  public static final String PULL_TYPE_REQUEST_RECOMMEND = "requestRecommend";
  public static final String PULL_TYPE_RECOMMEND_SUCCESS = "recommendSuccess";
  public static final String PULL_TYPE_RECOMMEND_REJECT = "recommendReject";
  public static final String PULL_TYPE_MASTER_ORDER_CONTACT = "masterOrderContact";
  public static final String PULL_TYPE_MASTER_ORDER_ACCEPT = "masterOrderAccept";
  public static final String PULL_TYPE_MASTER_ORDER_REJECT = "masterOrderReject";
  public static final String PULL_TYPE_MASTER_ORDER_FINISH = "masterOrderFinish";
  public static final String PULL_TYPE_MASTER_ORDER_STOP = "masterOrderStop";
  public static final String CERTIFY_TYPE_PERSONAL_PASS = "personalPass";
  public static final String CERTIFY_TYPE_PERSONAL_FAIL = "personalFail";
  public static final String CERTIFY_TYPE_MASTER_POST_PASS = "masterPostPass";
  public static final String CERTIFY_TYPE_MASTER_POST_FAIL = "masterPostFail";
  public static final String CERTIFY_TYPE_FOREMAN_POST_PASS = "foremanPostPass";
  public static final String CERTIFY_TYPE_FOREMAN_POST_FAIL = "foremanPostFail";
  public static final String CERTIFY_TYPE_MANAGER_POST_PASS = "managerPostPass";
  public static final String CERTIFY_TYPE_MANAGER_POST_FAIL = "managerPostFail";
  public static final String CLIENT_LOGOUT = "clientLogin";
  public static final String PROJECT_AUDIT_PASS = "projectAuditPass";
  public static final String PROJECT_AUDIT_FAIL = "projectAuditFail";
  public static final String REPORT_ACCEPT = "projectAccept";
  public static final String REPORT_NOT_ACCEPT = "projectNotAccept";
  public static final String NOTICE_CHANGE = "noticeRelease";
  /**
   * Normal and star case types share ProjectCasePass and ProjectCaseReject, and only the
   * constructor flag differs. For example, starCasePass builds ProjectCasePass(true), which passes
   * 13 rather than 12 to updateIntegral.
   */
  public static final String PROJECT_CASE_PASS = "normalCasePass";
  public static final String PROJECT_CASE_REJECT = "normalCaseFail";
  public static final String STAR_PROJECT_CASE_PASS = "starCasePass";
  public static final String STAR_PROJECT_CASE_REJECT = "starCaseFail";

  /**
   * The registration, tag and notification callbacks ignore their arguments, including errorCode,
   * and only log the callback name.
   */
  @Override public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
    SimpleLogger.i("onRegisterResult");
  }

  @Override public void onUnregisterResult(Context context, int errorCode) {
    SimpleLogger.i("onUnregisterResult");
  }

  @Override public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    SimpleLogger.i("onDeleteTagResult");
  }

  @Override
  public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
    SimpleLogger.i("onNotifactionClickedResult");
  }

  @Override
  public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
    SimpleLogger.i("onNotifactionShowedResult");
  }

  @Override public void onSetTagResult(Context context, int errorCode, String tagName) {
    SimpleLogger.i("onSetTagResult");
  }

  /**
   * Runs one handler per message. The content must be a JSON object with a string "type";
   * otherwise the JSONException path below treats the text as a logout.
   */
  @Override public void onTextMessage(Context context, XGPushTextMessage message) {
    String content = message.getContent();
    NotificationWork work = null;
    // Prepares SharedPreferencesUtils before any handler runs, since handlers such as PersonSure
    // and RecommendOk read the stored user through it.
    SharedPreferencesUtils.initPreferences(context);
    try {
      JSONObject object = new JSONObject(content);
      String type = object.getString("type");
      // getString throws when "type" is missing, so type is set by the time it reaches this chain,
      // and the first matching branch wins.
      if (TextUtils.equals(type, PULL_TYPE_REQUEST_RECOMMEND)) {
        work = new RecommendRequest();
      } else if (TextUtils.equals(type, PULL_TYPE_RECOMMEND_SUCCESS)) {
        work = new RecommendOk();
      } else if (TextUtils.equals(type, PULL_TYPE_RECOMMEND_REJECT)) {
        work = new RecommendFail();
      } else if (TextUtils.equals(type, PULL_TYPE_MASTER_ORDER_CONTACT)) {
        work = new OrderContact();
      } else if (TextUtils.equals(type, PULL_TYPE_MASTER_ORDER_ACCEPT)) {
        work = new OrderAccept();
      } else if (TextUtils.equals(type, PULL_TYPE_MASTER_ORDER_REJECT)) {
        work = new OrderReject();
      } else if (TextUtils.equals(type, PULL_TYPE_MASTER_ORDER_FINISH)) {
        work = new OrderFinish();
      } else if (TextUtils.equals(type, PULL_TYPE_MASTER_ORDER_STOP)) {
        work = new OrderStop();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_PERSONAL_PASS)) {
        work = new PersonSure();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_PERSONAL_FAIL)) {
        work = new PersonFail();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_MASTER_POST_PASS)) {
        work = new MasterSure();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_MASTER_POST_FAIL)) {
        work = new MasterFail();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_FOREMAN_POST_PASS)) {
        work = new ForemanSure();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_FOREMAN_POST_FAIL)) {
        work = new ForemanFail();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_MANAGER_POST_PASS)) {
        work = new ManageSure();
      } else if (TextUtils.equals(type, CERTIFY_TYPE_MANAGER_POST_FAIL)) {
        work = new ManageFail();
      } else if (TextUtils.equals(type, CLIENT_LOGOUT)) {
        work = new Logout();
      } else if (TextUtils.equals(type, PROJECT_AUDIT_PASS)) {
        work = new JobPass();
      } else if (TextUtils.equals(type, PROJECT_AUDIT_FAIL)) {
        work = new JobFail();
      } else if (TextUtils.equals(type, REPORT_ACCEPT)) {
        work = new ReportAccept();
      } else if (TextUtils.equals(type, REPORT_NOT_ACCEPT)) {
        work = new ReportNotAccept();
      } else if (TextUtils.equals(type, NOTICE_CHANGE)) {
        work = new NoticeChange();
      } else if (TextUtils.equals(type, PROJECT_CASE_PASS)) {
        work = new ProjectCasePass(false);
      } else if (TextUtils.equals(type, PROJECT_CASE_REJECT)) {
        work = new ProjectCaseReject(false);
      } else if (TextUtils.equals(type, STAR_PROJECT_CASE_PASS)) {
        work = new ProjectCasePass(true);
      } else if (TextUtils.equals(type, STAR_PROJECT_CASE_REJECT)) {
        work = new ProjectCaseReject(true);
      }
      // A null work means an unrecognised type, which is skipped silently. Handlers get the full
      // parsed object, so each one reads its own fields, such as content and entityId.
      if (work != null) {
        work.onWork(context, object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      try {
        // Text that is no typed JSON, or a forced logout missing its fields, still logs out; a
        // malformed push of another type is ignored.
        if (work == null || work instanceof Logout) {
          logout(context, content);
        }
      } catch (Exception e1) {
        // A failure inside the fallback logout is only printed, so onTextMessage never rethrows.
        e1.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wraps the raw message text as the only field, "content", of a new object, so the Logout
   * handler sees no type or other fields. Any exception goes to the caller's catch.
   */
  private void logout(Context context, String content) throws Exception {
    NotificationWork work = new Logout();
    JSONObject object = new JSONObject();
    object.put("content", content);
    work.onWork(context, object);
  }

  /**
   * Reverses URL-safe Base64 and then DES in ECB mode with PKCS5 padding, using the platform
   * default charset for both the key and the result bytes.
   */
  private String decode(String key, String pass) {
    String decryptedText = "";
    try {
      byte[] encodeByte = pass.getBytes();
      byte[] crypted = Base64.decode(encodeByte, Base64.URL_SAFE);
      byte[] keyByte = key.getBytes();
      // A key shorter than eight bytes, bad Base64 or bad padding throws into the catch, and the
      // method then returns the empty string it started with.
      SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DES");
      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] output = cipher.doFinal(crypted);
      decryptedText = new String(output);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return decryptedText;
  }
}
