/*
 * Carries one push payload. parse builds it from JSON text, the Parcelable methods move it inside
 * intents and bundles, and toNotificationResult converts it into the form the notification service
 * shows. parse fills each field from the data object, using an empty string or -1 when a key is
 * absent. It returns null for empty input, a missing data object or invalid JSON. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.library.util.ConvertUtil;

import org.json.JSONObject;

public class PushMessage implements Parcelable {
    private static final cn.brivovia.library.stat.log.Logger logger = cn.brivovia.library.stat.log.Logger.getLogger(PushMessage.class.getName());

    /**
     * 构建 PushMessage
     *
     * @param msgAct 消息前缀，与 type 拼接为 msgType
     * @param dataText 消息的 json 格式的字符串，含 type 与 data
     * @return 构建出来的 PushMessage 对象，参数为空或解析失败时返回 null
     */
    public static PushMessage parse(String msgAct, String dataText) {
        // An empty or null argument returns null before any JSON parsing.
        if (TextUtils.isEmpty(msgAct)) {
            return null;
        }

        if (TextUtils.isEmpty(dataText)) {
            return null;
        }

        PushMessage message = new PushMessage();
        try {
            JSONObject jsonObject = new JSONObject(dataText);
            String msgType = jsonObject.optString("type", "");
            // msgType is msgAct followed directly by the JSON type. For msgAct OP and type 001 it
            // is OP001, the value PushMsgController expects by default; a missing type leaves
            // msgType equal to msgAct.
            message.msgType = new StringBuilder().append(msgAct).append(msgType).toString();

            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Without a data object the whole message is discarded, even though msgType was
            // already set.
            if (jsonData == null)
                return null;

            // Each opt call supplies its own default, -1 for numbers and an empty string for text,
            // so an absent key never raises an error.
            message.execDelay = jsonData.optInt("execDelay", -1);

            message.messageId = jsonData.optString("id", "");
            message.subtype = jsonData.optInt("subtype", -1);
            message.title = jsonData.optString("title", "");
            message.summary = jsonData.optString("summary", "");
            message.targetLocation = jsonData.optString("targetLocation", "");
            message.displayTime = jsonData.optString("displayTime", "");
            message.startTime = jsonData.optString("startTime", "");
            message.endTime = jsonData.optString("endTime", "");
            message.showStartTime = jsonData.optString("showStartTime", "");
            message.showEndTime = jsonData.optString("showEndTime", "");
            message.gameId = jsonData.optInt("gameId", -1);
            message.state = jsonData.optInt("state", -1);
            message.iconUrl = jsonData.optString("iconUrl", "");
        } catch (Exception e) {
            logger.warn(e);
            message = null;
        }
        return message;
    }

    /**
     * messageId must be a decimal integer string, because Integer.valueOf throws
     * NumberFormatException for any other text and the caller must handle that. msgType,
     * execDelay, gameId and state are not copied.
     */
    public NotificationResult toNotificationResult() {
        NotificationResult result = new NotificationResult();
        result.id = Integer.valueOf(messageId);
        result.subtype = subtype;
        result.title = title;
        result.summary = summary;
        result.targetLocation = targetLocation;
        // The three time strings go through ConvertUtil, while the show start and show end strings
        // are passed through unchanged.
        result.startTime = ConvertUtil.toLong(startTime);
        result.endTime = ConvertUtil.toLong(endTime);
        result.showStartTime = showStartTime;
        result.showEndTime = showEndTime;
        result.displayTime = ConvertUtil.toLong(displayTime);
        result.iconUrl = iconUrl;
        return result;
    }

    public PushMessage() {
    }

    public String msgType;

    public int execDelay;

    public String messageId;

    public int subtype;

    public String title;

    public String summary;

    public String targetLocation;

    public String displayTime;

    public String startTime;

    public String endTime;

    public String showStartTime;

    public String showEndTime;

    public int gameId;

    public int state;

    public String iconUrl;

    @Override
    public int hashCode() {
        // Combines every field with the multiply-by-31 scheme, counting a null string as 0, so two
        // messages with equal fields get the same hash.
        int result = (msgType != null ? msgType.hashCode() : 0);
        result = 31 * result + execDelay;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + subtype;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (targetLocation != null ? targetLocation.hashCode() : 0);
        result = 31 * result + (displayTime != null ? displayTime.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (showStartTime != null ? showStartTime.hashCode() : 0);
        result = 31 * result + (showEndTime != null ? showEndTime.hashCode() : 0);
        result = 31 * result + gameId;
        result = 31 * result + state;
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "msgType='" + msgType + '\'' +
                ", execDelay=" + execDelay +
                ", id='" + messageId + '\'' +
                ", subtype=" + subtype +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", targetLocation='" + targetLocation + '\'' +
                ", displayTime='" + displayTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", showStartTime='" + showStartTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                ", gameId=" + gameId +
                ", state=" + state +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. PushMessage(Parcel) reads the same fifteen values
        // in exactly this order, so a field added or moved here must change there too.
        dest.writeString(this.msgType);
        dest.writeInt(this.execDelay);
        dest.writeString(this.messageId);
        dest.writeInt(this.subtype);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.targetLocation);
        dest.writeString(this.displayTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.showStartTime);
        dest.writeString(this.showEndTime);
        dest.writeInt(this.gameId);
        dest.writeInt(this.state);
        dest.writeString(this.iconUrl);
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding a PushMessage, for
     * example in getParcelable.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

    /**
     * A string written as null comes back as null here.
     */
    PushMessage(Parcel in) {
        this.msgType = in.readString();
        this.execDelay = in.readInt();
        this.messageId = in.readString();
        this.subtype = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.targetLocation = in.readString();
        this.displayTime = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.showStartTime = in.readString();
        this.showEndTime = in.readString();
        this.gameId = in.readInt();
        this.state = in.readInt();
        this.iconUrl = in.readString();
    }
}
