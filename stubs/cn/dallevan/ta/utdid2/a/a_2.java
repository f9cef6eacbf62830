// Stand-in for the UTDID library's AID client (cn.dallevan.ta.utdid2.a.a_2): the AID is derived
// locally as the MD5 hex of appKey, ttId and utdid, with no server.
package cn.dallevan.ta.utdid2.a;

import android.content.Context;

import cn.dallevan.ut.device.AidCallback;

import java.security.MessageDigest;

public class a_2 {

    private static final a_2 sInstance = new a_2();

    public static a_2 a(Context context) {
        return sInstance;
    }

    public String a(String appKey, String ttId, String utdid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + "|" + ttId + "|" + utdid).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void a(String appKey, String ttId, String utdid, AidCallback callback) {
        String aid = a(appKey, ttId, utdid);
        callback.onResult(aid.length() > 0 ? 0 : -1, aid);
    }
}
