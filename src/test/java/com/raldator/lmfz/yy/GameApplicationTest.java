/*
 * Checks the order in which GameApplication hands the SDK its contexts at startup: first the base
 * context before attach, then the application itself after onCreate.
 */
package com.raldator.lmfz.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.duowan.supersdk.DwSuperPlatform;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void startHandsTheSdkTheBaseContextBeforeAttachThenTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GameApplication.class, app.getClass());
        List<DwSuperPlatform.Call> calls = DwSuperPlatform.calls;
        // The calls list is not reset in this file, so the test reads the last two entries, the
        // ones the application's startup made just before the test body.
        DwSuperPlatform.Call before = calls.get(calls.size() - 2);
        DwSuperPlatform.Call after = calls.get(calls.size() - 1);
        assertEquals("beforeAppAttach", before.name);
        assertSame(app.getBaseContext(), before.args[0]);
        assertEquals("afterAppOnCreate", after.name);
        assertSame(app, after.args[0]);
    }
}
