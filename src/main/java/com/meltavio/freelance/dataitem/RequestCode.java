package com.meltavio.freelance.dataitem;

/**
 * Each code must stay distinct, so that a returned result can be matched to the screen that was
 * opened with it.
 */
public interface RequestCode {
	int ACTIVITY_GALLERY = 100;//相册选择
	int ACTIVITY_UPDATE_NAME = 101;//更新姓名
	int ACTIVITY_UPDATE_NATIVE = 102;//更新籍贯
	int ACTIVITY_UPDATE_QQ = 103;//修改qq
	int ACTIVITY_UPDATE_WA_CHAT = 104;//修改微信
	int ACTIVITY_UPDATE_ID_NO = 105;//修改身份证
	int ACTIVITY_FAST_REGION_INTERNAL = 106;//添加事工区域(工匠模式)
	int ACTIVITY_JOB_TITLE = 107;//职业
	int ACTIVITY_ADMIN_MANAGE = 108;//添加省市县
	int ACTIVITY_CERTIFICATE_GALLERY = 109;//添加证书
	int ACTIVITY_INTRODUCE = 110;
	int ACTIVITY_SKILLS = 111;//擅长名称
	int ACTIVITY_UPDATE_SERVICE_OLD_BUYER = 112;//服务老雇主
	int ACTIVITY_UPDATE_SERVICE_OLD_PROJECT = 113;//服务老项目
	int ACTIVITY_FAST_REGION = 114;//事工区域(雇主模式)
	int ACTIVITY_UPDATE_SERVICE_SUCCESSFUL_CASE = 115;//服务项目成功案例信息
}
