/*
 * Models the code and message that a server response carries, as fastjson deserializes them from
 * resultCode/resultMsg or the shorter code/msg keys. It also defines the codes and texts that
 * callers compare against. getResultMsg prefers the server's text, then a local text registered
 * for the code, then the unknown-error text. Subclasses can register more texts in the protected
 * map.
 */
package com.youku.auth.result;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 返回值
 */
public class Result {
    /**
     * 通用字段之返回码字段
     */
    public static final String RESULT_CODE = "resultCode";
    /**
     * code描述
     */
    public static final String RESULT_MSG = "resultMsg";
    /**
     * 通用字段之返回体字段
     */
    public static final String CONTENT = "content";
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = -101;
    /**
     * 没有网络
     */
    public static final int ERROR_NO_NETWORK = -102;
    /**
     * 点爆了
     */
    public static final int ERROR_API_LIMIT = -103;
    /**
     * 参数错误
     */
    public static final int ERROR_PARAM_INVALID = -104;
    /**
     * 取消
     */
    public static final int ERROR_CANCEL = -105;
    /**
     * 未登录
     */
    public static final int ERROR_UNLOGIN = -106;
    /**
     * 未安装客户端
     */
    public static final int ERROR_NOT_INSTALL_YOUKU = -107;
    /**
     * 客户端版本需要升级
     */
    public static final int ERROR_VERSION_NEED_UPDATE = -108;
    public static final int ERROR_WECHAT_UNINSTALLED = -1000;
    public static final int ERROR_LOGOUT_TB = 889;
    /**
     * 要求强制绑定手机号
     */
    public static final int BIND_MOBILE_REQUIRED = 888;

    /**
     * 绑定手机次数超限
     */
    public static final int BIND_MOBILE_EXCEED_LIMIT = 502;

    /**
     * 未被信任的设备登录
     */
    public static final int NOT_TRUST_DEVICE = 740;

    /**
     * 推荐用户登录过于频繁，3小时内只能登录三次
     */
    public static final int LOGIN_FORBID_THREE_HOURS = 744;

    /**
     * （手机）被禁止发送验证码
     */
    public static final int MOBILE_CODE_SEND_FREQUENT = 301;

    /**
     * 风控需要滑块
     */
    public static final int RISK_CAPTCHA = 309;
    /**
     * 滑块验证码错误
     */
    public static final int SLIDER_CAPTCHA_ERROR = 314;
    /**
     * 风控需要手机验证码
     */
    public static final int RISK_MOBILE_CODE_SEND_FREQUENT = 313;


    public static final int RISK_USER_INTERCEPTOR_FOR_RESET_PWD = 316;
    public static final int RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE = 317;
    public static final int RISK_USER_INTERCEPTOR_FOR_BIND_MOBILE = 318;
    public static final int RISK_USER_INTERCEPTOR_FOR_VALIDATE_MOBILE_WARN_RESET_PWD = 319;
    public static final int RISK_USER_WARN_RESET_PWD = 320;
    public static final int RISK_USER_WARN_FOR_BIND_MOBILE = 321;

    /**
     * 被风控
     */
    public static final int RISK_FORBID = 307;

    /**
     * Fallback texts for getResultMsg when the server sends no message; the constructor registers
     * these three together with the two declared at the end of the class.
     */
    public static final String MSG_SUCCESS = "Success";
    public static final String MSG_NO_NETWORK = "网络开小差，请稍后再试";
    public static final String MSG_ERROR_UNKNOWN = "系统开小差，请重试";

    /**
     * 手机号格式错误
     */
    public static final int MOBILE_NO_FORMAT_ERROR = 545;
    /**
     * 手机号不能为空
     */
    public static final int MOBILE_NO_NULL = 546;
    /**
     * 需要验证码校验
     */
    public static final int NEED_CAPTCHA = 549;

    /**
     * 手机号码错误
     */
    public static final int MOBILE_ILLEGAL = 543;

    /**
     * 昵称不适合登录
     */
    public static final int NICKNAME_IS_AUDIT_CANNOT_LOGIN = 685;
    public static final int NICKNAME_CANNOT_LOGIN = 552;
    public static final int MOBILE_CODE_SEND_ERROR = 542;
    /**
     * 已达到此设备的用户登录上限
     */
    public static final int USER_LOGIN_EXCEED = 799;
    /**
     * 手机验证码错误
     */
    public static final int MOBILE_CODE_ERROR = 541;
    public static final int PASSPORT_NULL = 563;
    public static final int PASSWORD_NULL = 572;
    /**
     * 邮箱不可使用
     */
    public static final int TMP_EMAIL_CANNOT_USED = 588;
    /**
     * 用户已禁用
     */
    public static final int USER_FORBIDDEN = 590;
    /**
     * 帐号不存在
     */
    public static final int USER_NOT_EXIST = 592;
    public static final int USER_LOGIN_MANY_TIMES = 675;

