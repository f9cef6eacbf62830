/*
 * Finds a native library bundled in the app's assets under a per-ABI folder and loads it. A copy
 * already extracted to app-private storage is checked against the MD5 listed in that ABI's "list"
 * properties asset, and a fresh copy is extracted when the local one is missing or differs. The
 * constructor picks the ABI once. check() then runs checkList, which fills mProperties, before
 * checkExisted or release read it. Both load paths go through load, which records each loaded path
 * as a system property so that a later call on the same path does not load it again.
 */
package cn.uc.gamesdk.preloader.natives;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class NativeChecker {
    private static final String CLASS_NAME = NativeChecker.class.getSimpleName();
    private final String LIST_FILE = "list";
    private final String mSoName;
    private final String mAssetPath;
    private final String mLocalLibPath;
    private final String mABI;
    private Context mContext;
    private Properties mProperties = null;

    public NativeChecker(Context context, String name) {
        mContext = context;
        // For name "foo" the file used is lib_ucsdk_foo.so, both in the assets and in the local
        // copy.
        mSoName = String.format("lib_ucsdk_%s.so", name);
        mAssetPath = "ucgamesdk" + File.separator + "lib";
        // Local copies live beside the files directory, under a folder named by
        // UConst.sProductName, e.g. <app data dir>/<product>/lib.
        mLocalLibPath = context.getFilesDir().getParent() + File.separator + UConst.sProductName + File.separator + "lib";

        // getABI reads mContext and mAssetPath, so it must run after both are set.
        mABI = getABI();
    }

    /**
     * This is static, so once it holds a non-empty value every later instance reuses it and the
     * asset folder is listed only once per process.
     */
    private static String sSuitableABI;

    private String getABI() {
        String suitableABI = "";
        if (null == sSuitableABI || "" == sSuitableABI) {
            // The order sets the priority: when both ABIs have a folder under the assets, the
            // primary one wins.
            String[] supportedABIs = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            try {
                // The entries of ucgamesdk/lib are compared with ABI names, so each ABI's files
                // are expected in a sub-folder with exactly that name.
                String[] abis = mContext.getAssets().list(mAssetPath);
                // 按优先顺序取第一个在assets中存在的ABI
                search:
                for (String abi : supportedABIs) {
                    for (String item : abis) {
                        if (abi.equals(item)) {
                            suitableABI = abi;
                            break search;
                        }
                    }
                }
            } catch (IOException e) {
                LogHelper.instance().e(CLASS_NAME, "getABI", "\u6ca1\u6709\u5408\u9002so\u9002\u914d\u5f53\u524dABI:" + supportedABIs[0] + ":" + supportedABIs[1], e, 2);
            }
            // When no listed folder matches, or the listing threw, the armeabi folder is used.
            if ("" == suitableABI) {
                // 默认没有适配，则采用armeabi加载
                suitableABI = "armeabi";
            }
            // The cache is filled only here, so the default chosen above is also remembered.
            sSuitableABI = suitableABI;
        } else {
            suitableABI = sSuitableABI;
        }

        LogHelper.instance().d(CLASS_NAME, "getABI", "\u4f7f\u7528ABI:" + suitableABI);
        return suitableABI;
    }

    public final boolean check() {
        // This short-circuits. If the list cannot be read, nothing is loaded and false is
        // returned. A matching local copy is loaded without extraction. Otherwise release extracts
        // a copy and loads it.
        return checkList() && (checkExisted() || release());
    }

    private final boolean checkList() {
        // A new map is made on every call, so checkExisted always reads the list loaded by the
        // latest checkList.
        mProperties = new Properties();
        boolean result = true;
        AssetManager assetManager = mContext.getApplicationContext().getAssets();
        // For example ucgamesdk/lib/armeabi/list. Its keys are .so file names and its values are
        // compared with HashUtil.getFileMD5 output, which is lowercase hex.
        String path = mAssetPath + File.separator + mABI + File.separator + LIST_FILE;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path);
            mProperties.load(inputStream);
        } catch (IOException e) {
            result = false;
            LogHelper.instance().e(CLASS_NAME, "NativeChecker.checkList", "\u627e\u4e0d\u5230\u5185\u7f6e\u7684list\u6587\u4ef6:" + path,
                    e, 2);
        } finally {
            StreamUtil.close(inputStream);
        }
        return result;
    }

    private final boolean checkExisted() {
        String fileMD5 = mProperties.getProperty(mSoName);
        // A missing or empty entry gives nothing to verify against, so the method returns false
        // and release extracts a copy.
        if (fileMD5 != null && fileMD5.length() > 0) {
            String localSoPath = mLocalLibPath + File.separator + mSoName;
            File local = new File(localSoPath);
            if (local.exists()) {
                String localFileMD5 = HashUtil.getFileMD5(local);
                if (localFileMD5 != null && localFileMD5.equals(fileMD5)) {
                    load(localSoPath);
                    return true;
                }
                // A copy whose digest differs or cannot be computed is removed before release
                // writes a new one.
                local.delete();
            }
        }
        return false;
    }

    private final boolean release() {
        File localLibFolder = new File(mLocalLibPath);
        // A plain file sitting at the folder path would make mkdirs fail, so it is deleted first.
        if (localLibFolder.exists() && localLibFolder.isFile()) {
            localLibFolder.delete();
        }

        if (localLibFolder.exists() == false) {
            boolean ret = localLibFolder.mkdirs();
            if (ret == false) {
                LogHelper.instance().e(CLASS_NAME, "release", "\u521b\u5efalib\u76ee\u5f55" + mLocalLibPath + "\u5931\u8d25", null, 2);
                return false;
            }
        }

        boolean result = true;

        String sourceSoPath = mAssetPath + File.separator + mABI + File.separator + mSoName;
        String destSoPath = mLocalLibPath + File.separator + mSoName;

        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = mContext.getApplicationContext().getAssets().open(sourceSoPath);
            // Passing false truncates any existing file instead of appending to it.
            fos = new FileOutputStream(destSoPath, false);
            byte[] buffer = new byte[1024 * 1];
            int readLen;

            // The asset is copied in 1 KB chunks; read returns -1 at the end, which stops the
            // loop.
            while ((readLen = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readLen);
            }
            // A failure inside System.load raises an Error, not an IOException, so it is not
            // caught here and passes out of check().
            load(destSoPath);
        } catch (IOException e) {
            result = false;
            LogHelper.instance().e(CLASS_NAME, "release", "\u91ca\u653e" + mSoName + "\u5931\u8d25", e, 2);
        } finally {
            StreamUtil.close(fos);
            StreamUtil.close(inputStream);
        }
        return result;
    }

    private final void load(String soPath) {
        // A system property keyed by the absolute path serves as a process-wide "already loaded"
        // marker. The same library at two different paths is tracked separately.
        String loadFlag = System.getProperty(soPath, "false");
        if ("true".equals(loadFlag)) {
            LogHelper.instance().d(CLASS_NAME, "load", "load " + soPath + " has loaded");
            return;
        }
        System.load(soPath);
        // The marker is set only after System.load returns, so a failed load leaves no marker
        // behind.
        System.setProperty(soPath, "true");
    }
}
