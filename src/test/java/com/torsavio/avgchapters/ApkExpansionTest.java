/*
 * Checks how expansion files are located on external storage and how an obb archive is unpacked
 * into a folder.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkExpansionTest {
    @Test
    public void expansionFileIsFoundWhenPresent() throws Exception {
        // The path lookups count external storage only while it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = GameHost.start();
        String pkg = activity.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        int versionCode = activity.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        // getObbFilePath names the file for the installed version code whether or not the file
        // exists.
        assertEquals(new File(dir, "main." + versionCode + "." + pkg + ".obb").getAbsolutePath(),
                APKExpansionSupport.getObbFilePath());
        // With no file present, version 3 yields "". Once main.3 exists, only version 3 finds it;
        // 4 and 0 still yield "".
        assertEquals("", APKExpansionSupport.getAPKExpansionFiles(3));

        File obb = new File(dir, "main.3." + pkg + ".obb");
        dir.mkdirs();
        obb.createNewFile();
        assertEquals(obb.getPath(), APKExpansionSupport.getAPKExpansionFiles(3));
        assertEquals("", APKExpansionSupport.getAPKExpansionFiles(4));
        assertEquals("", APKExpansionSupport.getAPKExpansionFiles(0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage yields "" even though the file is still there.
        assertEquals("", APKExpansionSupport.getAPKExpansionFiles(3));
    }

    @Test
    public void unZipObbExtractsOnceAndStaysInsideTarget() throws Exception {
        File dir = GameHost.start().getFilesDir();
        File zip = new File(dir, "main.obb");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // Covers a plain file, a directory entry, a file whose folder has no entry of its own,
            // and a name that climbs out of the target.
            String[] entries = {"a.txt", "dir/", "sub/b.txt", "../evil.txt"};
            for (String name : entries) {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(name.endsWith("/") ? new byte[0] : ("in " + name).getBytes());
                zos.closeEntry();
            }
        }
        File target = new File(dir, "out/res");

        APKExpansionSupport.unZipObb(zip.getPath(), target.getPath());
        assertEquals("in a.txt", Files.readString(new File(target, "a.txt").toPath()));
        assertEquals("in sub/b.txt", Files.readString(new File(target, "sub/b.txt").toPath()));
        assertTrue(new File(target, "dir").isDirectory());
        assertFalse(new File(target.getParentFile(), "evil.txt").exists());

        // a target with content is not extracted again
        new File(target, "a.txt").delete();
        // After the delete the target still holds dir and sub/b.txt, so this second call does
        // nothing and a.txt stays missing.
        APKExpansionSupport.unZipObb(zip.getPath(), target.getPath());
        assertFalse(new File(target, "a.txt").exists());
    }
}
