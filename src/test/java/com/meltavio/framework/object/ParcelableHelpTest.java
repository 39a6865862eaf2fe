/*
 * Checks that an Address holding nested Admin values survives being flattened into a Parcel inside
 * a Bundle and rebuilt from it. The rebuilt Address keeps every field that was set, and fields
 * that were never set come back null, except the region's letter, which comes back as an empty
 * string.
 */
package com.meltavio.framework.object;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParcelableHelpTest {

    @Test
    public void addressWithNestedAdminsAndNullsCrossesABundle() {
        Admin province = new Admin();
        province.setId(440000L);
        province.setName("广东省");
        province.setIndex(1);
        Admin region = new Admin();
        region.setId(440106L);
        region.setPid(440100L);
        Address address = new Address();
        address.setId(5L);
        address.setProvince(province);
        address.setRegion(region);

        // The bundle is written to a Parcel and read back, so the Address is really written out
        // and rebuilt rather than held by the bundle as the same object.
        Bundle bundle = new Bundle();
        bundle.putParcelable("address", address);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing; otherwise createFromParcel starts reading at
        // the end of the data.
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The class loader is set before getParcelable so the copied bundle can find Address and
        // its nested types when it unpacks them.
        copy.setClassLoader(Address.class.getClassLoader());
        Address read = copy.getParcelable("address");

        assertEquals(5L, read.getId());
        assertEquals(440000L, read.getProvince().getId());
        assertEquals("广东省", read.getProvince().getName());
        assertEquals(1, read.getProvince().getIndex());
        assertNull(read.getCity());
        assertEquals(440106L, read.getRegion().getId());
        assertEquals(440100L, read.getRegion().getPid());
        assertNull(read.getRegion().getName());
        // The letter was never set on the region, yet it reads back as an empty string, not null.
        assertEquals("", read.getRegion().getLetter());
        assertNull(read.getStreet());
    }
}
