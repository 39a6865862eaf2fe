/*
 * Holds the client's REST endpoint addresses as string constants, plus one helper that turns
 * server-relative file paths into full addresses. Each address is built by concatenation. HOST_URL
 * supplies scheme, host and port, and BASE_URL appends "/openapi/". A module prefix such as
 * USER_URL or ORDER_URL then adds a segment ending in "/", and each endpoint adds a file name
 * ending in ".json". Some addresses break this chain: HELP_JOB_DEMO hangs off HOST_URL under
 * "/admin/", CHECK_UPGRADE sits under BASE_URL "licence/", and ALL_SKILL_URL and the TREASURE_*
 * constants sit under USER_URL rather than the group they are listed with. Every field is a static
 * final String made only of literals and such constants, so each is a compile-time constant that
 * javac copies into the classes that read it; a changed HOST_URL or prefix only reaches callers
 * that are recompiled, and a prefix must be declared above any constant that uses it because a
 * forward reference in a static initializer does not compile.
 */
package com.meltavio.freelance.engine;

import android.text.TextUtils;

/**
 * 接口地址
 */
public class UrlPathUtils {
    /**
     * 是否测试版本
     */
    public static final boolean DEBUG = true;
    /**
     * 服务器地址
     */
    public static final String HOST_URL = "http://203.0.113.10:8180";
    /**
     * http://host/application_context + REST URL + controller path + function path
     */
    public static final String BASE_URL = HOST_URL + "/openapi/";
    //日志
    public static final String LOG_RUL = BASE_URL + "log/";
    //签到
    public static final String SIGN_URL = LOG_RUL + "signLog/sign.json";
    //呼叫客服日志
    public static final String CALL_LOG_SINGLE_URL = LOG_RUL + "callLog/add.json";
    //记录页面访问日志
    public static final String OPERATE_LOG_SINGLE_URL = LOG_RUL + "pageVisitLog/add.json";
    //基础信息
    public static final String LOCATION_URL = BASE_URL + "location/";
    //获取城市列表
    public static final String CITY_URL = LOCATION_URL + "cityList.json";
    //获取全国城市
    public static final String AREA_CITY_URL = LOCATION_URL + "allCityList.json";
    //获取开通的城市列表
    public static final String OPEN_CITY_LIST_URL = LOCATION_URL + "openCityList.json";
    //获取开通城市的更新时间
    public static final String OPEN_CITY_TIME_URL = LOCATION_URL + "queryOpenCityNewestTime.json";
    //根据地址名称查询首个地址
    public static final String QUERY_REGION_BY_NAME_URL = LOCATION_URL + "queryRegionByName.json";
    //获取省份列表
    public static final String QUERY_PROVINCE_LIST = LOCATION_URL + "provinceList.json";
    //        获取城市区县列表
    public static final String REGION_URL = LOCATION_URL + "regionList.json";
    //获取地址列表
    public static final String ADDRESS_URL = BASE_URL + "address/";
    //获取常用地址列表
    public static final String QUERY_ADDRESS_URL = ADDRESS_URL + "list.json";
    //更新地址
    public static final String ADDRESS_UPDATE_URL = ADDRESS_URL + "update.json";
    //增加常用地址
    public static final String ADD_COMMON_ADDRESS = ADDRESS_URL + "add.json";
    //删除常用地址
    public static final String DELETE_COMMON_ADDRESS = ADDRESS_URL + "remove.json";
    //系统相关信息
    public static final String SYSTEM_URL = BASE_URL + "system/";
    //检测升级
    public static final String CHECK_UPGRADE = BASE_URL + "licence/latestVersion.json";
    //用户模块
    public static final String USER_URL = BASE_URL + "user/";
    //注册接口
    public static final String REGISTER_URL = USER_URL + "register.json";
    //重设密码
    public static final String RESET_PASS_URL = USER_URL + "resetPassword.json";
    //登录
    public static final String LOGIN_URL = USER_URL + "login.json";

    //第三方登录
    public static final String LOGIN_3RD_URL = USER_URL + "loginBy3rd.json";
    //退出登录
    public static final String LOGOUT_URL = USER_URL + "logout.json";
    //验证手机号
    public static final String VERIFY_MOBILE_URL = USER_URL + "validateMobile.json";
    //修改密码
    public static final String UPDATE_PASS_URL = USER_URL + "updatePassword.json";
    //检查多端登录
    public static final String PUSH_TOKEN_URL = USER_URL + "checkMutilClientLogin.json";
    //    意见反馈
    public static final String FEED_BACK_BASE_URL = BASE_URL + "feedback/";
    // 新版本意见反馈接口
    public static final String SUBMIT_FEEDBACK_INFO = FEED_BACK_BASE_URL + "addFeedback.json";
    //举报
    public static final String REPORT_URL = FEED_BACK_BASE_URL + "addReport.json";

