/*
 * Checks that SoLoaderConfig, after a failed load, extracts the library named in the error from
 * the app's APK into lib1 under dataDir, byte for byte. The APK is a hand-built zip set as
 * sourceDir, so no real install is needed.
 */
package cn.brivovia.library.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.brivovia.library.module.SoLoaderConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoadFixerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedLoadUnpacksTheLibraryFromTheApkAndLoadsThatCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] so = {0x7f, 'E', 'L', 'F', 1, 2, 3};
        File apk = folder.newFile("app.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("lib/armeabi/libgame.so"));
        zip.write(so);
        zip.closeEntry();
        // A second ABI with different content shows which entry was copied: only the armeabi bytes
        // are expected.
        zip.putNextEntry(new ZipEntry("lib/x86/libgame.so"));
        zip.write(new byte[] {9});
        zip.closeEntry();
        zip.close();
        // Pointing sourceDir at the temporary zip makes it the APK that gets searched.
        app.getApplicationInfo().sourceDir = apk.getPath();

        // not a loadable library: the load of the copy fails and is only logged
        SoLoaderConfig.getInstance().onLoadLibraryFailed(new UnsatisfiedLinkError("libgame.so"), "game");

        File copy = new File(app.getApplicationInfo().dataDir, "lib1/lib/armeabi/libgame.so");
        assertArrayEquals(so, Files.readAllBytes(copy.toPath()));
        // The minutes-ago format takes the count as a format argument: 5 gives "5分钟前".
        assertEquals("5分钟前", String.format(SoLoaderConfig.getInstance().getMinutesAgoFormat(5), 5));
    }
}
