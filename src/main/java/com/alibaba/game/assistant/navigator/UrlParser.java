/*
 * Splits an http(s) URL into base, query, an optional trailing target, a pageType, and other
 * key/value parameters. AGNavigator uses it to turn a link into a page request.
 */
package com.alibaba.game.assistant.navigator;

import android.text.TextUtils;

import cn.brivovia.library.stat.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParser {

    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";

    public static final String TARGET_KEY = "target=";

    public static final String PAGE_TYPE_KEY = "pageType";

    private static final Logger LOG = Logger.getLogger(UrlParser.class.getName());
    private String baseUrl;
    private String query;
    private String pageType;
    private String target;
    private Map<String, String> params;

    public UrlParser(String input) {
        parse(input);
    }

    public static boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);
        }
        return false;
    }

    public String getQuery() {
        return query;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private void parse(String input) {
        if (!TextUtils.isEmpty(input)) {
            String trimmed = input.trim();
            try {
                // The decoded result is not used; parsing works on the original input.
                URLDecoder.decode(trimmed, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LOG.error(e);
            }
            int queryIndex = input.indexOf('?');
            if (queryIndex > -1) {
                query = input.substring(queryIndex + 1);
                baseUrl = input.substring(0, queryIndex);
            }
            String tempQuery = query;
            int targetIndex = query != null ? query.indexOf(TARGET_KEY) : -1;
            if (targetIndex > -1) {
                target = query.substring(targetIndex + TARGET_KEY.length());
                tempQuery = query.substring(0, targetIndex);
            }
            if (!TextUtils.isEmpty(tempQuery)) {
                // params stays null when there is nothing to parse, so callers must null-check it.
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                String[] array = tempQuery.split("&");
                for (String q : array) {
                    // Pairs without a value are dropped. A value that contains '=' keeps only its
                    // first segment: "k=a=b" stores "a".
                    String[] oneParam = q.split("=");
                    if (oneParam.length > 1) {
                        if (PAGE_TYPE_KEY.equals(oneParam[0])) {
                            // pageType is left out of params. If it appears twice, the later value
                            // wins.
                            pageType = oneParam[1];
                        } else {
                            params.put(oneParam[0], oneParam[1]);
                        }
                    }
                }
            }
        }
    }
}
