/*
 * Initialises the SQL engine on the test application, then walks the region catalogue down one
 * level at a time through AdminDao.findChild. Parent id 0 gives the provinces and municipalities.
 * A province id gives its cities, and a city's own id gives its districts.
 */
package com.meltavio.freelance.dao.common;

import android.app.Application;

import com.meltavio.freelance.app.SqlEngine;
import com.meltavio.freelance.domain.common.Admin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The region catalogue comes from the bundled bsf_common asset, copied on first open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdminDaoTest {

    @Test
    public void regionsAreReadLevelByLevel() {
        // Robolectric gives each test a new Application, so the engine is initialised here, before
        // the DAO instance is fetched.
        SqlEngine.init(RuntimeEnvironment.getApplication());
        AdminDao dao = AdminDao.getInstance();

        assertEquals(Arrays.asList("北京市", "上海市", "江苏省", "浙江省", "广东省", "四川省"),
                names(dao.findChild(0L)));
        ArrayList<Admin> cities = dao.findChild(440000L);
        assertEquals(Arrays.asList("广州市", "深圳市"), names(cities));
        // Each child's pid must equal the parent id it was found by.
        assertEquals(440000L, cities.get(0).getPid());
        // Index 1 is 深圳市, as the assert above proves, so its id leads to Shenzhen's districts.
        assertEquals(Arrays.asList("福田区", "南山区", "宝安区"), names(dao.findChild(cities.get(1).getId())));
    }

    /**
     * Keeps the DAO's row order, so the list comparisons above check the order as well as the
     * names.
     */
    private static List<String> names(List<Admin> admins) {
        List<String> names = new ArrayList<>();
        for (Admin admin : admins) {
            names.add(admin.getName());
        }
        return names;
    }
}
