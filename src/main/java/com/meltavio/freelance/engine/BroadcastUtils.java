package com.meltavio.freelance.engine;

/**
 * broadcast 名称
 */
public class BroadcastUtils {
    /**
     * Intent action strings. A sender and its receivers are linked only by the string value, so
     * both must use the same constant. Every value starts with "com.meltavio.freelance." so it cannot
     * collide with another app's actions.
     */
    public static String PROJECT_CASE_ING = "com.meltavio.freelance.project.ing";
    public static String PROJECT_CASE_PASS = "com.meltavio.freelance.project.pass";
    public static String PROJECT_CASE_REJECT = "com.meltavio.freelance.project.reject";
    public static String NOTICE_CHANGE = "com.meltavio.freelance.user.notice.change";
    public static String INTEGRAL_CHANGE = "com.meltavio.freelance.user.integral.change";
    public static String WE_CHAT_SHARE_RESP = "com.meltavio.freelance.weChat.share.resp";
    public static String CHAT_NEW_MESSAGE = "com.meltavio.freelance.chat.new.message";
    public static String JOB_PASS = "com.meltavio.freelance.job.me.pass";
    public static String JOB_FAIL = "com.meltavio.freelance.job.me.fail";
    public static String OPEN_CITY_CHANGE = "com.meltavio.freelance.location.openCity.change";
    public static String REGION_OK = "com.meltavio.freelance.net.region.loading.ok";
    public static String CITY_CHANGE = "com.meltavio.freelance.location.city.change";
    public static String LOCATION_CITY_OK = "com.meltavio.freelance.location.city.ok";
    public static String CERTIFY_PERSON_CHANGE = "com.meltavio.freelance.certify.person";
    public static String CERTIFY_SKILL_CHANGE = "com.meltavio.freelance.certify.skill";
    public static String USER_NAME_CHANGE = "com.meltavio.freelance.info.name";
    public static String USER_INTEGRITY_CHANGE = "com.meltavio.freelance.info.integrity";
    public static String USER_ICON_CHANGE = "com.meltavio.freelance.info.icon";
    public static String ORDER_COUNT_CHANGE = "com.meltavio.freelance.order.count";
}
