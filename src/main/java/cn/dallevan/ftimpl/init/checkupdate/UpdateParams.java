/*
 * Holds the server's update decision as Gson-mapped fields and turns it into a download task.
 * buildTaskParam reads the game and channel ids from Persist to build a per-game, per-channel
 * directory, and records the resulting update.apk path in downloadFile. It attaches integrity data
 * (head MD5, tail CRC and size) only when the server supplied all of it. getDownloadFile returns
 * null until buildTaskParam has run.
 */
package cn.dallevan.ftimpl.init.checkupdate;

import cn.dallevan.base.file.FilePath;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskParam;
import cn.dallevan.downloadlib.parameter.TaskParamExtra;
import cn.dallevan.ftimpl.path.PathConfig;

import java.io.File;

public class UpdateParams {
    /**
     * The server sends 1 to request an update. isNeedUpdate and needsUpdate both test for exactly
     * 1, so any other value, including an absent field that leaves 0, means no update.
     */
    @Expose
    @SerializedName("isNeedUpdate")
    public int needUpdateFlag;

    /**
     * Zero counts as a full update in isFullUpdate; other values are only passed on through
     * getUpdateType.
     */
    @Expose
    @SerializedName("updateType")
    public int updateType;

    @Expose
    @SerializedName("updateUrl")
    public String updateUrl;

    @Expose
    @SerializedName("msg")
    public String desc;

    @Expose
    @SerializedName("bigFileSize")
    public long fileSize;

    @Expose
    @SerializedName("urlOpenType")
    public String urlOpenType;

    @Expose
    @SerializedName("headMd5")
    public String headMd5;

    @Expose
    @SerializedName("tailCrc")
    public String tailCrc;

    @Expose
    @SerializedName("httpsUpdateUrl")
    public String httpsUpdateUrl;

    /**
     * Not mapped by Gson; only buildTaskParam or setDownloadFile assign it, so it stays null after
     * parsing.
     */
    private FilePath downloadFile;

    public boolean isNeedUpdate() {
        return needUpdateFlag == 1;
    }

    public FilePath getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(FilePath downloadFile) {
        this.downloadFile = downloadFile;
    }

    public boolean needsUpdate() {
        return needUpdateFlag == 1;
    }

    public boolean isFullUpdate() {
        return updateType == 0;
    }

    public String getUrl() {
        return updateUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDesc() {
        return desc;
    }

    public String getHttpsUrl() {
        return httpsUpdateUrl;
    }

    public String getHeadMd5() {
        return headMd5;
    }

    public String getTailCrc() {
        return tailCrc;
    }

    public String getUrlOpenType() {
        return urlOpenType;
    }

    @Override
    public String toString() {
        // A newline follows each field so the logged text shows roughly one field per line.
        return "GameUpdateParams{" +
                "mNeedUpdate=" + needUpdateFlag +
                "\n" +
                ", mUpdateType=" + updateType +
                "\n" +
                ", mURL='" + updateUrl +
                "\n" +
                ", mDesc='" + desc + '\'' +
                ", mFileSize=" + fileSize +
                "\n" +
                ", urlOpenType='" + urlOpenType +
                "\n" +
                ", headMd5='" + headMd5 +
                "\n" +
                ", tailCrc='" + tailCrc +
                "\n" +
                ", httpsUpdateUrl='" + httpsUpdateUrl +
                "\n" +
                ", downloadFilePath='" + downloadFile +
                "\n" +
                '}';
    }

    public TaskParam buildTaskParam(ITaskStateEvent mTaskStateEvent) {

        // ft_game_id must already be stored as an Integer, or this read throws.
        int gameId = Persist.get("ft_game_id");
        String channelId = Persist.get("ft_channel_id");
        // The directory is UPDATE_DOWNLOAD_DIR/gameId/channelId. For example, game 12 on channel
        // "7" gives UPDATE_DOWNLOAD_DIR/12/7, which keeps each game and channel's download in its
        // own folder.
        FilePath fpDownloadFileDir = new FilePath(PathConfig.UPDATE_DOWNLOAD_DIR).append(String.valueOf(gameId)).append(channelId);

        TaskParam param = new TaskParam();
        param.mFileName = "update.apk";
        // The task takes the directory, with a trailing separator, and the file name as separate
        // values.
        param.mFilePath = fpDownloadFileDir.toString() + File.separator;
        // Records the full path of the downloaded file so callers can locate it through
        // getDownloadFile.
        setDownloadFile(fpDownloadFileDir.append(param.mFileName));
        param.mUrl = getUrl();
        param.mTaskStateEvent = mTaskStateEvent;

        // Integrity data is attached only when all four values are present. For example, a
        // fileSize of 0 or an empty httpsUpdateUrl sends the task without mExtra, and it still
        // downloads from the plain updateUrl.
        if(!StringUtil.isEmpty(headMd5) && !StringUtil.isEmpty(tailCrc) && !StringUtil.isEmpty(httpsUpdateUrl) && fileSize > 0) {
            TaskParamExtra extra = new TaskParamExtra();
            extra.headMd5 = headMd5;
            extra.hashSize = 10;
            extra.tailCrc = tailCrc;
            extra.fileSize = fileSize;

            try {
                // Reads the ft_game_id key again, with a default of 0. Only a positive id is
                // copied into packageId. A NumberFormatException is only printed, and the extra is
                // still attached without a packageId.
                int jsPackageId = Persist.getInt("ft_game_id", 0);
                if (jsPackageId > 0) {
                    extra.packageId = Integer.valueOf(jsPackageId);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            extra.contentType = 0;
            param.mExtra = extra;

            LogHelper.d("GameUpdateParams","防劫持：\nhashSize:"+extra.hashSize+"\nheadMd5:"+extra.headMd5+"\ntailCrc:"+extra.tailCrc+"\npackageId:"+extra.packageId+"\nfileSize:"+extra.fileSize+"\ncontentType:"+extra.contentType+"\n");
        }

        return param;
    }

}
