/*
 * Updates the service regions. It sends either a nationwide flag or a comma-separated list of
 * region ids, never both. The response is ignored, so no value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.ArrayList;

public class UpdateRegionsController extends AbsRequestController<Object> {
    /**
     * Used only when china is false; each element must be non-null, because listToString calls
     * getId on every element.
     */
    ArrayList<Admin> regions;
    boolean china;

    public void setRegions(ArrayList<Admin> regions) {
        this.regions = regions;
    }

    public void setChina(boolean china) {
        this.china = china;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody entity = new FormEncodingBody();
        // When china is true, regions is not read at all and only allCountryFlg=1 is sent.
        if (china) {
            entity.add("allCountryFlg", "1");
        } else {
            // A null list gives an empty string, so an empty regions field is still sent.
            entity.add("regions", listToString(regions));
        }
        return objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/updateServicerRegion.json",
                entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }

    /**
     * Joins the ids with commas and then deletes the trailing comma: ids 11 and 12 give
     * "11"+","+"12"+"," and then "11,12"; an empty list returns "".
     */
    private String listToString(ArrayList<Admin> list) {
        if (list == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Admin region : list) {
            s.append(Long.toString(region.getId()));
            s.append(",");
        }
        // The length check avoids deleting a character from an empty builder when the list has no
        // elements.
        if (s.length() > 0) {
            s.deleteCharAt(s.length() - 1);
        }
        return s.toString();
    }
}
