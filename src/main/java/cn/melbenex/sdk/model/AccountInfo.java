/*
 * Holds account fields both as static values, loaded by init(), and as a JSON object built from
 * them. init() must run first: the constructor copies the current static userType, creator,
 * accountId and ucid into four JSON keys, while si stays static only. The instance setters replace
 * a key in that one object and leave the static values untouched.
 */
package cn.melbenex.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.utils.storage.pref.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends JSONObject {
    /**
     * Only init() and setSi write it; DeviceInfo reads it into its si field.
     */
    private static String si = "";

    private static String userType = "";
    private static String creator = "";
    private static String accountId = "";
    private static String ucId = "";

    public static final String KEY_USER_TYPE  = "userType";
    public static final String KEY_CREATOR = "creator";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_UCID = "ucid";

    /**
     * Snapshot of the statics at construction; a later init() does not change an object already
     * built.
     */
    public AccountInfo(){
        try {
            put(KEY_USER_TYPE, getUserType());
            put(KEY_CREATOR, getCreator());
            put(KEY_ACCOUNT_ID, getAccountId());
            put(KEY_UCID, getUcId());
        } catch (JSONException e) {
            //never happen
        }
    }

    public static String getSi() {
        return si;
    }

    public static void setSi(String si) {
        AccountInfo.si = si;
    }

    public static String getUserType() {
        return userType;
    }

    public static String getCreator() {
        return creator;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getUcId() {
        return ucId;
    }

    /**
     * Like the other three setters, replaces the key in this object only; getAccountId() still
     * returns the value from init().
     */
    public void setAccountId(String accountId) {
        try {
            if(has(KEY_ACCOUNT_ID)) {
                remove(KEY_ACCOUNT_ID);
            }
            put(KEY_ACCOUNT_ID,accountId);
        } catch (JSONException e) {
            //never happen
        }
    }

    public void setCreator(String creator) {
        try {
            if(has(KEY_CREATOR)) {
                remove(KEY_CREATOR);
            }
            put(KEY_CREATOR,creator);
        } catch (JSONException e) {
            //never happen
        }
    }

    public void setUcid(String ucid) {
        try {
            if(has(KEY_UCID)) {
                remove(KEY_UCID);
            }
            put(KEY_UCID,ucid);
        } catch (JSONException e) {
            //never happen
        }
    }

    public void setUserType(String userType) {
        try {
            if(has(KEY_USER_TYPE)) {
                remove(KEY_USER_TYPE);
            }
            put(KEY_USER_TYPE,userType);
        } catch (JSONException e) {
            //never happen
        }
    }

    /**
     * 初始化账号结构
     */
    public static void init(Context ctx, InitParam initParam){
        // A null param is logged and leaves every static value as it was.
        if(initParam == null){
            LogUtil.log("AccountInfo", "InitParam is null");
            return;
        }

        // For bizSrc dssdk a non-empty param si wins; otherwise, and for any other bizSrc, the
        // stored preference is used, and a missing or empty one gives an empty string.
        if("dssdk".equals(initParam.bizSrc)){
            if(TextUtils.isEmpty(initParam.si)){
                String tmpSi = PrefUtil.getString("cn.melbenex.xdatasdk.pref.si", null);
                if(TextUtils.isEmpty(tmpSi)){
                    si = "";
                } else {
                    si = tmpSi;
                }
            }else{
                si = initParam.si;
            }
        }else{
            String tmpSi = PrefUtil.getString("cn.melbenex.xdatasdk.pref.si", null);
            if(TextUtils.isEmpty(tmpSi)){
                si = "";
            } else {
                si = tmpSi;
            }
        }



        // These fields change only when the param value is non-empty: with accountId a1 stored,
        // init with an empty accountId keeps a1.
        if(!TextUtils.isEmpty(initParam.userType)){
            userType = initParam.userType;
        }
        if(!TextUtils.isEmpty(initParam.ucId)){
            ucId = initParam.ucId;
        }
        if(!TextUtils.isEmpty(initParam.creator)){
            creator = initParam.creator;
        }
        if(!TextUtils.isEmpty(initParam.accountId)){
            accountId = initParam.accountId;
        }
    }
}
