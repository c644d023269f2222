package com.torsavio.avgchapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void checkFollowsTheGrantAndRequestAsksTheSystem() {
        Activity activity = GameHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(CommonUtils.checkPermission(Manifest.permission.CAMERA));
        assertFalse(MarsUtil.checkPermission(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(CommonUtils.checkPermission(Manifest.permission.CAMERA));
        assertTrue(MarsUtil.checkPermission(Manifest.permission.CAMERA));

        assertFalse(CommonUtils.requestPermission(Manifest.permission.CAMERA, 7));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertFalse(MarsUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 8));
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
    }

    @Test
    public void theAnswerReachesBothDialogsGrantedDeniedOrEmpty() {
        Activity activity = GameHost.start();
        int before = GameHost.unityMessages().size();
        String[] camera = {Manifest.permission.CAMERA};
        activity.onRequestPermissionsResult(7, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(8, camera, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        List<String> sent = GameHost.unityMessages();
        assertEquals(List.of(
                "UIImageSelectDlg.OnPermissionRequestSuccess(7)", "UIHeadSelectDlg.OnPermissionRequestSuccess(7)",
                "UIImageSelectDlg.OnPermissionRequestFailed(8)", "UIHeadSelectDlg.OnPermissionRequestFailed(8)",
                "UIImageSelectDlg.OnPermissionRequestFailed(9)", "UIHeadSelectDlg.OnPermissionRequestFailed(9)"),
                sent.subList(before, sent.size()));
    }
}
