/*
 * Static facade over utdid2: both aid methods first fetch the utdid, then pass it with appKey and
 * ttId to one helper; the async form also passes an AidCallback.
 */
package cn.dallevan.ut.device;

import android.content.Context;

public class UTDevice {
	
	public static String getUtdid(Context context){
		return cn.dallevan.ta.utdid2.device.UTDevice.getUtdid(context);
	}
	
	public static String getAid(String appKey, String ttId, Context context) {
		return cn.dallevan.ta.utdid2.a.a_2.a(context).a(appKey, ttId, UTDevice.getUtdid(context));
	}
	
	public static void getAidAsync(String appKey, String ttId, Context context, AidCallback callback) {
		cn.dallevan.ta.utdid2.a.a_2.a(context).a(appKey, ttId, UTDevice.getUtdid(context), callback);
	}

}
