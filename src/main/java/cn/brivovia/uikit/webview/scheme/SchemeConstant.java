/*
 * URI scheme prefixes, each with its trailing colon, for comparing against the start of a url.
 */
package cn.brivovia.uikit.webview.scheme;

public interface SchemeConstant {

    String GEO = "geo:";
    String TEL = "tel:";
    String SMS = "sms:";
    String MMS = "mms:";
    String SMS_TO = "smsto:";
    String MMS_TO = "mmsto:";
    String MAIL_TO = "mailto:";
}
