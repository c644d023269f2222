/*
 * Tests that the CommonUtils and MarsUtil permission helpers read the grant state held by
 * Robolectric's application shadow, and that their request calls pass the permission and request
 * code on to the activity's system request. They also test how the activity handles each
 * permission answer, checked side by side so both helpers must agree. The second test calls
 * onRequestPermissionsResult directly and compares only the game messages sent after a recorded
 * baseline, so messages from start-up are ignored.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void checkFollowsTheGrantAndRequestAsksTheSystem() {
        Activity activity = GameHost.start();
        // Denying first means the first two checks read false before the grant, proving both
        // helpers follow the shadow's current state rather than a cached answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(CommonUtils.checkPermission(Manifest.permission.CAMERA));
        assertFalse(MarsUtil.checkPermission(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(CommonUtils.checkPermission(Manifest.permission.CAMERA));
        assertTrue(MarsUtil.checkPermission(Manifest.permission.CAMERA));

        // The helper returns false while the request is only recorded; the shadow keeps just the
        // last request, which is read back below.
        assertFalse(CommonUtils.requestPermission(Manifest.permission.CAMERA, 7));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // This second request replaces the first as the last one recorded, so code 8 and the
        // storage permission are what is read back.
        assertFalse(MarsUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 8));
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
    }

    @Test
    public void theAnswerReachesBothDialogsAndACameraAnswerTheImagePicker() {
        Activity activity = GameHost.start();
        // Baseline count, so the final comparison covers only the messages caused by the four
        // answers below.
        int before = GameHost.unityMessages().size();
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A granted camera answer starts an image capture activity for result, regardless of the
        // request code.
        activity.onRequestPermissionsResult(7, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Refused: explained once in a dialog, then only a toast.
        activity.onRequestPermissionsResult(8, camera, denied);
        // The first refusal shows this alert dialog message instead of a toast.
        assertEquals("关闭摄像头权限影响功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An answer that isn't the camera's doesn't reach the image picker.
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        // Still no toast here: the first refusal went only to the dialog, and the empty answer
        // raised none.
        assertNull(ShadowToast.getLatestToast());
        // The second camera refusal, after the dialog has already been shown once, gets only the
        // toast.
        activity.onRequestPermissionsResult(10, camera, denied);
        assertEquals("未获取摄像头权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        List<String> sent = GameHost.unityMessages();
        // Every answer sends two messages, the image select dialog before the head select dialog;
        // the empty answer with code 9 counts as failed, and only the grant counts as success.
        assertEquals(List.of(
                "UIImageSelectDlg.OnPermissionRequestSuccess(7)", "UIHeadSelectDlg.OnPermissionRequestSuccess(7)",
                "UIImageSelectDlg.OnPermissionRequestFailed(8)", "UIHeadSelectDlg.OnPermissionRequestFailed(8)",
                "UIImageSelectDlg.OnPermissionRequestFailed(9)", "UIHeadSelectDlg.OnPermissionRequestFailed(9)",
                "UIImageSelectDlg.OnPermissionRequestFailed(10)", "UIHeadSelectDlg.OnPermissionRequestFailed(10)"),
                sent.subList(before, sent.size()));
    }
}
