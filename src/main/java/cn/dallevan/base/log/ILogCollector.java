/*
 * Sink for log records. stat and cache share one signature of numeric codes plus string params;
 * error and crash take text with its class and method.
 */
package cn.dallevan.base.log;

import java.util.Map;

/**
 * Receives the error, crash and stat records that LogHelper hands on.
 */
public interface ILogCollector {

    void stat(int bizId, int bizType, int errCode, int result, Map<String, String> params);

    void cache(int bizId, int bizType, int errCode, int result, Map<String, String> params);

    void error(String content, String className, String method);

    void crash(String content, String className, String method);

    void exit();
}
