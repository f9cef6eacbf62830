/*
 * Sends log entries to the server as the core's report step. Each entry is a JSON map of strings;
 * the batch upload keeps those whose "event" value is set and passes SdkConfig's filter, turns
 * each into an EventRecord and joins them with backticks, then sendData compresses and
 * Base64-encodes the text and posts it with the record count. Results reach the caller's listener
 * either directly, for an empty batch or an exception, or through UploadCallback once the request
 * ends, and these outcomes are also marked in ConfigCenter.
 */
package cn.melbenex.sdk.aclog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.compress.CompressUtils;
import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.api.ApiTask;
import cn.melbenex.sdk.config2.EventRecord;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.model.ConfigCenter;
import cn.melbenex.sdk.model.LogDataStructure;
import cn.melbenex.sdk.net.RequestParams;
import cn.melbenex.sdk.net.UploadResponse;
import cn.melbenex.sdk.utils.GsonHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class StatUploader implements IAcLogReport {
    static final Logger LOG = Logger.getLogger(StatUploader.class.getName());
    private static final String TAG = "AcLogReport";
    private Context context;

    public StatUploader(Context context) {
        this.context = context;
    }

    @Override
    public void upload(String str, IAcLogReportListener iAcLogReportListener) {
        // An empty string only logs a warning; the listener is not called.
        if (TextUtils.isEmpty(str)) {
            LOG.warn("data is null!!!", new Object[0]);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(str, new Object[0]);
            }
            if (iAcLogReportListener == null) {
                LOG.warn("IAcLogReportListener is null!!!", new Object[0]);
                return;
            }
            try {
                // A single entry takes the same path as a batch of one.
                Collection arrayList = new ArrayList();
                arrayList.add(str);
                upload(arrayList, iAcLogReportListener);
            } catch (Exception e) {
                LOG.error(e);
                ConfigCenter.getInstance().markUploadFailed();
                iAcLogReportListener.onUploadFailed(e);
            }
        }
    }

    private void sendData(String str, int count, IAcLogReportListener iAcLogReportListener) {
        LOG.debug(" >> sendData: " + str, new Object[0]);
        byte[] zipped = CompressUtils.compress(str);
        // A null or empty result from compress skips the request and only logs a warning.
        if (zipped != null && zipped.length >= 1) {
            // Base64.DEFAULT puts line breaks into long output.
            str = new String(Base64.encode(zipped, Base64.DEFAULT));
            LogDataStructure dataStructure = new LogDataStructure();
            dataStructure.data = str;
            dataStructure.count = count;
            dataStructure.type = 1;
            RequestParams params = new RequestParams();
            params.put("dataStructure", dataStructure);
            // The callback carries the listener, so the request's outcome reaches the caller and
            // ConfigCenter through UploadCallback.
            ApiTask apiTask = new ApiTask<>("log.collect.agasdklog", UploadResponse.class, new UploadCallback(this, iAcLogReportListener));
            apiTask.setParams(params);
            apiTask.run();
            return;
        }
        LOG.warn("上传压缩时出错", new Object[0]);
    }

    @Override
    public void upload(Collection<String> collection, IAcLogReportListener iAcLogReportListener) {
        // Counts only records kept in the joined text; the count is sent alongside it.
        int count = 0;
        if (collection != null && !collection.isEmpty()) {
            if (iAcLogReportListener == null) {
                LOG.warn("IAcLogReportListener is null!", new Object[0]);
            } else {
                try {
                    // Marked before parsing; the empty-batch, exception and UploadCallback paths
                    // each mark the matching end state.
                    ConfigCenter.getInstance().markUploadStart();
                    StringBuilder builder = new StringBuilder();
                    for (String str : collection) {
                        if (!TextUtils.isEmpty(str)) {
                            // Malformed JSON throws here and fails the whole batch in the catch
                            // below. The "event" key is removed so the record gets only the other
                            // fields.
                            Map map = new Gson().fromJson(str, new EventMapType(this).getType());
                            String event;
                            if (map != null) {
                                event = (String) map.remove("event");
                            } else {
                                event = "";
                            }
                            // Entries with no event, or with an event SdkConfig marks as not core,
                            // are dropped and not counted.
                            if (!TextUtils.isEmpty(event) && !SdkConfig.getInstance().isNotCoreEvent(event)) {
                                EventRecord record = EventRecord.create(event, map);
                                builder.append(GsonHolder.get().toJson(record));
                                // records are separated by a backtick
                                builder.append("`");
                                count++;
                            }
                        }
                    }
                    // Drops the trailing backtick: records A and B build "A`B`", which is sent as
                    // "A`B".
                    if (builder.length() > 1) {
                        builder.setLength(builder.length() - 1);
                    }
                    String content = builder.toString();
                    // When every entry was dropped there is nothing to send, so the batch counts
                    // as uploaded and the listener hears success at once.
                    if (TextUtils.isEmpty(content)) {
                        iAcLogReportListener.onUploadSuccess();
                        ConfigCenter.getInstance().markUploadSuccess();
                    } else {
                        LOG.debug(content, new Object[0]);
                        sendData(content, count, iAcLogReportListener);
                    }
                } catch (Exception e) {
                    LOG.error(e);
                    ConfigCenter.getInstance().markUploadFailed();
                    iAcLogReportListener.onUploadFailed(e);
                }
            }
        } else {
            LOG.warn("collection is empty!", new Object[0]);
        }
    }
}
