/*
 * Checks that config, book and language files bundled as assets are copied into a persistent
 * folder on a background executor, that existing files are kept, and that copied files can be
 * loaded back.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Test assets: StoryConfigs/story_t6.json, BooksZip/data_s/chapter_t6.bin, Language/lang_t6.txt. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFilesTest {
    /**
     * The copies run on MarsUtil.executorService; shutting it down and awaiting termination waits
     * for every queued copy before any file is read.
     */
    private static void awaitCopies() throws InterruptedException {
        MarsUtil.executorService.shutdown();
        assertTrue(MarsUtil.executorService.awaitTermination(10, TimeUnit.SECONDS));
    }

    private static String read(File root, String path) throws Exception {
        return Files.readString(new File(root, path).toPath());
    }

    @Test
    public void bundledConfigsAreCopiedToExternalFilesAndLoadable() throws Exception {
        AppActivity activity = GameHost.start();
        MarsUtil.MoveConfigToPersistentFromStream();
        awaitCopies();

        File root = activity.getExternalFilesDir(null);
        assertEquals("{\"story\":1}", read(root, "StoryConfigs/story_t6.json"));
        assertEquals("data-s", read(root, "BooksZip/data_s/chapter_t6.bin"));
        // loadFile reads by path under the persistent root, so it sees the copied language file.
        assertArrayEquals("lang=en".getBytes(), MarsUtil.loadFile("Language/lang_t6.txt"));
    }

    @Test
    public void copyByPathAddsLanguageAndKeepsExistingFiles() throws Exception {
        File root = new File(GameHost.start().getFilesDir(), "game");
        File kept = new File(root, "StoryConfigs/story_t6.json");
        kept.getParentFile().mkdirs();
        // A file already in place must survive the copy with its old content.
        Files.writeString(kept.toPath(), "old");

        MarsUtil.CopyConfigToPersistentFromStreamByPath(root.getPath());
        awaitCopies();

        assertEquals("old", read(root, "StoryConfigs/story_t6.json"));
        assertEquals("data-s", read(root, "BooksZip/data_s/chapter_t6.bin"));
        // By-path copying puts the language file under ChaptersAssets, not Language.
        assertEquals("lang=en", read(root, "ChaptersAssets/lang_t6.txt"));
    }
}