    //招聘模块
    public static final String JOB_BASE_URL = BASE_URL + "project/";
    //全部招聘信息列表
    public static final String JOB_LIST_URL = JOB_BASE_URL + "list.json";
    //招聘详情
    public static final String JOB_DETAIL_URL = JOB_BASE_URL + "detail.json";
    //招聘报名
    public static final String JOB_SIGN_URL = JOB_BASE_URL + "apply.json";
    //招聘报名名单
    public static final String JOB_SIGN_LIST_URL = JOB_BASE_URL + "getApplyPerson.json";
    //已报项目是否满员
    public static final String JOB_FULL_URL = JOB_BASE_URL + "applyFull.json";
    //我的招聘列表
    public static final String PUBLISH_LIST_URL = JOB_BASE_URL + "myList.json";
    //保存与更新草稿
    public static final String PUBLISH_SAVE_URL = JOB_BASE_URL + "save.json";
    //发布项目
    public static final String PUBLISH_JOB_URL = JOB_BASE_URL + "publish.json";
    //立即发布
    public static final String PUBLISH_JOB_NOW_URL = JOB_BASE_URL + "nowPublish.json";
    //更改某个字段
    public static final String PUBLISH_UPDATE_URL = JOB_BASE_URL + "update.json";
    //删除项目
    public static final String PUBLISH_DEL_URL = JOB_BASE_URL + "delete.json";
    //分享模块
    public static final String SHARE_BASE_URL = BASE_URL + "share/";
    //分享信息
    public static final String SHARE_INFO_URL = SHARE_BASE_URL + "masterShare.json";
    //分享招聘
    public static final String SHARE_JOB_URL = SHARE_BASE_URL + "projectShare.json";
    //分享应用
    public static final String SHARE_APP_URL = SHARE_BASE_URL + "app/thirdParty.json";
    //服务者模块
    public static final String SERVICE_URL = BASE_URL + "servicer/";
    //服务者详情
    public static final String SERVICE_DETAIL_URL = SERVICE_URL + "myServicerDetail.json";
    //更新服务者简介
    public static final String UPDATE_DESCRIBE_URL = SERVICE_URL + "updateServiceDescribe.json";
    //更新技能
    public static final String UPDATE_SKILLS_URL = SERVICE_URL + "updateServicerSkill.json";

