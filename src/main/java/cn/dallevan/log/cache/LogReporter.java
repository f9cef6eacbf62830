/*
 * Uploads stored log entries to the server for the aclog library. The single-string upload wraps
 * its content in a list and reuses the collection upload. That upload parses each entry with
 * LogEncoder, encodes the events into one LogBatch and sends it as the dataStructure parameter of
 * a log.collect.sdklog remote call. The listener hears the outcome from the remote callback, or
 * directly when the SDK is not yet initialized or an exception is thrown.
 */
package cn.dallevan.log.cache;

import android.text.TextUtils;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.log.Logger;
import cn.dallevan.FTGameSdk;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.log.LogEncoder;
import cn.dallevan.stat.event.BaseStatEvent;
import cn.dallevan.stat.event.LogBatch;
import cn.dallevan.channel.protocol.AcceptAllChannelProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LogReporter implements IAcLogReport {
    private static final Logger LOG =
            Logger.getLogger(LogReporter.class.getName());

    @Override
    public void upload(String content, IAcLogReportListener listener) {
        // Empty content or a null listener only logs a warning. The listener is not called, so the
        // caller hears neither success nor failure.
        if (TextUtils.isEmpty(content)) {
            LOG.warn("data is null!!!");
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("AcLogReport#upload:" + content);
            }
            if (listener == null) {
                LOG.warn("IAcLogReportListener is null!!!");
            } else {
                try {
                    List<String> list = new ArrayList<>();
                    list.add(content);
                    upload(list, listener);
                } catch (Exception e) {
                    LOG.error(e);
                    listener.onUploadFailed(e);
                }
            }
        }
    }

    @Override
    public void upload(Collection<String> contentCollection, final IAcLogReportListener listener) {
        // An empty collection or a null listener is only logged, with no listener call.
        if (contentCollection == null || contentCollection.isEmpty()) {
            LOG.warn("collection is empty!");
        } else {
            if (listener == null) {
                LOG.warn("IAcLogReportListener is null!");
            } else {
                try {
                    // Until FTGameSdk reports a successful init, every upload fails at once
                    // through the listener, before any entry is parsed or sent.
                    if (!FTGameSdk.isInitSuccess()) {
                        // sdk is not ready, can't upload
                        LOG.warn("Sdk not ready upload!");
                        listener.onUploadFailed(new RuntimeException("Sdk not ready upload!"));
                    } else {
                        List<BaseStatEvent> list = new ArrayList<>();
                        LOG.debug("AcLogReport#upload log count=" + contentCollection.size());
                        BaseStatEvent event = null;
                        for (String entry : contentCollection) {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("AcLogReport#upload log:%s", entry);
                            }
                            // Entries that parseEntry cannot read come back null and are dropped,
                            // so the batch can hold fewer events than contentCollection.size().
                            event = LogEncoder.parseEntry(entry);
                            if (event != null) {
                                event.refreshConstants();
                                list.add(event);
                            }
                        }
                        // If no entry parsed, toBatch returns null, and that null is what goes
                        // into dataStructure.
                        LogBatch batch = LogEncoder.toBatch(list);
                        SDKParams params = new SDKParams();
                        params.put("dataStructure", batch);
                        RemoteObject.create("log.collect.sdklog",
                                AcceptAllChannelProtocol.class, params)
                                .get(new RemoteObject.GetCallback<AcceptAllChannelProtocol>() {
                                    @Override
                                    public void done(AcceptAllChannelProtocol data) {
                                        // Success needs a non-null response whose success() is
                                        // true. A failed response passes its own message, and a
                                        // null one passes a network-error message.
                                        if (data != null && data.success()) {
                                            listener.onUploadSuccess();
                                        } else if (data != null) {
                                            listener.onUploadFailed(new RuntimeException(data.message()));
                                        } else {
                                            listener.onUploadFailed(new RuntimeException("上传日志网络出错!"));
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Exceptions thrown before the request is handed off are reported to the
                    // listener as failures.
                    LOG.error(e);
                    listener.onUploadFailed(e);
                }
            }
        }
    }

}
