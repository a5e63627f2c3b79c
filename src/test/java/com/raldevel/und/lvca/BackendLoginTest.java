package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.helper.AppHelper;

public class BackendLoginTest extends AppTest {

    @Test
    public void aSeedUnitLogsInAgainstTheBackendAndMainGetsItsNameAndState() {
        MainActivity main = logIn("unit1@example.com", "1234");
        assertEquals("101", AppHelper.getInstance().name);
        assertEquals("LIVRE", AppHelper.getInstance().state);
        assertTrue(AppHelper.getInstance().active);
        assertTrue(main.getTitle().toString().contains("101"));
    }
}
