/*
 * Reads the SIM's line number and serial number (ICCID) from TelephonyManager. Each getter turns a
 * null answer or any thrown exception, such as the SecurityException raised without the
 * permission, into an empty string, so callers never get null.
 */
package cn.dallevan.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Phone line facts; they need READ_PHONE_STATE, and are "" without it.
 */
public class PhoneInfo {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getPhoneNumber(Context context) {
        try {
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            String iccid = telephony(context).getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }
}
