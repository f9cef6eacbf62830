/*
 * Covers three utilities. UrlUtil.buildUrl turns a URL into a page key. ConvertUtil and ParseUtil
 * parse text to numbers and fall back to 0. SoLoadFailedUtil.unzipApkForGetSo copies one ABI's
 * native libraries out of the application's APK. For that last check, a small zip written to a
 * temporary folder is set as the application's sourceDir, so the util reads it as the installed
 * APK.
 */
package cn.brivovia.library.util;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildUrlGivesOneKeyPerPage() {
        // With true, scheme and host are lowercased and the query and fragment dropped, so
        // variants of the same page map to one key.
        String key = UrlUtil.buildUrl("HTTPS://Home.Example.com/h5/index.html?a=1&b=2#top", true);
        assertEquals("https://home.example.com/h5/index.html", key);
        assertEquals(key, UrlUtil.buildUrl("https://home.example.com/h5/index.html", true));
        // With false the query stays and the fragment goes, and an empty path becomes "/" before
        // the query.
        assertEquals("http://h:8080/?a=1", UrlUtil.buildUrl("http://h:8080?a=1#x", false));
        // Text that does not parse as a URL gives the empty string, and so does null.
        assertEquals("", UrlUtil.buildUrl("not a url", true));
        assertEquals("", UrlUtil.buildUrl(null, true));
    }

    @Test
    public void numbersFromTextAreZeroWhenBad() {
        // Surrounding spaces are trimmed, and the value needs a long because it is above the int
        // range.
        assertEquals(1500000000000L, ConvertUtil.toLong(" 1500000000000 "));
        // Trailing letters make the whole text invalid, giving 0 rather than the leading 12.
        assertEquals(0, ConvertUtil.toLong("12ab"));
        assertEquals(0, ConvertUtil.toLong(null));
        assertEquals(-3, ParseUtil.parseLong("-3"));
        assertEquals(0, ParseUtil.parseLong(""));
    }

    @Test
    public void unzipTakesOnlyTheAbisLibraries() throws Exception {
        File apk = folder.newFile("base.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        put(zip, "classes.dex", new byte[]{9});
        put(zip, "lib/armeabi/libgame.so", new byte[]{1, 2, 3});
        // Only files directly under lib/armeabi/ count: this nested file, the other ABI's copy and
        // classes.dex must not be extracted.
        put(zip, "lib/armeabi/sub/libnested.so", new byte[]{4});
        put(zip, "lib/x86/libgame.so", new byte[]{5});
        zip.close();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        // The destination ends in the ABI's directory, and the util is given its path with a
        // trailing slash.
        File dest = new File(folder.getRoot(), "lib1/lib/armeabi/");

        assertTrue(SoLoadFailedUtil.unzipApkForGetSo(app, "armeabi", dest.getPath() + "/"));
        String[] names = dest.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"libgame.so"}, names);
        // A length of 3 matches the armeabi entry's bytes, not the single byte of the x86 file
        // with the same name.
        assertEquals(3, new File(dest, "libgame.so").length());
        // no library for that abi in the apk
        assertFalse(SoLoadFailedUtil.unzipApkForGetSo(app, "mips", folder.getRoot() + "/mips/"));
    }

    /**
     * Writes one zip entry with the given bytes and closes only the entry, so more entries can
     * follow.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
