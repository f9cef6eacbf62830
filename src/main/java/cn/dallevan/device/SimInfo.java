/*
 * Reads the SIM operator code from TelephonyManager; a missing telephony service and a null answer
 * both become an empty string instead of null.
 */
package cn.dallevan.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM card facts.
 */
public class SimInfo {

    /**
     * MCC+MNC of the SIM's operator, e.g. "46001"; "" without a SIM.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
