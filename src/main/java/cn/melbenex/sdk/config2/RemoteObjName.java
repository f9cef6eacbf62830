/*
 * String names of remote calls, each tagged with @RemoteObject naming the handler class that
 * serves it; the class holds nothing but these constants.
 */
package cn.melbenex.sdk.config2;

import cn.melbenex.sdk.remote.LogCollectHandler;
import cn.melbenex.sdk.remote.RemoteObject;
import cn.melbenex.sdk.remote.SystemHandler;

public class RemoteObjName {
	
	/**
	 * Throws, so even reflective construction fails.
	 */
	private RemoteObjName() {
		throw new IllegalAccessError("Do not call constructor of RemoteObjName.");
	}
	
	@RemoteObject(handler = SystemHandler.class)
	public static final String GET_SECURITY_KEY = "system.getSecurityKey";
	
	@RemoteObject(handler = LogCollectHandler.class)
	public static final String COLLECT_AGASDK_LOG = "log.collect.agasdklog";
	
	@RemoteObject(handler = SystemHandler.class)
	public static final String CONFIG_CHECK = "system.config.check";
}
