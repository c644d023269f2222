/*
 * Checks two device identifiers the game asks for: the device fingerprint and the advertising id.
 * CommonUtils.getDeviceFpCache sends the fingerprint to the game as a
 * CommonManager.GetDeviceFpCallback message 300 ms after the call, and keeps it in the static
 * cacheDeviceFp. Each test launches the app through GameHost and reads the sent messages back from
 * the Unity log tag.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private static final String FP = "CommonManager.GetDeviceFpCallback(";

    /**
     * Strips the callback prefix and the closing parenthesis, so
     * "CommonManager.GetDeviceFpCallback(abc)" yields "abc". The tests compare counts against an
     * earlier size because the log also holds whatever the launch sent.
     */
    private static List<String> fingerprintsSent() {
        List<String> sent = new ArrayList<>();
        for (String m : GameHost.unityMessages()) {
            if (m.startsWith(FP)) sent.add(m.substring(FP.length(), m.length() - 1));
        }
        return sent;
    }

    @Test
    public void fingerprintReachesGameAfter300msAndIsCached() {
        GameHost.start();
        // Emptying the static cache makes the next call fetch and send a fingerprint again.
        ReflectionHelpers.setStaticField(CommonUtils.class, "cacheDeviceFp", "");
        int before = fingerprintsSent().size();

        // The replacement fingerprinter answers at once, so the first call may already see the value.
        CommonUtils.getDeviceFpCache();
        // At 299 ms nothing has been sent; one more millisecond reaches the 300 ms delay exactly.
        GameHost.idle(299);
        assertEquals(before, fingerprintsSent().size());
        GameHost.idle(1);
        List<String> sent = fingerprintsSent();
        assertEquals(before + 1, sent.size());
        String fp = sent.get(sent.size() - 1);
        assertFalse(fp.isEmpty());

        // Once cached, the getter returns the same value and posts nothing more, even after
        // another second of idling.
        assertEquals(fp, CommonUtils.getDeviceFpCache());
        GameHost.idle(1000);
        assertEquals(before + 1, fingerprintsSent().size());

        // Clearing the cache a second time sends a second message carrying the same fingerprint,
        // so the value is stable from one fetch to the next.
        ReflectionHelpers.setStaticField(CommonUtils.class, "cacheDeviceFp", "");
        CommonUtils.getDeviceFpCache();
        GameHost.idle(300);
        assertEquals(fp, fingerprintsSent().get(before + 1));
    }

    @Test
    public void advertisingIdIsStableAndNotLimited() {
        GameHost.start();
        String id = CommonUtils.getADIDStr();
        // Requires lower-case hex in the 8-4-4-4-12 UUID layout; the id is the assertion message,
        // so a failure shows it.
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(id, CommonUtils.getADIDStr());
        assertEquals(id, MarsUtil.getADIDStr());
        // The test name treats state 0 as not limited.
        assertEquals(0, CommonUtils.getADIDState());
    }
}
