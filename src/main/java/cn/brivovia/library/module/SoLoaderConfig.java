/*
 * Abstract contract the host implements for native library loading. It supplies the folder and
 * library name and resolves a path per library name. It receives download start and progress
 * callbacks and load failures with the thrown error. It also supplies localized relative-time
 * strings, with each format method taking the count to embed. The static slot is null until
 * setInstance is called and is separate from other config subclasses' slots.
 */
package cn.brivovia.library.module;

/**
 * so 加载配置：so 路径、下载回调、加载失败的补救，以及相对时间文案
 */
public abstract class SoLoaderConfig extends BaseModule {

    private static SoLoaderConfig instance;

    public static void setInstance(SoLoaderConfig config) {
        instance = config;
    }

    public static SoLoaderConfig getInstance() {
        return instance;
    }

    public abstract String getSoFolderPath();

    public abstract void setSoFolderPath(String soFolderPath);

    public abstract String getSoName();

    public abstract void setSoName(String soName);

    /**
     * Takes a library name, unlike getSoName, which reads the configured one.
     */
    public abstract String getSoPath(String soName);

    public abstract void onDownloadStart(String so, String count, int length);

    public abstract void onDownloadProgress(String soUrl, long total, int countOfCurrentFile, long sizeOfCurrentFile);

    /**
     * Receives both the Throwable and the library name, so the implementation can react per
     * library.
     */
    public abstract void onLoadLibraryFailed(Throwable tr, String libName);

    public abstract String getJustNowText();

    public abstract String getYesterdayText();

    public abstract String getMinutesAgoFormat(int minute);

    public abstract String getHoursAgoFormat(int hours);

    public abstract String getDaysAgoFormat(int days);

    public abstract String getMonthsAgoFormat(int months);
}
