/*
 * Sets up the ACCS push client and the Agoo device registration on a PriorityRunnable queue, using
 * environment 0 and the app key from resources. Once init succeeds, the client is published
 * through MainApp.sAccsClient, a data listener is attached for one service id, registration starts
 * with AgooRegisterCallback, and the elapsed setup time goes to AccsStat.
 */
package com.alibaba.game.assistant;

import android.content.Context;
import android.util.Log;

import cn.brivovia.library.stat.AccsStat;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

import com.alibaba.game.assistant.accs.AssistantDataListener;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.agoo.TaobaoRegister;

/**
 * @desc accs服务任务类
 */
class AccsInitTask extends PriorityRunnable {
	final MainApp app;
	final Context context;
	AccsInitTask(MainApp app, NGRunnableEnum queue, Context context) {
		super(queue);
		this.app = app;
		this.context = context;
	}

	@Override
	public void run() {
		Log.e("gameAssistant", "initACCS");
		// Taken before the first SDK call, so the reported time covers the environment setup as
		// well as init and registration.
		long startInitTime = System.currentTimeMillis();

		String appkey = context.getString(R.string.accs_app_key);
		// 注册agoo
		TaobaoRegister.setEnv(context, 0);
		// 绑定appKey
		ACCSManager.setAppkey(context, appkey, 0);

		ACCSClient.setEnvironment(context, 0);

		AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
				.setAppKey(appkey)
				.setConfigEnv(0)
				.setTag("default");
		try {
			ACCSClient.init(context, builder.build());
			
			// Reached only when init returns without an AccsException; on failure this field keeps
			// whatever it held and no timing is reported.
			MainApp.sAccsClient = ACCSClient.getAccsClient();
			
	        MainApp.sAccsClient.registerDataListener("brivovia_assistant", new AssistantDataListener());
			TaobaoRegister.register(context, "default", appkey, null, null, new AgooRegisterCallback());

			long endInitTime = System.currentTimeMillis();
			AccsStat.statInitTime(endInitTime - startInitTime);
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}
}
