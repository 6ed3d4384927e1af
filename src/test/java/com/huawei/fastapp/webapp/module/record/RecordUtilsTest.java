/*
 * Joins recording segments and compares the output bytes. Segments are written as US-ASCII, so
 * each character is one byte and header lengths are exact: "#!AMR\n" is 6 bytes and "HEADER7" is
 * 7. The first test joins with format 3 and format 6, then expects format 4 to write no file. The
 * second test runs the join on a separate thread with a time limit, so a join that never returns
 * shows up as a failed assertion rather than a hung run.
 */
package com.huawei.fastapp.webapp.module.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * A paused-and-resumed recording is joined from its segments: the file header is kept once (6 bytes for AMR,
 * 7 for format 6), other formats are not joined this way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder deletes every file made here after each test, so names only need to be
     * unique within one test.
     */
    private File segment(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void joinsSegmentsKeepingOneHeader() throws IOException {
        // Worked case: three 6-byte headers with bodies "abc", "def" and "g" should give one
        // header followed by "abcdefg", 13 bytes in all.
        List<File> amr = Arrays.asList(segment("a1", "#!AMR\nabc"), segment("a2", "#!AMR\ndef"),
                segment("a3", "#!AMR\ng"));
        File out = new File(folder.getRoot(), "out.amr");
        RecordUtils.connectAudio(out.getPath(), amr, 3);
        assertArrayEquals("#!AMR\nabcdefg".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(out.toPath()));

        List<File> seven = Arrays.asList(segment("b1", "HEADER7xy"), segment("b2", "HEADER7z"));
        File out6 = new File(folder.getRoot(), "out6");
        // With a 7-byte header, "HEADER7xy" and "HEADER7z" should give "HEADER7xyz".
        RecordUtils.connectAudio(out6.getPath(), seven, 6);
        assertArrayEquals("HEADER7xyz".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(out6.toPath()));

        File other = new File(folder.getRoot(), "other");
        // The same AMR segments under format 4 must leave no output file at all.
        RecordUtils.connectAudio(other.getPath(), amr, 4);
        assertFalse(other.exists());
    }

    @Test
    public void joinEndsWhenTheFirstSegmentIsEmpty() throws Exception {
        List<File> amr = Arrays.asList(segment("e1", ""), segment("e2", "#!AMR\nabc"));
        File out = new File(folder.getRoot(), "empty.amr");
        // A daemon thread cannot keep the JVM alive if the join hangs, and join(10000) caps the
        // wait at ten seconds.
        Thread join = new Thread(() -> RecordUtils.connectAudio(out.getPath(), amr, 3));
        join.setDaemon(true);
        join.start();
        join.join(10000);
        assertFalse("the join never ended", join.isAlive());
        // The empty first segment contributes no header, and the second segment's 6-byte header is
        // still dropped, so only "abc" remains.
        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(out.toPath()));
    }
}
