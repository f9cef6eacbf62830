package com.alibaba.game.assistant;

import android.content.Context;
import android.util.Log;

import cn.brivovia.library.stat.AccsStat;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

import com.alibaba.game.assistant.accs.AssistantDataListener;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;

/**
 * @desc accs服务任务类
 */
class AccsInitTask extends PriorityRunnable {
	final MainApp app;
	final Context context;
	AccsInitTask(MainApp app0, NGRunnableEnum q, Context ctx0) {
		super(q);
		this.app = app0;
		this.context = ctx0;
	}

	@Override
	public void run() {
		Log.e("gameAssistant", "initACCS");
		long startInitTime = System.currentTimeMillis();

		String appkey = context.getString(R.string.accs_app_key);
		// 注册agoo
		com.taobao.agoo.i.a(context, 0);
		// 绑定appKey
		ACCSManager.setAppkey(context, appkey, 0);

		com.taobao.accs.a_2.a(context, 0);

		AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
				.setAppKey(appkey)
				.setConfigEnv(0)
				.setTag("default");
		try {
			com.taobao.accs.a_2.a(context, builder.build());
			
			MainApp.sAccsClient = com.taobao.accs.a_2.a();
			
	        MainApp.sAccsClient.a("brivovia_assistant", new AssistantDataListener());

			long endInitTime = System.currentTimeMillis();
			AccsStat.statInitTime(endInitTime - startInitTime);
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}
}
