package cn.melbenex.sdk.remote;

/**
 * Handler of the system.* APIs.
 */
public class SystemHandler {
}
