package com.meltavio.freelance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meltavio.freelance.ui.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void loginOpensMainScreen() {
        MainActivity main = login("13800000001", "secret1");
        assertNotNull(main);
    }
}
