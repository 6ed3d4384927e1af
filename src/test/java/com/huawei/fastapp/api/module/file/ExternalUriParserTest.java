package com.huawei.fastapp.api.module.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * external://DIRECTORY_xxx/... uris map to the public media folders and may not leave them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExternalUriParserTest {

    @Test
    public void mapsUriIntoPublicDirectory() {
        // DIRECTORY_PICTURES selects the folder and the images content uri; trip is the subfolder
        // and a.png the file inside it.
        ExternalUriParser parser = new ExternalUriParser("external://DIRECTORY_PICTURES/trip/a.png");
        assertEquals(Environment.DIRECTORY_PICTURES, parser.getDirectoryType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parser.getContentUri());
        assertEquals("trip", parser.getSubDirectory());
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "trip" + File.separator + "a.png");
        assertEquals(expected.getAbsolutePath(), parser.getFile().getAbsolutePath());
    }

    @Test
    public void rejectsEscapesAndUnknownFolders() {
        // ../.. would climb out of the music folder, so even the directory type comes back null,
        // not just the file.
        ExternalUriParser escape = new ExternalUriParser("external://DIRECTORY_MUSIC/../../secret/x.db");
        assertNull(escape.getDirectoryType());
        assertNull(escape.getFile());
        // A lone .. after the folder name is also rejected, for both the file and the content uri.
        ExternalUriParser dots = new ExternalUriParser("external://DIRECTORY_MOVIES/..");
        assertNull(dots.getFile());
        assertNull(dots.getContentUri());
        assertNull(new ExternalUriParser("internal://files/x.txt").getContentUri());
    }

    @Test
    public void copiedFolderKeepsItsSubfolders() throws Exception {
        File src = Files.createTempDirectory("src").toFile();
        File dst = Files.createTempDirectory("dst").toFile();
        assertTrue(new File(src, "sub").mkdirs());
        assertTrue(new File(src, "sub/x.txt").createNewFile());
        // Both paths end in a separator; the false flag is passed as is.
        FileStorageHelper.copyGeneralFile(src.getPath() + File.separator, dst.getPath() + File.separator, false);
        // The source folder itself is copied into dst under its own name, keeping the nested
        // sub/x.txt.
        assertTrue(new File(dst, src.getName() + "/sub/x.txt").isFile());
    }
}
