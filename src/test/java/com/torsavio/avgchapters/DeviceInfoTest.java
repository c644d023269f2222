/*
 * Exercises CommonUtils and MarsUtil getters that read device state: network type, hardware name,
 * startup time, CPU core strings and memory, all read after GameHost.start has launched the app.
 * Robolectric shadows of ConnectivityManager and ActivityManager feed in connectivity and memory.
 * ProcessMemoryShadow answers per-process memory queries. The tests change shadow state after
 * launch and then see new results, so the getters read the services when called rather than
 * caching them at start.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static ShadowConnectivityManager connectivity(Context context) {
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Builds a NetworkInfo whose detailed and coarse states agree, either CONNECTED or
     * DISCONNECTED, and which is always marked available; the subtype only matters for mobile
     * networks.
     */
    private static NetworkInfo network(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, subtype, true, connected ? State.CONNECTED : State.DISCONNECTED);
    }

    @Test
    public void deviceInfoGettersAnswerTheGame() {
        // The padded name still counts as crash hardware, so matching against mt6765 tolerates the
        // surrounding spaces.
        ShadowBuild.setHardware(" mt6765 ");
        Context app = GameHost.start();
        connectivity(app).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, true));

        assertEquals("WIFI", CommonUtils.getNetworkType());
        assertTrue(CommonUtils.isCrashHardware());
        // The stored startup time must lie between clock readings taken before and after
        // SetStartupTime, so it comes from the wall clock at that call.
        long before = System.currentTimeMillis();
        CommonUtils.SetStartupTime();
        long startup = CommonUtils.GetStartupTime();
        assertTrue(startup >= before && startup <= System.currentTimeMillis());
    }

    @Test
    public void networkTypeMapsMobileSubtypesAndNoConnection() {
        ShadowConnectivityManager cm = connectivity(GameHost.start());
        // EDGE, UMTS, LTE, raw 19 (LTE CA), raw 20 (NR), UNKNOWN
        int[] subtypes = {2, 3, 13, 19, 20, 0};
        // Subtypes 19 and 20 are passed as raw numbers: 19 maps to 4G like LTE, and 20 maps to 5G.
        String[] expected = {"2G", "3G", "4G", "4G", "5G", "Unknown network"};
        for (int i = 0; i < subtypes.length; i++) {
            cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, subtypes[i], true));
            assertEquals("subtype " + subtypes[i], expected[i], CommonUtils.getNetworkType());
        }
        // A network that exists but is disconnected, and no active network at all, both report
        // "-".
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, false));
        assertEquals("-", CommonUtils.getNetworkType());
        cm.setActiveNetworkInfo(null);
        assertEquals("-", CommonUtils.getNetworkType());
    }

    @Test
    public void coresStringAndCrashHardwareRules() {
        GameHost.start();
        // "0-3" is the range of cores 0 through 3, so 4 cores. A range that does not start at 0,
        // and a null string, both give -1.
        assertEquals(4, CommonUtils.getCoresFromFileString("0-3"));
        assertEquals(-1, CommonUtils.getCoresFromFileString("1-3"));
        assertEquals(-1, CommonUtils.getCoresFromFileString(null));
        // Changing the hardware name to qcom after launch is enough to flip the answer to false.
        ShadowBuild.setHardware("qcom");
        assertFalse(CommonUtils.isCrashHardware());
    }

    /** Answers getProcessMemoryInfo, which Robolectric leaves to the absent system service. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // 150 MB plus 512 KB is 154112 KB. GetMemory divides by 1024 as a float: 154112 / 1024
            // = 150.5.
            info.otherPss = 150 * 1024 + 512; // KB
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryFiguresComeFromMemoryInfo() {
        Context app = GameHost.start();
        long mb = 1024 * 1024;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // The extra 100 bytes vanish in whole-megabyte division: (1536 × 1048576 + 100) / 1048576
        // truncates to 1536.
        info.availMem = 1536 * mb + 100;
        info.totalMem = 4096 * mb;
        info.threshold = 256 * mb;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        assertEquals("1536MB", CommonUtils.getAvailMemo());
        assertEquals("4096MB", CommonUtils.getTotMemo());
        // getRemainMemory is the same 1536 as a number. The 256 MB threshold likewise comes back
        // as 256.
        assertEquals(1536, CommonUtils.getRemainMemory());
        assertEquals(256, MarsUtil.GetMemThreshold());
        MarsUtil.UpdateUnUseMemory();
        // The unused figure is in KB: 1536 MB × 1024 = 1572864. It is read after UpdateUnUseMemory
        // refreshes it from the memory info.
        assertEquals(1536 * 1024, MarsUtil.GetUnUseMemory());
        assertEquals(150.5f, MarsUtil.GetMemory(), 0.001f);
    }
}
