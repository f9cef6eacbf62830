/*
 * Tests how AppInfo finds the channel id and how it keeps booking details, inside a Robolectric
 * app with external storage reported as mounted. The channel test resolves the id several times,
 * and each time freshChannelId wipes both the cached static and the prefs entry so the next source
 * in line is consulted. That order is a config file under the storage root tied to the install
 * time, then a channel pair that writeApk builds into the APK's signing block, then a fallback.
 * The asset test covers the encrypted UCGameConfig.ini line through a wrapped context. tearDown
 * nulls AppInfo's static fields by reflection so no value leaks between tests.
 */
package com.alibaba.game.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Base64;

import cn.brivovia.library.security.CryptoUtil;
import cn.brivovia.library.storage.sp.PrefsManager;
import cn.brivovia.library.util.StorageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Forcing the storage state to mounted before each test gives every test the same storage
        // condition for the config file under StorageUtil.getRootDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The values AppInfo keeps for the process go with the test's app.
     */
    @After
    public void tearDown() throws Exception {
        clearStatic("channelId");
        clearStatic("bookGameId");
        clearStatic("bookGameName");
        clearStatic("bookMobileNum");
    }

    /**
     * Nulls a static field of AppInfo by name through reflection; the null receiver in set works
     * only because these fields are static, and a renamed field makes getDeclaredField throw
     * NoSuchFieldException, failing the test instead of silently skipping the reset.
     */
    private static void clearStatic(String name) throws Exception {
        Field field = AppInfo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The channel id as a fresh start finds it: no cached value, no prefs entry.
     */
    private String freshChannelId() throws Exception {
        clearStatic("channelId");
        // Removing the prefs entry matters as much as the static: the first test reads this same
        // key back to find the cached id, so leaving it would make every call return the first id
        // found.
        PrefsManager.getInstance().put("", null);
        return AppInfo.getChannelId(app);
    }

    /**
     * Writes the config JSON at the path AppInfo reads for this app's channel game id, replacing
     * any earlier file there; chVal carries an already encrypted channel and installTime decides
     * whether AppInfo accepts the file.
     */
    private File writeConfig(String chVal, long installTime) throws Exception {
        File config = new File(StorageUtil.getRootDir() + File.separator + "" + File.separator
                + AppInfo.getChannelGameId(app) + File.separator + "config");
        config.getParentFile().mkdirs();
        JSONObject json = new JSONObject().put("chVal", chVal).put("installTime", installTime);
        FileOutputStream out = new FileOutputStream(config);
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        return config;
    }

    /**
     * A zip whose APK Signing Block holds the channel entry {"": channel}.
     */
    private File writeApk(String channel) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipBytes);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {1, 2, 3});
        zip.closeEntry();
        zip.close();
        byte[] plain = zipBytes.toByteArray();
        ByteBuffer raw = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no archive comment here, so the End of Central Directory record
        // is the last 22 bytes, and its offset 16 holds the central directory's start, read
        // little-endian as the zip format requires.
        int eocd = plain.length - 22;
        int centralDir = raw.getInt(eocd + 16);

        byte[] value = new JSONObject().put("", channel).toString().getBytes("UTF-8");
        // Sizes follow the APK Signing Block layout: a pair is an 8-byte length, a 4-byte id and
        // the value, and the block size adds the trailing 8-byte size copy and the 16-byte magic
        // but not the leading size field, which the buffer adds back. For a 20-byte value:
        // pairsSize 32, blockSize 56, buffer 64.
        int pairsSize = 8 + 4 + value.length;
        long blockSize = pairsSize + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length is 4 + value.length, covering id and value but not the length field
        // itself; the block size is written both first and just before the magic.
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x63686e6c).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes("US-ASCII"));

        ByteBuffer apk = ByteBuffer.allocate(plain.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        apk.put(plain, 0, centralDir).put(block.array()).put(plain, centralDir, plain.length - centralDir);
        // The EOCD now sits block.capacity() bytes later, so this offset simplifies to eocd +
        // block.capacity() + 16, and the shifted central directory start is written there; without
        // it a reader would look for the central directory where the block now begins.
        apk.putInt(centralDir + block.capacity() + eocd - centralDir + 16, centralDir + block.capacity());
        File file = folder.newFile("app.apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(apk.array());
        out.close();
        return file;
    }

    @Test
    public void channelIdComesFromConfigThenApkThenResourceAndIsCached() throws Exception {
        // AppInfo accepts the config only for the install time it reports itself, so the test
        // takes that value from AppInfo.
        long installTime = AppInfo.getInstallTime(app);
        // The APK value is "1|" followed by the encrypted channel, the form AppInfo parses in this
        // test.
        app.getApplicationInfo().sourceDir = writeApk("1|" + CryptoUtil.encrypt("apk_channel")).getPath();
        File config = writeConfig(CryptoUtil.encrypt("config_channel"), installTime);
        assertEquals("config_channel", freshChannelId());

        // a config written for another install is not used
        writeConfig(CryptoUtil.encrypt("config_channel"), installTime + 1);
        assertEquals("apk_channel", freshChannelId());

        // Deleting the config and pointing sourceDir at an empty file, which holds no zip to find
        // a signing block in, leaves only the fallback, which gives "official" here.
        config.delete();
        app.getApplicationInfo().sourceDir = folder.newFile("empty.apk").getPath();
        assertEquals("official", freshChannelId());

        // the found id is kept encrypted in the prefs and read from there on the next start
        String cached = PrefsManager.getInstance().get("", null);
        assertEquals("official", CryptoUtil.decrypt(cached));
        // Replacing the prefs value and clearing only the static shows the prefs are read ahead of
        // every other source; without clearStatic the cached static would answer instead.
        PrefsManager.getInstance().put("", CryptoUtil.encrypt("kept_channel"));
        clearStatic("channelId");
        assertEquals("kept_channel", AppInfo.getChannelId(app));
    }

    /**
     * With nothing in prefs, config or APK, the channel is the UCGameConfig.ini asset's line, an
     * encrypted "key=<channel>".
     */
    @Test
    public void channelIdComesFromTheEncryptedAssetLine() throws Exception {
        File apk = folder.newFile("assets.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/UCGameConfig.ini"));
        zip.write(Base64.encode(CryptoUtil.encrypt("key=asset_channel").getBytes("UTF-8"), Base64.NO_WRAP));
        zip.close();
        // AssetManager is created by reflection and pointed at the zip through its hidden
        // addAssetPath method, since the public API has no constructor for a manager over an
        // arbitrary file.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // With the APK empty and both caches cleared, the asset line is the source AppInfo
        // reaches.
        app.getApplicationInfo().sourceDir = folder.newFile("empty.apk").getPath();
        clearStatic("channelId");
        PrefsManager.getInstance().put("", null);

        // The anonymous ContextWrapper delegates everything to app except getAssets, so only the
        // asset lookup sees the custom manager.
        assertEquals("asset_channel", AppInfo.getChannelId(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }));
    }

    @Test
    public void bookedGameIsKeptAcrossStarts() throws Exception {
        AppInfo.setBookGameId("42");
        AppInfo.setBookGameName("game");
        AppInfo.setBookMobileNum("13800000000");
        // Clearing the statics after the setters mimics a new process, so the getters must reload
        // each value from where the setters stored it rather than from memory.
        clearStatic("bookGameId");
        clearStatic("bookGameName");
        clearStatic("bookMobileNum");
        assertEquals("42", AppInfo.getBookGameId());
        assertEquals("game", AppInfo.getBookGameName());
        assertEquals("13800000000", AppInfo.getBookMobileNum());
    }
}
