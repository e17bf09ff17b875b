package com.milaRio.commonlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The digest sent with an uploaded picture (md5_sum): lower-case hex of the file's bytes; none when the file can't be read. */
public class MD5UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void digestsAnUploadedFile() throws Exception {
        File file = folder.newFile("head.jpg");
        Files.write(file.toPath(), "体重".getBytes(StandardCharsets.UTF_8));
        assertEquals("440093495417c5c751ac348c8443a3e9", MD5Util.getFileMD5String(file));
        assertNull(MD5Util.getFileMD5String(new File(folder.getRoot(), "missing.jpg")));
    }
}
