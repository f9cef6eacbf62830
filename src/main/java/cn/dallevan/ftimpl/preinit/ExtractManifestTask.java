/*
 * Reads the game id, channel id, channel version and optional build sequence from the app's
 * manifest meta-data, checks them and stores them in Persist for the rest of the SDK. run gets a
 * GameMetaData from the swappable metadataCreator, and that object's constructor loads the values
 * at once. saveMetaData then validates and persists them, and the result goes to the callback as
 * onSuccess or onFailed. The stored keys ft_game_id and ft_channel_id are later read by ClientInfo
 * and PreInitializer.initXData.
 */
package cn.dallevan.ftimpl.preinit;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;

/**
 * 通过 AndroidManifest.xml的meta-data标签提取所需参数。
 */
public class ExtractManifestTask extends Task {

    /**
     * Factory seam for the metadata source: run obtains its GameMetaData only through the static
     * metadataCreator, never by constructing one itself.
     */
    public interface MetadataProviderCreator {
        GameMetaData create();
    }
    private static MetadataProviderCreator metadataCreator = new MetadataProviderCreator() {
        @Override
        public GameMetaData create() {
            return new GameMetaData();
        }
    };

    // 游戏专属清单标识及包版本号
    public static class GameMetaData {
        protected String gameId;
        protected String channelId;
        protected String channelVer;
        protected String buildSeq;

        public GameMetaData() {
            loadMetaData();
        }

        /**
         * Any exception is caught and printed, which leaves every field not yet assigned as null;
         * saveMetaData then rejects the result through its empty checks. This includes the
         * NullPointerException raised when the app declares no meta-data and ai.metaData is null.
         */
        public void loadMetaData() {
            try {
                ApplicationInfo ai = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(),
                        PackageManager.GET_META_DATA).applicationInfo;
                Bundle bundle = ai.metaData;

                if (bundle.containsKey("cn.dallevan.gameId")) {
                    gameId = bundle.get("cn.dallevan.gameId").toString().trim();
                }
                if (bundle.containsKey("cn.dallevan.channelId")) {
                    channelId = bundle.get("cn.dallevan.channelId").toString().trim();
                }
                if (bundle.containsKey("cn.dallevan.channelVer")) {
                    channelVer = bundle.get("cn.dallevan.channelVer").toString().trim();
                }

                // 包版本 , 可选
                if (bundle.containsKey("buildSeq")) {
                    buildSeq = bundle.get("buildSeq").toString().trim();
                }

                // The channel id is kept in encoded form. It goes through StringUtil.fromHexString
                // and then ByteUtil.reverseBit, and is rebuilt as a String in the platform default
                // charset; PreInitializer.initXData repeats the same steps.
                channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(channelId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getGameId() {
            return gameId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelVer() {
            return channelVer;
        }

        public String getBuildSeq() {
            return buildSeq;
        }
    }

    public ExtractManifestTask() {
        super(null);
    }

    public ExtractManifestTask(Callback<Void> callback) {
        super(callback);
    }

    /**
     * Returns false without writing anything when any of the three required values is empty, or
     * when gameId is not a decimal integer such as "12a". buildSeq is optional and is stored as
     * is, even when null.
     */
    private boolean saveMetaData(String gameId, String channelId, String channelVer, String buildSeq) {
        boolean isValid = !StringUtil.isEmpty(gameId) && !StringUtil.isEmpty(channelId) && !StringUtil.isEmpty(channelVer);

        if (!isValid) {
            return false;
        }

        int id = -1;
        try {
            id = Integer.valueOf(gameId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Persist.put("ft_game_id", id);
        Persist.put("ft_channel_id", channelId);
        Persist.put("ft_channel_ver", channelVer);
        Persist.put("ft_build_seq", buildSeq);
        return true;
    }

    @Override
    public void run() {
        boolean result = false;
        GameMetaData provider = metadataCreator.create();
        result = saveMetaData(provider.getGameId(), provider.getChannelId(), provider.getChannelVer(), provider.getBuildSeq());

        if (callback != null) {
            if (result) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(null);
            }
        }
    }
}
