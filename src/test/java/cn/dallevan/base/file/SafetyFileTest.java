/*
 * Exercises file, stream and persistence helpers under Robolectric. The first test writes through
 * SafetyFile, then overwrites the underlying LocalFile directly and expects read to throw, so
 * reads succeed only while the bytes match what SafetyFile wrote. The second test checks that
 * StreamUtil reads to the end of a stream made of two parts. The third checks that the device id
 * is stable and that Persist's put, getInt and get share one store, with a null put clearing the
 * value.
 */
package cn.dallevan.base.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;

@RunWith(RobolectricTestRunner.class)
public class SafetyFileTest {

    @Test
    public void cachedFileReadsBackOnlyWhileUnchanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the helpers the application context before any of them is used.
        AppContextHelper.init(app);
        LocalFile file = new LocalFile(new FilePath(app.getFilesDir().getAbsolutePath()).append("cache").append("config.json"));
        SafetyFile safetyFile = new SafetyFile(file, "cn.dallevan.pref.config_md5");

        safetyFile.write("{\"a\":1}".getBytes());
        assertArrayEquals("{\"a\":1}".getBytes(), safetyFile.read());

        // This write bypasses SafetyFile, so its stored record no longer matches the file's
        // contents.
        StreamUtil.writeAndClose("{\"a\":2}".getBytes(), file.toOutputStream());
        try {
            safetyFile.read();
            // Reached only if read returned normally; any exception thrown by read passes the
            // test.
            fail("a changed file must not be read");
        } catch (Exception expected) {
        }
        file.delete();
        assertEquals(false, new File(file.toString()).exists());
    }

    @Test
    public void readReturnsTheWholeStreamWhateverAvailableSays() {
        byte[] data = "{\"a\":1,\"b\":2}".getBytes();
        // SequenceInputStream reports available() for its current part only (7 bytes here), so a
        // read that stopped at available() would return just the first 7 bytes.
        assertArrayEquals(data, StreamUtil.readAndClose(new SequenceInputStream(
                new ByteArrayInputStream(data, 0, 7), new ByteArrayInputStream(data, 7, data.length - 7))));
    }

    @Test
    public void deviceIdAndRuntimeValuesStayTheSameAcrossCalls() {
        Application app = RuntimeEnvironment.getApplication();
        String utdid = UTDevice.getUtdid(app);
        assertNotNull(utdid);
        assertEquals(utdid, UTDevice.getUtdid(app));

        // written under one name, read under another by the SDK: one store
        Persist.put("ft_game_id", 123);
        assertEquals(123, Persist.getInt("ft_game_id", 0));
        assertEquals(Integer.valueOf(123), Persist.get("ft_game_id", 0));
        // Putting null removes the value, so get falls back to the default 0.
        Persist.put("ft_game_id", null);
        assertEquals(Integer.valueOf(0), Persist.get("ft_game_id", 0));
    }
}
