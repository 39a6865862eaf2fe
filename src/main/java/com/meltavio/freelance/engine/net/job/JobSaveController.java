/*
 * Posts a job's fields, taken from a JobInfoAddDTO, either to the immediate-publish endpoint or to
 * the save endpoint, depending on the publish flag. Both branches share one form and ignore the
 * ResponseDTO reply. setAddDTO must be called first; without it no request is built.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * 保存招聘信息
 */
public class JobSaveController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        // Returns null instead of a handle when no DTO was set, so nothing is sent.
        if (addDTO == null) {
            return null;
        }
        FormEncodingBody forms = new FormEncodingBody();
        forms.add("token", token);
        forms.add("title", addDTO.getTitle());
        forms.add("peopleNumber", addDTO.getPeopleCount());
        forms.add("pay", Double.toString(addDTO.getPay()));
        // The DTO's payType and region are dereferenced here, so both must be set or this throws a
        // NullPointerException.
        forms.add("payType.id", Long.toString(addDTO.getPayType().getId()));
        forms.add("workSite.id", Long.toString(addDTO.getRegion().getId()));
        forms.add("address", addDTO.getAddress());
        forms.add("workRequire", addDTO.getDetail());
        forms.add("contacts", addDTO.getContacts());
        forms.add("phone", addDTO.getPhone());
        forms.add("recruitType", Integer.toString(addDTO.getType()));
        // 发送请求
        if (publish) {
            return objectRequest("http://203.0.113.10:8180/openapi/project/nowPublish.json", forms,
                    ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

                        @Override
                        public void onComplete(ResponseDTO dto) {
                            // 不处理
                        }
                    });
        }
        return objectRequest("http://203.0.113.10:8180/openapi/project/save.json", forms,
                ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

                    @Override
                    public void onComplete(ResponseDTO dto) {
                        // 不处理
                    }
                });
    }

    public void setAddDTO(JobInfoAddDTO addDTO) {
        this.addDTO = addDTO;
    }

    /**
     * 是否立刻发布
     *
     * @param publish true=立刻发布，false=保存草稿
     */
    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    /**
     * 令牌
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Defaults to false, so a request built without calling setPublish saves a draft.
     */
    private boolean publish = false;
    private JobInfoAddDTO addDTO;
    private String token;
}
