/*
 * Tests FileUtils' folder listing, sizing, zip and unzip, copy and move, and file-name helpers
 * against real files in a JUnit TemporaryFolder that is removed after each test. The helpers write
 * and read UTF-8 text, so the contents and the byte counts in the assertions are known. names
 * turns a list of Files into their names so listing order can be compared directly.
 */
package msa.apps.podcastplayer.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        // Creates parent folders, so names such as "sub/d.mp3" work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Takes a raw List and casts each element to File.
     */
    private static List<String> names(List files) {
        List<String> names = new ArrayList<>();
        for (Object f : files) {
            names.add(((File) f).getName());
        }
        return names;
    }

    @Test
    public void folderListingsAreSortedByNameAndFiltered() throws Exception {
        File dir = tmp.newFolder("podcasts");
        write(dir, "b.mp3", "b");
        write(dir, "a.mp3", "a");
        write(dir, "C.mp3", "c");
        write(dir, ".hidden", "h");
        write(dir, "sub/d.mp3", "d");

        // Ascending order puts "C.mp3" before the lowercase names, as a case-sensitive comparison
        // does, and neither ".hidden" nor the "sub" folder is listed.
        assertEquals(List.of("C.mp3", "a.mp3", "b.mp3"), names(FileUtils.listFilesWithOrder(dir, false, SortOrder.Asc, false)));
        assertEquals(List.of("b.mp3", "a.mp3", "C.mp3"), names(FileUtils.listFilesWithOrder(dir, false, SortOrder.Desc, false)));
        // With the last flag true, d.mp3 from "sub" is included and comes after the top-level
        // files.
        assertEquals(List.of("C.mp3", "a.mp3", "b.mp3", "d.mp3"), names(FileUtils.listFilesWithOrder(dir, false, SortOrder.Asc, true)));
        // The boolean here controls whether names starting with a dot are listed.
        assertTrue(names(FileUtils.listFiles(dir, true)).contains(".hidden"));
        assertFalse(names(FileUtils.listFiles(dir, false)).contains(".hidden"));

        // an absent folder is made and lists empty
        File absent = new File(dir, "new");
        // Listing a missing folder creates it and returns an empty list.
        assertEquals(0, FileUtils.listFiles(absent, false).size());
        assertTrue(absent.isDirectory());
        assertTrue(FileUtils.hasSubdirectory(dir));
        // Five one-byte files, counting .hidden and sub/d.mp3, give 5 bytes; the empty "new"
        // folder adds nothing.
        assertEquals(5L, FileUtils.getPathSize(dir.getPath()));
    }

    @Test
    public void zipRoundTripAndEntriesOutsideTheTargetAreSkipped() throws Exception {
        File src = tmp.newFolder("src");
        File one = write(src, "one.txt", "first");
        File two = write(src, "two.txt", "second");
        File zip = new File(tmp.getRoot(), "backup.zip");
        // The null entry in the array is skipped instead of stopping the zip.
        FileUtils.zip(new File[] {one, null, two}, zip.getPath());

        File out = new File(tmp.getRoot(), "out");
        FileUtils.unzip(zip, out.getPath());
        assertEquals("first", read(new File(out, "one.txt")));
        assertEquals("second", read(new File(out, "two.txt")));

        File evilZip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evilZip))) {
            // This entry's name climbs out of the target folder with "..", and would land in the
            // temporary root if it were written as named.
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write("x".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("dir/"));
            zos.putNextEntry(new ZipEntry("dir/inside.txt"));
            zos.write("y".getBytes(StandardCharsets.UTF_8));
        }
        File out2 = new File(tmp.getRoot(), "out2");
        FileUtils.unzip(evilZip, out2.getPath());
        // Nothing was written outside out2.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        // The entries inside the target are still extracted, including a file under a directory
        // entry.
        assertEquals("y", read(new File(out2, "dir/inside.txt")));
    }

    @Test
    public void copyKeepsOrDropsTheSource() throws Exception {
        File dir = tmp.newFolder("copy");
        File source = write(dir, "ep.mp3", "audio");
        File kept = new File(dir, "kept.mp3");
        // With true the source is kept, so this is a plain copy.
        assertTrue(FileUtils.copyFile(source, kept, true));
        assertTrue(source.exists());
        assertEquals("audio", read(kept));

        File moved = new File(dir, "moved.mp3");
        // With false the source is removed afterwards, which makes this a move.
        assertTrue(FileUtils.copyFile(source, moved, false));
        assertFalse(source.exists());
        assertEquals("audio", read(moved));
        // A source that no longer exists makes copyFile return false.
        assertFalse(FileUtils.copyFile(source, new File(dir, "none.mp3"), true));
    }

    @Test
    public void fileNamesAreMadeUniqueSafeAndShort() throws Exception {
        File dir = tmp.newFolder("names");
        write(dir, "a.mp3", "");
        write(dir, "a(2).mp3", "");
        // "a.mp3" and "a(2).mp3" both exist, so the suffix is added to the second candidate:
        // a.mp3, then a(2).mp3, then a(2)(2).mp3.
        assertEquals("a(2)(2).mp3", FileUtils.uniqueFileName("a", ".mp3", dir.getPath()));
        // A free name comes back unchanged.
        assertEquals("b.mp3", FileUtils.uniqueFileName("b", ".mp3", dir.getPath()));

        // The two characters ": " yield a single underscore in the result.
        assertEquals("a_b_c_", FileUtils.sanitizeFileName("a/b: c?"));
        // The name is the part after the last slash, with the query after '?' dropped.
        assertEquals("ep.mp3", FileUtils.truncateFileName("http://host/x/ep.mp3?x=1"));
        // Text from an '&' onward is cut as well.
        assertEquals("ep.m4a1", FileUtils.truncateFileName("/x/ep.m4a1&y"));
        // Without any slash there is no name to take, and null is returned.
        assertEquals(null, FileUtils.truncateFileName("noslash.mp3"));
        // Only the part from the last dot is the extension, and the dot is kept.
        assertEquals(".mp3", FileUtils.getExtension("x.y.mp3"));
        // 1536 'x' characters are 1536 bytes in UTF-8, and 1536 / 1024 = 1.5 is shown as
        // "1.50KiB"; the size is taken for the folder "s" that holds the file.
        assertEquals("1.50KiB", FileUtils.formatSize(write(dir, "s/f", new String(new char[1536]).replace('\0', 'x')).getParent()));
    }
}
