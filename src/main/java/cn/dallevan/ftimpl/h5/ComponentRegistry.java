/*
 * Holds one shared instance of each JS-call handler in package-visible static fields. init() is
 * synchronized and guarded by a flag, so repeated calls, one per new NativeWebViewClient, create
 * the handlers only once.
 */
package cn.dallevan.ftimpl.h5;

import cn.dallevan.ftimpl.h5.handler.ReportHandler;
import cn.dallevan.ftimpl.h5.handler.RequestServiceHandler;
import cn.dallevan.ftimpl.h5.handler.RoleDataHandler;
import cn.dallevan.ftimpl.h5.handler.UserInfoHandler;

public class ComponentRegistry {

	static RoleDataHandler roleDataHandler;

	static UserInfoHandler userInfoHandler;

	static ReportHandler reportHandler;

	static RequestServiceHandler requestServiceHandler;

	private static boolean initialized = false;
	/**
	 * 初始化
	 */
	public static synchronized void init() {
		// 避免重复调用产生多个实例
		if(!initialized){
			initialized=true;

			roleDataHandler = new RoleDataHandler();
			userInfoHandler = new UserInfoHandler();
			reportHandler =new ReportHandler();
			requestServiceHandler =new RequestServiceHandler();
		}
	}
}
