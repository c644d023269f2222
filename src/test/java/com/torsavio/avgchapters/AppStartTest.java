/*
 * Checks that a started app shows the splash and that CloseAndroidView hides it within 600 ms on
 * the main looper.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainActivityStartsWithSplashThatCloseFadesOut() {
        GameHost.start();
        assertEquals(View.VISIBLE, MarsUtil.bgView.getVisibility());

        MarsUtil.CloseAndroidView("");
        GameHost.idle(600);
        assertEquals(View.GONE, MarsUtil.bgView.getVisibility());
    }
}
