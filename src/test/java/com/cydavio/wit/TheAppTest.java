/*
 * Checks that the Robolectric application is the manifest's TheApp, reachable through both its
 * static field and its getter. Its preferences and load URL must hand back exactly what was just
 * written.
 */
package com.cydavio.wit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TheAppTest {

    @Test
    public void manifestApplicationStartsWithPreferences() {
        assertSame(TheApp.app, RuntimeEnvironment.getApplication());
        assertSame(TheApp.app, TheApp.getApplication());
        TheApp.PF.setCardNo("A-17");
        assertEquals("A-17", TheApp.PF.getCardNo());
        TheApp.app.setLoadUrl("http://127.0.0.1/x.html");
        assertEquals("http://127.0.0.1/x.html", TheApp.app.getLoadUrl());
    }
}
