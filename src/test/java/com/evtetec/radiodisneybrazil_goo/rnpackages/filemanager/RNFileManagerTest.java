/*
 * Exercises the file manager module on a RadioDisney folder under the app's files directory that
 * holds one .disney download and one other file. It checks free space, folder size, lookups by
 * name, the downloads list and deletion.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evtetec.radiodisneybrazil_goo.TestApp;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RNFileManagerTest {

    @After
    public void tearDown() {
        TestApp.stop();
    }

    private static Object call(String method, Object... args) throws Exception {
        // The varargs become a JSON array: call("fileExists", "ep1.disney") sends ["ep1.disney"],
        // and no args sends [].
        TestApp.call("RNFileManager", method, new JSONArray(args).toString());
        return TestApp.sent("RNFileManager." + method);
    }

    @Test
    public void reportsSpaceSizeAndTheDownloadedFilesAndDeletesThem() throws Exception {
        TestApp.start(null);
        File root = new File(TestApp.app().getFilesDir(), "RadioDisney");
        root.mkdirs();
        File podcast = new File(root, "ep1.disney");
        Files.write(podcast.toPath(), new byte[100]);
        Files.write(new File(root, "notes.txt").toPath(), new byte[20]);
        // Registers 1000 blocks in all, 300 free and 200 available.
        ShadowStatFs.registerStats(TestApp.app().getFilesDir(), 1000, 300, 200);

        // Free space counts available blocks, not free ones: 200 × BLOCK_SIZE.
        assertEquals(200.0 * ShadowStatFs.BLOCK_SIZE, (Double) call("getFreeSpace"), 0);
        // 100 + 20 bytes: the size counts every file in the folder, the .txt one too.
        assertEquals(120.0, (Double) call("getRootSize"), 0);
        assertEquals(true, call("fileExists", "ep1.disney"));
        assertEquals(false, call("fileExists", "ep2.disney"));
        ReadableArray files = ((ReadableMap) call("getDownloadedFiles")).getArray("files");
        // Only the .disney file is listed, and its id is the name without the extension.
        assertEquals(1, files.size());
        assertEquals("ep1", files.getMap(0).getString("id"));
        assertEquals(podcast.getAbsolutePath(), files.getMap(0).getString("path"));

        // deleteFile takes the absolute path, while fileExists takes the bare name.
        assertEquals(true, call("deleteFile", podcast.getAbsolutePath()));
        assertFalse(podcast.exists());
        assertEquals(0, ((ReadableMap) call("getDownloadedFiles")).getArray("files").size());
    }
}