    public static final int VERIFY_CODE_NULL = 595;

    /**
     * 二维码不存在
     */
    public static final int QR_CODE_NOT_EXIST = 608;
    /**
     * 需要绑定第三方帐号,但未绑定
     */
    public static final int ERROR_SNS_UNBOUND = 628;
    /**
     * 密码错误
     */
    public static final int PASSWORD_ERROR = 567;
    /**
     * 用户取消
     */
    public static final int USER_CANCELLED = 644;

    /**
     * 用户已登出（登录cookie为空）
     */
    public static final int USER_ALREADY_LOGOUT = 516;
    /**
     * 登录cookie验证失败
     */
    public static final int COOKIE_VERIFY_ERROR = 515;
    /**
     * 请输入验证码
     */
    public static final int CAPTCHA_CODE_NULL = 508;
    /**
     * 验证码错误
     */
    public static final int CAPTCHA_ERROR = 509;
    /**
     * 非法KEY
     */
    public static final int CAPTCHA_KEY_ILLEGAL = 510;
    /**
     * KEY 不能为空
     */
    public static final int CAPTCHA_KEY_NULL = 511;
    /**
     * 超时
     */
    public static final int CAPTCHA_TIMEOUT = 512;

    /**
     * 签名错误
     */
    public static final int COOKIE_SDK_STOKEN_SIGN_ERROR = 714;
    /**
     * 签名过期
     */
    public static final int COOKIE_SDK_STOKEN_EXPIRE = 715;
    /**
     * 签名重放攻击
     */
    public static final int    COOKIE_ANTY_REPLAY             = 712;

    /**
     * 取值范围是 [400,420)
     */
    public static final int MIN_LOGOUT_ERROR_CODE = 400;
    public static final int MAX_LOGOUT_ERROR_CODE = 420;

    /**
     * 返回值: 业务码
     */
    @JSONField(alternateNames = "code", name = RESULT_CODE)
    private int mResultCode = ERROR_UNKNOWN;

    /**
     * 返回值: 描述文本
     */
    @JSONField(alternateNames = "msg", name = RESULT_MSG)
    private String mResultMsg;

    /**
     * Local texts keyed by int code; SparseArray.get returns null for a code with no entry, which
     * getResultMsg uses to choose its fallback.
     */
    @JSONField(deserialize = false, serialize = false)
    protected SparseArray<String> mMsgMap = new SparseArray<>();

    /**
     * MSG_ERROR_API_LIMIT and MSG_ERROR_PARAM_INVALID are declared below, but as compile-time
     * constants they already hold their text here.
     */
    public Result() {
        mMsgMap.put(SUCCESS, MSG_SUCCESS);
        mMsgMap.put(ERROR_NO_NETWORK, MSG_NO_NETWORK);
        mMsgMap.put(ERROR_UNKNOWN, MSG_ERROR_UNKNOWN);
        mMsgMap.put(ERROR_API_LIMIT, MSG_ERROR_API_LIMIT);
        mMsgMap.put(ERROR_PARAM_INVALID, MSG_ERROR_PARAM_INVALID);
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        // A server message wins only when it is non-null and non-empty; an empty string falls
        // through to the local map.
        if (!TextUtils.isEmpty(mResultMsg)) {
            return mResultMsg;
        }
        // Example: code -102 with no server message returns the no-network text, while code 545
        // has no entry and falls to the unknown-error text.
        if (mMsgMap.get(mResultCode) != null) {
            return mMsgMap.get(mResultCode);
        }
        return mMsgMap.get(ERROR_UNKNOWN);
    }

    /**
     * The setters repeat the field's names, so fastjson maps both resultCode and code (and
     * resultMsg and msg) through them.
     */
    @JSONField(alternateNames = "code", name = RESULT_CODE)
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    @JSONField(alternateNames = "msg", name = RESULT_MSG)
    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

    public static final String MSG_ERROR_PARAM_INVALID = "参数错误";
    public static final String MSG_ERROR_API_LIMIT = "被挤爆了，请稍候再试";
}
