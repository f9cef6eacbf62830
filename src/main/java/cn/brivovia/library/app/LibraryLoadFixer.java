/*
 * Native-library loader settings: the path getters return empty strings, setters and download
 * callbacks do nothing, and init returns false. Its real work is recovering from a failed library
 * load, and it also supplies Chinese relative-time labels.
 */
package cn.brivovia.library.app;

import cn.brivovia.library.module.SoLoaderConfig;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.util.SoLoadFailedUtil;

import java.io.File;

public class LibraryLoadFixer extends SoLoaderConfig {

    private static final Logger LOG = Logger.getLogger(LibraryLoadFixer.class.getName());

    @Override
    public boolean init() {

        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSoFolderPath() {

        return "";
    }

    @Override
    public void setSoFolderPath(String soFolderPath) {

    }

    @Override
    public String getSoName() {
        return "";
    }

    @Override
    public void setSoName(String soName) {

    }

    @Override
    public String getSoPath(String soName) {

        return "";
    }

    @Override
    public void onDownloadStart(String so, String count, final int length) {


    }

    @Override
    public void onDownloadProgress(String soUrl, final long total, final int countOfCurrentFile, long sizeOfCurrentFile) {


    }

    @Override
    public void onLoadLibraryFailed(Throwable tr, String libName) {

        // Recovery first tries a copy under the app's data directory and, when it is absent,
        // extracts it from the APK there before loading; for libName foo the file is libfoo.so
        // inside dataDir/lib1/lib/armeabi.
        LOG.warn(tr);
        try {
            String dataDir = context.getApplicationInfo().dataDir;
            String abi = "armeabi";
            String defaultSoFolder = String.format("%s/lib1/lib/%s/", dataDir, abi);
            File soFile = new File(String.format("%s/lib%s.so", defaultSoFolder, libName));
            if (soFile.exists() && soFile.isFile()) {
                System.load(soFile.getAbsolutePath());
            } else {
                // The unzip result is only logged; loading is attempted either way, and any
                // failure lands in the catch below.
                boolean ret = SoLoadFailedUtil.unzipApkForGetSo(context, abi, defaultSoFolder);
                LOG.debug("SoLoadFailedUtil.unzipApkForGetSo result=" + ret);
                System.load(soFile.getAbsolutePath());
            }
            LOG.debug("Fix loadLibraryFailed success.");
        } catch (Throwable th) {
            // Catching Throwable keeps an UnsatisfiedLinkError or IO error from propagating out of
            // the failure callback.
            LOG.error(th);
        }
    }

    @Override
    public String getJustNowText() {

        return "刚刚";
    }

    @Override
    public String getYesterdayText() {

        return "昨天";
    }

    @Override
    public String getMinutesAgoFormat(int minute) {

        // Returns a pattern, not text: String.format with 5 gives 5分钟前, and the other AgoFormat
        // methods work the same way.
        return "%1$d分钟前";
    }

    /**
     * 小时
     */
    @Override
    public String getHoursAgoFormat(int hours) {

        return "%1$d小时前";
    }

    @Override
    public String getDaysAgoFormat(int days) {

        return "%1$d天前";
    }

    @Override
    public String getMonthsAgoFormat(int months) {

        return "%1$d月前";
    }

}