    //获取所有技能
    public static final String ALL_SKILL_URL = USER_URL + "servicerSkill/allSkill.json";
    //更新区域
    public static final String UPDATE_REGIONS_URL = SERVICE_URL + "updateServicerRegion.json";
    //评分类型
    public static final String SCORE_TYPE_LIST_URL = SERVICE_URL + "scoreTypeList.json";
    //    收款方式列表
    public static final String PAY_LIST_URL = SERVICE_URL + "payTypeList.json";
    //推荐查询
    public static final String CANDIDATE_URL = SERVICE_URL + "myRecommendHistory.json";
    //审核推荐服务者
    public static final String CANDIDATE_DETAIL_URL = SERVICE_URL + "readRequestRecommend.json";
//    获取所有推荐人列表
    public static final String REFER_SELECT_LIST_URL = SERVICE_URL + "referrerSelectList.json";
    //    请求推荐人
    public static final String REQUEST_RECOMMEND_URL = SERVICE_URL + "requestRecommend.json";
    //  审核推荐人
    public static final String RECOMMEND_MASTER_URL = SERVICE_URL + "recommendMaster.json";
    //    拒绝被推荐
    public static final String RECOMMEND_REJECT_URL = SERVICE_URL + "rejectRecommendMaster.json";
    //更新接单状态
    public static final String UPDATE_STATE_URL = SERVICE_URL + "updateStatus.json";
    //更新收款方式
    public static final String UPDATE_PAY_URL = SERVICE_URL + "updateExpectPay.json";
    //更新期望开始工作的时间
    public static final String UPDATE_START_WORK_URL = SERVICE_URL + "updateStartWork.json";
    //更新团队规模
    public static final String UPDATE_SERVICE_TEAM_SIZE_URL = SERVICE_URL + "updateTeamScale.json";
    //    更新过往项目
    public static final String UPDATE_SERVICE_OLD_PROJECT_URL = SERVICE_URL + "updatePrjectCase.json";
    //    更新过往服务客户
    public static final String UPDATE_SERVICE_OLD_BUYER_URL = SERVICE_URL + "updateBuyer.json";
    //公告
    public static final String NOTICE_URL = BASE_URL + "notice/list.json";
    //     项目案例
    public static final String PROJECT_CASE_URL = BASE_URL + "masterProjectCase/";
    /**
     * The project case endpoints all hang off PROJECT_CASE_URL, so each one resolves to HOST_URL +
     * "/openapi/masterProjectCase/" + its file name. This one, for example, is HOST_URL +
     * "/openapi/masterProjectCase/list.json". Changing the prefix moves all seven addresses in
     * this group together. The personal-information constants are different: they spell out
     * "information/" by hand, so editing INFORMATION_URL does not move them.
     */
    public static final String PROJECT_CASE_LIST_URL = PROJECT_CASE_URL + "list.json";
    /**
     * updateAll.json here and update.json on PROJECT_CHANGE_INFO_URL are two distinct server paths
     * under the same prefix. The constant a caller picks decides which endpoint it reaches, so the
     * file names must stay paired with these exact field names.
     */
    public static final String PROJECT_CASE_UPDATE_URL = PROJECT_CASE_URL + "updateAll.json";
    /**
     * Adding a case posts to save.json. The address and favorite modules use add.json for the same
     * kind of action, so the file name here cannot be inferred from the constant's name or from
     * the other modules.
     */
    public static final String PROJECT_CASE_ADD_URL = PROJECT_CASE_URL + "save.json";
    /**
     * This field and the three below it are named PROJECT_*, not PROJECT_CASE_*, yet they still
     * resolve under masterProjectCase/. A search for the PROJECT_CASE_ prefix alone misses them.
     */
    public static final String PROJECT_CHANGE_INFO_URL = PROJECT_CASE_URL + "update.json";
    /**
     * The file name matches PUBLISH_DEL_URL, and only the prefix tells the two apart. This one is
     * HOST_URL + "/openapi/masterProjectCase/delete.json", while that one is HOST_URL +
     * "/openapi/project/delete.json". Swapping the two constants still compiles but sends the
     * request to the other module.
     */
    public static final String PROJECT_DEL_URL = PROJECT_CASE_URL + "delete.json";
    /**
     * This uses auditDetail.json, whereas the job module's JOB_DETAIL_URL uses detail.json under
     * project/. A detail request for a case therefore goes to masterProjectCase/auditDetail.json.
     */
    public static final String PROJECT_DETAIL_URL = PROJECT_CASE_URL + "auditDetail.json";
    /**
     * Resolves to HOST_URL + "/openapi/masterProjectCase/listByUser.json". It is a separate path
     * from PROJECT_CASE_LIST_URL's list.json under the same prefix.
     */
    public static final String PROJECT_LIST_BY_USER_URL = PROJECT_CASE_URL + "listByUser.json";
    //广告
    public static final String AD_URL = BASE_URL + "advertising/list.json";
    //我的财宝
    //列表
    public static final String TREASURE_LIST_URL = USER_URL + "list.json";
    //详情
    public static final String TREASURE_DETAIL_URL = USER_URL + "detail.json";
    //热点服务者
    public static final String HOT_TREASURE_URL = USER_URL + "hotRankList.json";
    //收藏模块
    public static final String FAVORITE_URL = BASE_URL + "favorite/";
    //请求收藏列表
    public static final String QUERY_FAVORITE_LIST_URL = FAVORITE_URL + "myList.json";
    //加入收藏
    public static final String ADD_MY_FAVORITE = FAVORITE_URL + "add.json";
    //取消收藏
    public static final String CANCEL_FAVORITE_URL = FAVORITE_URL + "cancel.json";
    //附件
    public static final String ATTACHEMENT_URL = BASE_URL + "common/attachment/";
    //上传图片
    public static final String UPLOADPERSONIMAGE_URl = ATTACHEMENT_URL + "uploadFile.json";
    //删除图片
    public static final String ATTACHE_DEL_URl = ATTACHEMENT_URL + "delete.json";
    //修改性别
    public static final String UPDATE_SEX_URl = BASE_URL + "information/updateGendar.json";


    //我是服务者
    //提交我要认证
    public static final String SUBMIT_PERSONAL_CERTIFICATION = BASE_URL + "certifyInfo/personCertify.json";
    //我要认证入口
    public static final String CERTIFY_URL = BASE_URL + "certifyInfo/";
    //技能证书认证
    public static final String SKILL_CERTIFY_URL = CERTIFY_URL + "skillCertify.json";
    //获取认证表单提交的token
    public static final String TOKEN_URL = BASE_URL + "common/token/generateFormToken.json";

