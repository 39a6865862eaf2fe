/*
 * Fills a User with scalar fields, a nested Admin, an attachment list, sign-in points and a list
 * of province-to-cities maps. It sends the User as an Intent extra written to a Parcel and read
 * back. Every set field must survive, and the fields left unset (login type, city) must come back
 * null rather than as defaults.
 */
package com.meltavio.freelance.domain;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserParcelTest {

    @Test
    public void userCrossesAnIntentWhole() {
        User user = new User();
        user.setId(42L);
        user.setType(2);
        user.setPassType(1);
        user.setMobile("13800000000");
        user.setName("张三");
        user.setIconId(7L);
        user.setFavoriteFlag(1);
        Admin province = new Admin();
        province.setId(440000L);
        province.setName("广东省");
        user.setProvince(province);
        Attachment certificate = new Attachment();
        certificate.setId(9L);
        certificate.setResource("/upload/certificate.png");
        user.getCertificates().add(certificate);
        user.getSignInfo().setTotalIntegral(30);
        // A master's saved service areas: province (as JSON) to its cities.
        TreeMap<String, ArrayList<Admin>> areas = new TreeMap<>();
        areas.put("{\"id\":440000}", new ArrayList<>(Collections.singletonList(province)));
        user.getService().setTreeRegions(new ArrayList<>(Collections.singletonList(areas)));

        // The whole Intent is parcelled, not just the User, so the bundle path an Activity start
        // would use is the one tested.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("user", user).writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras bundle unparcels the User lazily and needs a class loader that can find the
        // app's classes; without one, reading the User can fail.
        copy.setExtrasClassLoader(User.class.getClassLoader());
        User read = copy.getParcelableExtra("user");

        assertEquals(42L, read.getId());
        // The getters return boxed values, so the expected values are boxed to compare as objects.
        assertEquals(Integer.valueOf(2), read.getType());
        assertEquals(Integer.valueOf(1), read.getPassType());
        assertEquals("13800000000", read.getMobile());
        assertEquals("张三", read.getName());
        assertEquals(Long.valueOf(7L), read.getIconId());
        assertEquals(Integer.valueOf(1), read.getFavoriteFlag());
        // The login type was never set, so null must be kept through the parcel and not turned
        // into 0.
        assertNull(read.getLoginType());
        assertEquals(440000L, read.getProvince().getId());
        assertEquals("广东省", read.getProvince().getName());
        assertNull(read.getCity());
        assertEquals(1, read.getCertificates().size());
        assertEquals(9L, read.getCertificates().get(0).getId());
        assertEquals("/upload/certificate.png", read.getCertificates().get(0).getResource());
        assertEquals(30, read.getSignInfo().getTotalIntegral());
        // The map keys are JSON strings, so the lookup below uses the same exact text that was
        // stored.
        TreeMap<String, ArrayList<Admin>> readAreas = read.getService().getTreeRegions().get(0);
        assertEquals("广东省", readAreas.get("{\"id\":440000}").get(0).getName());
    }
}
