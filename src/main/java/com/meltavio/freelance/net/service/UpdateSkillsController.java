/*
 * Replaces the servicer's skills by sending their ids as one comma-separated skill form field. The
 * helper listToString turns the list into that string. The response is ignored, so no value
 * reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateSkillsController extends AbsRequestController<Object> {
    /**
     * Each element must be non-null, because listToString calls getId on every element; a null
     * list sends an empty field.
     */
    private ArrayList<Skill> skills;

    public void setSkills(ArrayList<Skill> skills) {
        this.skills = skills;
    }

    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody entity = new FormEncodingBody();
        // The skill field is always sent, even when the list is null or empty, in which case its
        // value is "".
        entity.add("skill", listToString(skills));
        return objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/updateServicerSkill.json",
                entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }

    /**
     * Appends each id followed by a comma and then removes the last comma: ids 4, 7 and 9 give
     * "4,7,9".
     */
    private String listToString(ArrayList<Skill> list) {
        if (list == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Skill skill : list) {
            s.append(Long.toString(skill.getId()));
            s.append(",");
        }
        // The guard keeps deleteCharAt off an empty builder, which would throw for an empty list.
        if (s.length() > 0) {
            s.deleteCharAt(s.length() - 1);
        }
        return s.toString();
    }
}
