/*
 * Adds a delivery address with a region, street and token, but only when the address has a region
 * whose isValue is true. Otherwise objectRequest is never called and absCreateRequest returns
 * null.
 */
package com.meltavio.freelance.net.address;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class AddAddressController  extends AbsRequestController<ResponseDTO> {

    Address address;
    /**
     * This is sent as a form field alongside the address, so it must be set before the request is
     * built.
     */
    String token;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        RequestHandle requestHandle = null;
        if (address != null && address.getRegion() != null) {
            Admin admin = address.getRegion();
            if (admin.isValue()) {
                FormEncodingBody entity = new FormEncodingBody();

                // The region is sent only by its id, under the key region.id.
                entity.add("region.id", Long.toString(admin.getId()));
                entity.add("street", address.getStreet());
                entity.add("token", token);

                requestHandle = objectRequest("http://203.0.113.10:8180/openapi/address/add.json", entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
                    // The response is ignored and nothing is put, so this controller produces no
                    // result value.
                    @Override
                    public void onComplete(ResponseDTO responseDTO) {
                    }
                });
            }
        }
        return requestHandle;
    }
}
