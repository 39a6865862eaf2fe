/*
 * Builds a filtered, paged job listing request. The setters store the filters, absCreateRequest
 * turns the ones that are set into form fields, and the completion callback writes each returned
 * JobInfo into the paged store at its absolute position. Only the most specific chosen location is
 * sent, payType and keyWord only when set, and the certification flag is always sent.
 */
package com.meltavio.freelance.engine.net.job;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.JobInfoDTO;

/**
 * 获取招聘信息列表
 */
public class JobListController extends AbsPageRequestController<JobInfo> {

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody forms = new FormEncodingBody();
        // 地区条件
        boolean queryByRegion = false;
        // isValue gates each level; an Admin that is set but fails isValue falls through to the
        // next coarser level.
        if (region != null && region.isValue()) {
            queryByRegion = true;
            forms.add("thirdLocation", Long.toString(region.getId()));
        }
        if (!queryByRegion && city != null && city.isValue()) {
            queryByRegion = true;
            forms.add("secordLocation", Long.toString(city.getId()));
        }
        if (!queryByRegion && province != null && province.isValue()) {
            forms.add("firstLocation", Long.toString(province.getId()));
        }
        // 支付类型
        if (payType != null && payType.getId() != 0) {
            forms.add("payType", Long.toString(payType.getId()));
        }
        // 关键字搜索
        if (!TextUtils.isEmpty(keyWord)) {
            forms.add("keyWord", keyWord);
        }
        // 认证过滤
        forms.add("filterCertification", Boolean.toString(personCertify));
        // 发送请求
        return objectRequest("http://203.0.113.10:8180/openapi/project/list.json", forms,
                JobInfoDTO.PageDTO.class,
                new OnCompleteListener<JobInfoDTO.PageDTO>() {

                    @Override
                    public void onComplete(JobInfoDTO.PageDTO entityDto) {
                        superComplete(entityDto);
                        // Entities are keyed by the page offset plus their position in the page;
                        // with offset 20, the third entity goes to 22.
                        int offset = getOffset();
                        int index = 0;
                        for (JobInfo entity : entityDto.getEntities()) {
                            put(offset + index, entity);
                            index++;
                        }
                        reQuery();
                    }
                });
    }

    public void setProvince(Admin province) {
        this.province = province;
    }

    public void setCity(Admin city) {
        this.city = city;
    }

    public void setRegion(Admin region) {
        this.region = region;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setPersonCertify(boolean personCertify) {
        this.personCertify = personCertify;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    private Admin province;
    private Admin city;
    private Admin region;
    private PayType payType;
    private boolean personCertify;
    private String keyWord;
}