    //个人信息
    //查询个人信息
    public static final String QUERY_PERSON_DETAILS = BASE_URL + "information/detail.json";
    //修改名字
    public static final String UPDATE_Name = BASE_URL + "information/updateRealName.json";
    //修改出生日期url
    public static final String UPDATE_BIRTHDAY = BASE_URL + "information/updateBirthday.json";
    //上传头像
    public static final String UPDATE_ICON_URL = BASE_URL + "information/uploadIcon.json";
    //个人信息模块
    public static final String INFORMATION_URL = BASE_URL + "information/";
    //修改QQ
    public static final String UPDATE_QQ_NO = BASE_URL + "information/updateQQ.json";
    //修改地址
    public static final String UPDATE_NATIVE_PLACE = BASE_URL + "information/updateLocation.json";
    //修改身份证
    public static final String UPDATE_Id_No = BASE_URL + "information/updateIdNo.json";
    //修改微信号
    public static final String UPDATE_WECHAT_NO = BASE_URL + "information/updateWeChat.json";
    //显示常见问题信息
    public static final String HELP_JOB_DEMO = HOST_URL + "/admin/help/queryProjectDemo";
    //积分模块
    public static final String INTEGRAL_BASE_URL = BASE_URL + "integral/";
    //首次分享积分
    public static final String INTEGRAL_FIRST_SHARE_URL = INTEGRAL_BASE_URL + "firstShareIntegral.json";
    //查询积分列表
    public static final String INTEGRAL_LIST_URL = INTEGRAL_BASE_URL + "list.json";
    //查询总积分
    public static final String INTEGRAL_TOTAL_URL = INTEGRAL_BASE_URL + "total.json";
    //        获取所有客服客服在线电话
    public static final String LOAD_CUSTOMER_SERVICE_NUM_URL = USER_URL + "conCustService.json";
    //订单模块
    public static final String ORDER_URL = BASE_URL + "masterOrder/";
    //生成订单
    public static final String ORDER_ADD_URL = ORDER_URL + "generateOrder.json";
    //更新订单定金
    public static final String PAY_ORDER_URL = ORDER_URL + "updateOrderDeposit.json";
    //查询用户所有订单
    public static final String ORDER_LIST_BY_BUYER = ORDER_URL + "listByBuyer.json";

    //服务者订单
    //查询所有订单
    public static final String ORDER_ALL_BY_MASTER = ORDER_URL + "listByMaster.json";
    //查询未接收订单
    public static final String ORDER_UN_ACCEPT_BY_MASTER = ORDER_URL + "unAcceptListByMaster.json";
    //确认接受订单
    public static final String AGREE_ORDER = ORDER_URL + "acceptWork.json";
    //拒绝订单
    public static final String REFUSE_ORDER = ORDER_URL + "rejectWork.json";
    //终止订单
    public static final String STOP_ORDER_URL = ORDER_URL + "stopWork.json";
    //完成订单
    public static final String FINISH_ORDER = ORDER_URL + "finishWork.json";
    //待回复评论订单
    public static final String ORDER_UN_REPLY_BY_MASTER = ORDER_URL + "unReplyListByMaster.json";
    //发表回复
    public static final String REPLY_ORDER = ORDER_URL + "commentReply.json";

    //购买者订单
    //查询待确认看工单
    public static final String ORDER_UN_CONFIRM_BY_BUYER = ORDER_URL + "unConfirmListByBuyer.json";
    //查询待评论订单列表
    public static final String ORDER_UN_COMMENT_BY_BUYER = ORDER_URL + "unCommentListByBuyer.json";
    //发表评论
    public static final String APPRAISE_ORDER = ORDER_URL + "comment.json";

    //订单详情
    public static final String GET_ORDER_DETAILS = ORDER_URL + "detail.json";
    //删除订单
    public static final String ORDER_DEL_URL = ORDER_URL + "removeOrder.json";
    //        评论模块
    public static final String COMMENT_URL = BASE_URL + "masterComment/";
    //        查询评论列表
    public static final String QUERY_ALL_COMMENT = COMMENT_URL + "list.json";

    //拼接图片完整地址，路径为空时返回空串
    public static String iconPath(String path) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both give "", and
        // callers never receive null. Any other value is appended to HOST_URL as is, with no
        // separator inserted, so path must begin with "/". For example, "/upload/a.png" gives
        // HOST_URL + "/upload/a.png", but "upload/a.png" runs straight into the port as
        // ":8180upload/a.png". A whitespace-only path is not empty and is still prefixed, and a
        // path that is already a full address gets HOST_URL put in front of it again.
        return TextUtils.isEmpty(path) ? "" : HOST_URL + path;
    }
}
