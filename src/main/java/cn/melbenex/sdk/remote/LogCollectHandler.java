package cn.melbenex.sdk.remote;

/**
 * Handler of the log.collect.* APIs.
 */
public class LogCollectHandler {
}
