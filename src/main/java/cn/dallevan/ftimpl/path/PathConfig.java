/*
 * Central file locations for the SDK. CONFIG_PATH and UPDATE_DOWNLOAD_DIR sit under the app's
 * private files directory, while the other FilePaths are relative asset paths. FILES_DIR is
 * resolved once, when the class loads, so the application context must already be available by
 * then.
 */
package cn.dallevan.ftimpl.path;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.utils.AppContextHelper;

/**
 * SDK 使用的文件路径：asset 中的默认配置与密钥图片，以及应用私有目录下的配置缓存与更新包目录。
 */
public class PathConfig {

    private static final String FILES_DIR = AppContextHelper.appContext().getFilesDir().getAbsolutePath();

    /** 服务端下发配置的本地缓存 */
    public static final FilePath CONFIG_PATH = new FilePath(FILES_DIR + "/flysdk/config.dat");

    /** asset 中加密的默认配置 */
    public static final FilePath CONFIG_ASSET_PATH = new FilePath("flysdk/config.dat");

    /** asset 中加密的安全配置 */
    public static final FilePath SECURITY_CONFIG = new FilePath("flysdk/security.dat");

    /** asset 中携带首个密钥的图片 */
    public static final FilePath KEY_IMAGE_ASSET = new FilePath("flysdk/key.png");

    /** 游戏更新包的下载目录 */
    public static final String UPDATE_DOWNLOAD_DIR = FILES_DIR + "/flysdk/update";
}
