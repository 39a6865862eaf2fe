/*
 * Updates an existing address by sending its id, region id and street as form fields. The reply is
 * ignored and nothing is put.
 */
package com.meltavio.freelance.net.address;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateAddressController extends AbsRequestController<Object> {

    /**
     * All three fields are read only when absCreateRequest builds the body, so the setters must be
     * called before that.
     */
    long id;
    long regionId;
    String street;

    public void setId(long id) {
        this.id = id;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody entity = new FormEncodingBody();
        // Ids that were never set are sent as the text 0, and the fields go in the order
        // region.id, street, id.
        entity.add("region.id", Long.toString(regionId));
        entity.add("street", street);
        entity.add("id", Long.toString(id));

        return objectRequest("http://203.0.113.10:8180/openapi/address/update.json", entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO responseDTO) {

            }
        });
    }

}
