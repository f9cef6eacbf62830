/*
 * Builds business report events of the stat-log type. create fills in the static device values,
 * fixed business keys and an ext JSON string built from a map. createEmpty gives a placeholder
 * with default business and action keys but no static values.
 */
package cn.dallevan.stat.event;

import android.os.Build;
import android.text.TextUtils;

import cn.dallevan.base.log.LogType;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.Persist;

import java.util.Map;

/**
 * 业务上报事件.
 */
public class BizStatEvent extends BaseStatEvent {

    /**
     * Built once from the SDK level string, for example "API Level-19", and stored under fr.
     */
    private static final String API_LEVEL_TAG = "API Level-" + Build.VERSION.SDK;

    public BizStatEvent() {
        super(LogType.STAT_LOG.getCode());
    }

    public BaseStatEvent putExtra(Map<String, String> extra) {
        if (null != extra) {  // 替换所有的换行符
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                String value = entry.getValue();
                // Changes the caller's map in place: "a\nb" becomes "a<br>b", and an empty or null
                // value becomes null before serializing.
                entry.setValue((!TextUtils.isEmpty(value)) ? value.replaceAll("\n", "<br>")
                        : null);
            }
            this.forcePut(EXT_KEY, GsonUtil.gson().toJson(extra));
        } else {
            // A null map still sets ext, to an empty string.
            this.forcePut(EXT_KEY, "");
        }
        return this;
    }

    public static BizStatEvent create(int respCode, int bizType, int bizResult,
                                      int bizId, Map<String, String> ext) {
        final BizStatEvent bizStatEvent = new BizStatEvent();
        // Static values go in first, so the business keys follow them in the ordered map.
        bizStatEvent.putConstants();
        bizStatEvent.forcePut(BIZ_ID_KEY, String.valueOf(bizId))
                .forcePut(PLATFORM_KEY, OS_NAME)
                .forcePut(FT_USER_ID_KEY, Persist.get("ft_user_id", ""))
                .forcePut(FR_KEY, API_LEVEL_TAG)
                .forcePut(BIZ_TYPE_KEY, String.valueOf(bizType))
                .forcePut(BIZ_RESULT_KEY, String.valueOf(bizResult))
                .forcePut(BIZ_RESP_CODE_KEY, String.valueOf(respCode));

        bizStatEvent.putExtra(ext);
        return bizStatEvent;
    }

    /**
     * 构建一个所有业务字段都为默认值的事件.
     */
    public static BizStatEvent createEmpty() {
        BizStatEvent bizStatEvent = new BizStatEvent();
        // putParam is enough here because none of these keys is a static one; the static values
        // are never added.
        bizStatEvent.putParam(BIZ_ID_KEY, "-1")
                .putParam(PLATFORM_KEY, OS_NAME)
                .putParam(FT_USER_ID_KEY, "")
                .putParam(FR_KEY, "")
                .putParam(BIZ_TYPE_KEY, "")
                .putParam(BIZ_RESP_CODE_KEY, "")
                .putParam(BIZ_RESULT_KEY, "")
                .putParam("ac_type", "")
                .putParam("ac_ct", "")
                .putParam("ac_lt", "0")
                .putParam("ac_lb", "")
                .putParam("ac_group_id", "")
                .putParam("ac_order_id", "")
                .putParam("ac_action", "")
                .putParam("ac_count", "0")
                .putParam(EXT_KEY, "");
        return bizStatEvent;
    }

}
