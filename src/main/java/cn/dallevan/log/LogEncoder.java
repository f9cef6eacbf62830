/*
 * Encodes stored log entries into one upload batch and parses stored JSON entries back into
 * events. parseEntry picks the event class from the JSON's ac_type field. toBatch first builds a
 * key map that groups every event's keys by log type. It then builds a text body with one
 * backtick-separated row per event, whose fields follow that type's key order, so the map must
 * exist before any row is written.
 */
package cn.dallevan.log;

import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogType;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.CollectionUtil;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.stat.event.BaseStatEvent;
import cn.dallevan.stat.event.BizStatEvent;
import cn.dallevan.stat.event.LogBatch;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * log内容编码
 */
public class LogEncoder {
    private static final Logger LOG =
            Logger.getLogger(LogEncoder.class.getName());
    private static final String NEWLINE = "\n";
    private static final String SEPARATOR = "`";

    /**
     * Adds each key that is not already in the backtick list content, each followed by a
     * separator. Example: content "a`b`" splits to [a, b], so keys [b, c] add only c, giving
     * "a`b`c`".
     */
    private static String appendMissing(String content, Collection<String> keys) {
        StringBuilder builder = new StringBuilder(content);
        String[] existingKeys = content.split(SEPARATOR);
        for (String item : keys) {
            if (!containsValue(item, existingKeys)) {
                builder.append(item)
                        .append(SEPARATOR);
            }
        }
        return builder.toString();
    }

    /**
     * A linear scan using TextUtils.equals, which also counts two nulls as equal.
     */
    private static boolean containsValue(String key, String[] keys) {
        boolean ret = false;
        for (String it : keys) {
            if (TextUtils.equals(key, it)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Maps each log type to the union of its events' keys, in first-seen order, joined by
     * backticks. Example: type 1 with keys [a, b] and then [b, c], plus type 2 with [x], gives {1:
     * "a`b`c", 2: "x"}. A null or empty list gives an immutable empty map.
     */
    private static Map<String, String> buildValueMap(List<BaseStatEvent> eventList) {
        Map<String, String> valueMap = null;
        if (eventList == null || eventList.isEmpty()) {
            valueMap = Collections.emptyMap();
        } else {
            valueMap = new HashMap<>();
            String value;
            for (BaseStatEvent event : eventList) {
                value = valueMap.get(event.getLogType());
                if (TextUtils.isEmpty(value)) {
                    value = "";
                    valueMap.put(event.getLogType(), appendMissing(value, event.getKeys()));
                } else {
                    valueMap.put(event.getLogType(), appendMissing(value, event.getKeys()));
                }
            }

            // drop the trailing separator of each key list
            Iterator<Map.Entry<String, String>> iterator = valueMap.entrySet().iterator();
            // Only the values of keys already present are replaced through put, which is not a
            // structural change, so the iterator stays valid.
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                valueMap.put(item.getKey(), item.getValue().substring(0, item.getValue().length() - 1));
            }
        }
        return valueMap;
    }

    /**
     * Writes one row: the log type, then the event's value for each key of its type in keyMap
     * order, with absent or empty values as empty fields. For example, with keys "a`b`c" and
     * params a=1, c=3, type "1" gives "1`1``3". Line breaks and separators in values are replaced.
     * A type with no keys only logs a warning and appends nothing.
     */
    private static StringBuilder appendEntryValues(Map<String, String> valueMap, StringBuilder sb, BaseStatEvent event) {
        if (event != null) {
            String entryValueKeys = valueMap.get(event.getLogType());
            String value;
            if (TextUtils.isEmpty(entryValueKeys)) {
                LOG.warn("not found the keys for this type:" + event.getLogType());
            } else {
                String[] keys = entryValueKeys.split(SEPARATOR);
                sb.append(event.getLogType()).append(SEPARATOR);   // append dallevan log type
                for (String key : keys) {
                    value = event.getParam(key);
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                        sb.append(value).append(SEPARATOR);
                    } else {
                        // A line break or separator in a value would split the row or shift its
                        // fields: line breaks become <br>, as LogHelper writes them, and a
                        // separator becomes '.
                        sb.append(value.replaceAll("\r\n|\r|\n", "<br>").replace(SEPARATOR, "'"))
                                .append(SEPARATOR);
                    }
                }
                // Drops the separator after the last field so the row ends on a value.
                sb.setLength(sb.length() - 1);
            }
        }
        return sb;
    }

    /**
     * Rows are joined with newlines in event order, and an event that appendEntryValues skips
     * still leaves an empty line. A null or empty list, or an empty map, gives an empty builder.
     */
    private static StringBuilder buildBatchText(Map<String, String> valueMap, List<BaseStatEvent> eventList) {
        StringBuilder sb = new StringBuilder();
        if (eventList == null || eventList.isEmpty() || valueMap.size() < 1) {
            // do nothing
        } else {
            for (BaseStatEvent event : eventList) {
                appendEntryValues(valueMap, sb, event);
                sb.append(NEWLINE);
            }
            // Removes the newline after the last row.
            sb.setLength(sb.length() - 1);
        }
        return sb;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns version 2, with keyMap as the
     * per-type field header and content as the rows laid out by it.
     */
    public static LogBatch toBatch(List<BaseStatEvent> eventList) {
        if (CollectionUtil.isEmpty(eventList)) {
            return null;
        } else {
            LogBatch batch = new LogBatch();
            batch.version = 2;
            batch.keyMap = buildValueMap(eventList);
            batch.content = buildBatchText(batch.keyMap, eventList).toString();
            return batch;
        }
    }

    /**
     * Returns null when GsonUtil.toJsonObject gives null, when ac_type is missing, or when ac_type
     * is not an int (after Check.debugRethrow, if that returns). A STAT_LOG code yields a
     * BizStatEvent and any other code a plain BaseStatEvent, and fillFromJson then fills it from
     * the JSON.
     */
    public static BaseStatEvent parseEntry(String s) {
        JsonObject json = GsonUtil.toJsonObject(s);
        BaseStatEvent event = null;
        if (json != null) {
            JsonElement acType = json.get("ac_type");
            if (acType != null) {
                int logType = 0;
                try {
                    logType = acType.getAsInt();
                } catch (Exception e) {
                    Check.debugRethrow(e);
                    return event;
                }
                if (LogType.STAT_LOG.getCode() == logType) {
                    event = new BizStatEvent();
                } else {
                    event = new BaseStatEvent(logType);
                }
                BaseStatEvent.fillFromJson(event, json);
            }
        }
        return event;
    }
}
