/*
 * Base for request parameter objects. Three flags choose whether base, device and extra info go
 * with a request. Fastjson leaves these flags out of JSON in both directions, and subclasses
 * decide through isValid whether their values are usable. The nested annotation types only hold
 * string constants for request fields: code length, data type, login type, business type,
 * third-party site, code type and modify type.
 */
package com.youku.auth.param;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Param {

    /**
     * Defaults to true, while device and extra info default to false, so a subclass only switches
     * on what it adds.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean withBaseInfo = true;

    @JSONField(deserialize = false, serialize = false)
    public boolean withDeviceInfo;

    @JSONField(deserialize = false, serialize = false)
    public boolean withExtraInfo;

    /**
     * Also kept out of JSON, because fastjson would otherwise read isValid as a boolean getter and
     * emit a valid property.
     */
    @JSONField(deserialize = false, serialize = false)
    public abstract boolean isValid();

    public @interface MobileCodeLength {
        String NORMAL = "normal";
        String SHORT = "short";
    }

    public @interface DataType {
        String MOBILE = "mobile";
        String EMAIL = "email";
        String TOKEN = "token";
        String NICKNAME = "nickname";
        String DOMAIN = "domain";
    }

    public @interface LoginType {
        String LOGIN_PASSWORD = "passport_pwd";
        String LOGIN_SMS = "mobile_sms_code";
    }

    public @interface BizType {
        String LOGIN = "login";
        String REGISTER = "register";
        String FAMILY_INVITE = "family_invite";
        String ADD_MOBILE = "add_mobile";
        String RESET_PWD = "reset_pwd";
        String MODIFY_PWD = "modify_pwd";
        String VERIFY_DEVICE = "verify_device";
    }

    /**
     * 三方渠道名
     */
    public @interface TlSite {
        String TLSITE_YOUKU = "youku";
        String TLSITE_WEIBO = "sina";
        String TLSITE_TAOBAO = "taobao";
        String TLSITE_QQ = "qzone";
        String TLSITE_WECHAT = "wechat";
        String TLSITE_ALIPAY = "alipay";
        String TLSITE_HAIER = "haier";
        String TLSITE_WEILAI = "weilaiHotel";
    }

    public @interface MobileCodeType {
        String VOICE_CODE = "voiceCode";
        String MOBILE_CODE = "mobileCode";
    }

    public @interface ModifyType {
        String MODIFY = "modify";
        String ADD = "add";
    }
}
