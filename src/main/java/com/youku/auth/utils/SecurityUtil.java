/*
 * Wraps the Alibaba security SDK and the platform's hashing and certificate APIs for the auth
 * module. It can fetch a device UMID token, look up app keys by index and sign a request string
 * through the SDK's signature component. It can also hash the app's signing certificate to MD5 hex
 * and cache the result. Most methods catch their exceptions, log them and return null or an empty
 * string, so callers must check the result rather than expect a throw.
 */
package com.youku.auth.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.youku.auth.AuthManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;

public class SecurityUtil {
    /**
     * Holds the MD5 from getPackageSignatureMd5. It is refilled only while null or empty, so a
     * failed lookup is retried on the next call.
     */
    private static String cachedSignature;

    public static String getUmid(Context context) {
        try {
            IUMIDComponent umidComp = SecurityGuardManager.getInstance(context)
                    .getUMIDComp();
            // The component is initialised synchronously before the token is read. An SDK error is
            // logged with its error code, and the method falls through to return null.
            umidComp.initUMIDSync(0);
            return umidComp.getSecurityToken(0);
        } catch (SecException e) {
            // 获取失败
            Logger.error("ali security getUMID exception!", "errorCode",
                    e.getErrorCode());
        } catch (Exception e) {
            Logger.error("ali security getUMID exception!", e);
        }

        return null;
    }

    public static String getAppKey(Context ctx,int index) {
        String appKey = null;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
            if (securityGuardManager != null) {
                // Any SDK failure leaves appKey null. signWithSecurityGuard still goes ahead and
                // signs with that null key.
                appKey = securityGuardManager.getStaticDataStoreComp().getAppKeyByIndex(index, "");


            }
        } catch (SecException e) {
            Logger.error("getAppKeyByIndex fail", "errorCode", e.getErrorCode());
        } catch (Throwable e) {
            Logger.error("getAppKeyByIndex fail", e);
        }
        return appKey;
    }

    public static String getCertificateMd5(Context context, String packageName) {
        Certificate cert = SecurityUtil.getCertificate(context, packageName);

        String md5 = null;

        if (cert != null) {
            // The hash covers the public key's toString() text, not the raw certificate bytes. The
            // result is lowercase hex, or null when no certificate could be read.
            md5 = SecurityUtil.encryptMd5(cert.getPublicKey().toString(), true);
        }
        return md5;
    }

    /**
     * 调用安全加密组件生成签名串
     *
     */
    public static String signWithSecurityGuard(String requestMD5Str, int index) {
        String sign = null;
        // An empty input or a negative index skips signing, and null is returned. Signing errors
        // are printed and also give null. The request type value is passed to the SDK as it
        // stands.
        if (!TextUtils.isEmpty(requestMD5Str) && index >= 0) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("INPUT", requestMD5Str);

            Context ctx = AuthManager.getInstance().getContext();
            SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
            securityGuardParamContext.appKey = SecurityUtil.getAppKey(ctx,index);
            securityGuardParamContext.paramMap = paramMap;
            securityGuardParamContext.requestType = 9;
            try {
                sign = SecurityGuardManager.getInstance(ctx).getSecureSignatureComp().signRequest(securityGuardParamContext, "");
            } catch (SecException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return sign;
    }

    public static String encryptMd5(String str, boolean hex) {
        String digest = "";
        try {
            // The string is encoded with the platform default charset. A null str throws here, is
            // caught and logged, and the result is an empty string.
            digest = digestMd5Hex(str.getBytes(), hex);
        } catch (Exception e) {
            Logger.warn("encryptMD5 Exception", e);
        }
        return digest;
    }

    /**
     * 将二进制转换为带有分割符的16进制字符串
     *
     * @param separator 分隔符
     */
    public static String bytesToHexWithSeparator(byte[] data, String separator, boolean capitalized) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending. For example, {0x0A,
            // 0xFF} with ":" and capitalized gives "0A:FF": "a" is padded to "0A", and -1 masks to
            // 255, giving "FF". No separator follows the last byte.
            String itemHexStr = Integer.toHexString(0xFF & data[i]);
            if (capitalized)  // 大写
            {
                itemHexStr = itemHexStr.toUpperCase();
            }
            if (itemHexStr.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(itemHexStr);

            // 插入分隔符
            if (i != data.length - 1) {
                md5StrBuff.append(separator);
            }
        }
        return md5StrBuff.toString();
    }


    /**
     * 计算MD5值,并且用16进制的形式返回
     */
    public static String digestMd5Hex(final byte[] data, boolean capitalized) {

        MessageDigest digest;
        String result = "";

        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            // The 16-byte digest becomes 32 hex characters. If MD5 is unavailable, the result
            // stays an empty string.
            result = bytesToHex(digest.digest(), capitalized);

        } catch (NoSuchAlgorithmException e) {

            Logger.warn("encryptMD5 Exception", e);
        }

        return result;
    }


    public static String getPackageSignatureMd5(Context context) {
        // A null context skips the lookup and returns whatever is already cached, possibly null.
        if (context != null && TextUtils.isEmpty(SecurityUtil.cachedSignature)) {
            cachedSignature = SecurityUtil
                    .getCertificateMd5(context, context.getPackageName());
        }

        return cachedSignature;
    }

    /**
     * 将二进制转换为16进制字符串
     */
    public static String bytesToHex(final byte[] data, boolean capitalized) {
        StringBuilder md5StrBuff = new StringBuilder();

        for (byte aData : data) {
            String itemHexStr = Integer.toHexString(0xFF & aData);
            if (capitalized)  // 大写
            {
                itemHexStr = itemHexStr.toUpperCase();
            }

            // Pads single-digit values so that each byte always gives two characters. For example,
            // 0x05 becomes "05".
            if (itemHexStr.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(itemHexStr);
        }
        return md5StrBuff.toString();
    }

    private static Certificate getCertificate(Context context, String packageName) {
        Certificate ret = null;
        PackageManager pm = context.getPackageManager();

        ByteArrayInputStream input = null;
        try {
            // Without GET_SIGNATURES packageInfo.signatures is not filled in.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            // Only the first signer's certificate is used. An empty array throws here, and the
            // catch below turns that into a null result.
            byte[] cert = signatures[0].toByteArray();

            input = new ByteArrayInputStream(cert);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Any failure, including an unknown package name or a parse error, is logged, and null
            // is returned.
            ret = factory.generateCertificate(input);
        } catch (Throwable e) {
            Logger.warn("SecurityUtil", e);
        } finally {
            // The stream is closed whether or not parsing succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


}
