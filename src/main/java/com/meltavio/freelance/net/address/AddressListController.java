/*
 * Loads one page of the user's saved addresses and stores each one at its absolute position in the
 * paged result, then calls reQuery.
 */
package com.meltavio.freelance.net.address;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.AddressDTO;

public class AddressListController extends AbsPageRequestController<Address> {

    @Override
    protected RequestHandle absCreateRequest() {
        // The body is sent empty, since no paging or filter fields are added here.
        FormEncodingBody entity = new FormEncodingBody();
        return objectRequest("http://203.0.113.10:8180/openapi/address/list.json", entity, AddressDTO.PageDTO.class, new OnCompleteListener<AddressDTO.PageDTO>() {
            @Override
            public void onComplete(AddressDTO.PageDTO pageDTO) {
                superComplete(pageDTO);

                int offset = getOffset();
                int index = 0;

                for (Address address : pageDTO.getEntities()) {
                    // With an offset of 10, the first address of the page is stored at 10 and the
                    // second at 11.
                    put(offset + index, address);
                    index++;
                }

                reQuery();
            }
        });
    }
}
